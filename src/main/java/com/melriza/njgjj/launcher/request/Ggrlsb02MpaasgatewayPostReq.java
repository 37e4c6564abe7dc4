/*
 * Carries a default applicationid and an allparams string as public fields.
 */
package com.melriza.njgjj.launcher.request;

/**
 * 【第二步】人脸识别 ggrlsb02所需参数
 */
public class Ggrlsb02MpaasgatewayPostReq {

    public String applicationid = "YOUR_GATEWAY_APPLICATION_ID";
    public String allparams;

}
