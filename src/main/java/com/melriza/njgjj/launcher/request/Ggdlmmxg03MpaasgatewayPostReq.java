/*
 * Carries a default applicationid and an allparams string, and is Serializable.
 */
package com.melriza.njgjj.launcher.request;

import java.io.Serializable;

/**
 * 【第三步】修改密码所需参数
 */
public class Ggdlmmxg03MpaasgatewayPostReq implements Serializable {

    public String applicationid = "YOUR_GATEWAY_APPLICATION_ID";
    public String allparams;

}
