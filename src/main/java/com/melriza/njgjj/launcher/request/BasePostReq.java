/*
 * Holds one allparams string, exposed as a public field and through a getter and setter.
 */
package com.melriza.njgjj.launcher.request;

public class BasePostReq {
    public String allparams;

    public String getAllparams() {
        return allparams;
    }

    public void setAllparams(String allparams) {
        this.allparams = allparams;
    }
}
