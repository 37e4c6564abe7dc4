/*
 * Carries only an allparams string, with no applicationid field.
 */
package com.melriza.njgjj.launcher.request;

public class Ggxwzx02MpaasgatewayPostReq {
    public String allparams;
}
