/*
 * Carries a default applicationid and an allparams string as public fields.
 */
package com.melriza.njgjj.launcher.request;

/**
 * 【第一步】修改密码所需参数
 */
public class Dpdlmmxg01MpaasgatewayPostReq {

    public String applicationid = "YOUR_GATEWAY_APPLICATION_ID";
    public String allparams;

}
