/*
 * Plain mutable carrier for request fields. Each of its four constructors fills a different subset
 * of fields and leaves the rest null. The map field starts as an empty HashMap, but the
 * constructors that take a map, and setMap, replace it with the caller's instance, which may be
 * null. Only some fields have getters and setters.
 */
package com.melriza.njgjj.launcher.Bean;

import java.util.HashMap;

public class CommonBean {
    private String businessData, methodName, userId;
    private String allparams, appchannel, applicationid, deviceType;
    /**
     * Starts empty, so the two constructors without a map argument leave getMap non-null.
     * Assigning a map stores the caller's reference, so later changes by either side are seen by
     * both.
     */
    private HashMap<String, String> map = new HashMap<>();


    public CommonBean(String methodName, String userId, String businessData) {
        this.methodName = methodName;
        this.userId = userId;
        this.businessData = businessData;
    }

    /**
     * Fills only the channel, application, params and device fields; methodName, userId and
     * businessData stay null and map stays empty.
     */
    public CommonBean(String appchannel, String applicationid, String allparams, String deviceType) {
        this.appchannel = appchannel;
        this.applicationid = applicationid;
        this.allparams = allparams;
        this.deviceType = deviceType;
    }


    public CommonBean(String methodName, String userId, String businessData, HashMap<String, String> map) {
        this.methodName = methodName;
        this.userId = userId;
        this.businessData = businessData;
        this.map = map;
    }

    /**
     * Same as the four-argument map constructor except that methodName stays null.
     */
    public CommonBean(String userId, String businessData, HashMap<String, String> map) {
        this.userId = userId;
        this.businessData = businessData;
        this.map = map;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }


    public String getBusinessData() {
        return businessData;
    }

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getAllparams() {
        return allparams;
    }

    public void setAllparams(String allparams) {
        this.allparams = allparams;
    }

}
