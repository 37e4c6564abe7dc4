// Stand-in for the mPaaS ads SDK's cached-space row: the space code and the space as JSON.
package com.mpaas.cdp.biz.db.bean;

public class SpaceInfoTable {

    public String spaceCode;
    /** The SpaceInfo as JSON. */
    public String content;
}
