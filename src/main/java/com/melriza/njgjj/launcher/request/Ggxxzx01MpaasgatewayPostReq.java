package com.melriza.njgjj.launcher.request;

/**
 * Carries a default applicationid and an allparams string as public fields.
 */
public class Ggxxzx01MpaasgatewayPostReq {

    public String applicationid = "YOUR_GATEWAY_APPLICATION_ID";
    public String allparams;

}
