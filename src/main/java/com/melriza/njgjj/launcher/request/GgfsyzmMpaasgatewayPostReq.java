/*
 * Carries a default applicationid and an allparams string, and is Serializable.
 */
package com.melriza.njgjj.launcher.request;

import java.io.Serializable;

public class GgfsyzmMpaasgatewayPostReq implements Serializable {

    public String applicationid = "YOUR_GATEWAY_APPLICATION_ID";
    public String allparams;

}
