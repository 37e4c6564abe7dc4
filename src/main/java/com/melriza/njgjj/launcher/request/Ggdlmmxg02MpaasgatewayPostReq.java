/*
 * Carries a default applicationid and an allparams string, and is Serializable.
 */
package com.melriza.njgjj.launcher.request;

import java.io.Serializable;

/**
 * 【第二步】修改密码所需参数
 */
public class Ggdlmmxg02MpaasgatewayPostReq implements Serializable {

    public String applicationid = "YOUR_GATEWAY_APPLICATION_ID";
    public String allparams;

}
