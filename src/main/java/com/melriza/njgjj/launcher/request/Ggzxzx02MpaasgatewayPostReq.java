/*
 * Carries a default applicationid and an allparams string as public fields.
 */
package com.melriza.njgjj.launcher.request;

public class Ggzxzx02MpaasgatewayPostReq{

    public String applicationid = "YOUR_GATEWAY_APPLICATION_ID";
    public String allparams;

}
