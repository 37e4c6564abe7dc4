package com.melriza.njgjj.launcher;

import com.melriza.njgjj.launcher.request.Dpdlmmxg01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggdl01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggdl02MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggdlmmxg01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggdlmmxg02MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggdlmmxg03MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.GgfsyzmMpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggrlsb01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggrlsb02MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggsygn01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggsygn02MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggxwzx01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggxxzx01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggzxzx01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.request.Ggzxzx02MpaasgatewayPostReq;

/**
 * 网关RPC接口：每个方法对应网关的一个操作，操作名就是方法名去掉 "MpaasgatewayPost"。
 * The RpcService proxy posts the request bean as JSON and hands back the reply body, a JSON text
 * whose "allmsg" carries the answer. Failures come out as RpcException.
 */
public interface Nanjing_httpClient {

    /**
     * 登录：rkflag 1 证件号+密码，0 姓名+证件号（刷脸、指纹、我的南京）
     */
    String ggdl01MpaasgatewayPost(Ggdl01MpaasgatewayPostReq req);

    /**
     * 退出登录
     */
    String ggdl02MpaasgatewayPost(Ggdl02MpaasgatewayPostReq req);

    /**
     * 首次登录修改默认密码
     */
    String dpdlmmxg01MpaasgatewayPost(Dpdlmmxg01MpaasgatewayPostReq req);

    /**
     * 登录密码修改
     */
    String ggdlmmxg01MpaasgatewayPost(Ggdlmmxg01MpaasgatewayPostReq req);

    /**
     * 登录密码重置：查询预留手机号和个人账号
     */
    String ggdlmmxg02MpaasgatewayPost(Ggdlmmxg02MpaasgatewayPostReq req);

    /**
     * 登录密码重置：提交新密码
     */
    String ggdlmmxg03MpaasgatewayPost(Ggdlmmxg03MpaasgatewayPostReq req);

    /**
     * 发送短信验证码
     */
    String ggfsyzmMpaasgatewayPost(GgfsyzmMpaasgatewayPostReq req);

    /**
     * 刷脸认证初始化，返回 bizNo 和 certifyUrl
     */
    String ggrlsb01MpaasgatewayPost(Ggrlsb01MpaasgatewayPostReq req);

    /**
     * 刷脸认证结果查询，返回 passed
     */
    String ggrlsb02MpaasgatewayPost(Ggrlsb02MpaasgatewayPostReq req);

    /**
     * 功能列表（isHomePage 为 "1" 时是首页功能）
     */
    String ggsygn01MpaasgatewayPost(Ggsygn01MpaasgatewayPostReq req);

    /**
     * 登录后的首页功能列表
     */
    String ggsygn02MpaasgatewayPost(Ggsygn02MpaasgatewayPostReq req);

    /**
     * 新闻资讯分页列表
     */
    String ggxwzx01MpaasgatewayPost(Ggxwzx01MpaasgatewayPostReq req);

    /**
     * 消息中心：最新消息和未读数
     */
    String ggxxzx01MpaasgatewayPost(Ggxxzx01MpaasgatewayPostReq req);

    /**
     * 在线咨询：提交问题，返回答复
     */
    String ggzxzx01MpaasgatewayPost(Ggzxzx01MpaasgatewayPostReq req);

    /**
     * 在线咨询跳转标志 zxzxForwardFlg
     */
    String ggzxzx02MpaasgatewayPost(Ggzxzx02MpaasgatewayPostReq req);
}
