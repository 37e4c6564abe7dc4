/*
 * Carries a default applicationid and an allparams string as public fields.
 */
package com.melriza.njgjj.launcher.request;

/**
 * 【第二步】ggdl02 登录第二步所需参数
 */
public class Ggdl02MpaasgatewayPostReq {

    public String applicationid = "YOUR_GATEWAY_APPLICATION_ID";
    public String allparams;

}
