// Stand-in for the mPaaS ads SDK's misc helpers: the initialised flag and update time (kept in
// memory), row <-> space conversion, and the per-space hooks (no local rules to apply here).
package com.mpaas.cdp.biz.misc;

import com.alibaba.fastjson.JSON;
import com.mpaas.cdp.biz.db.bean.SpaceInfoTable;
import com.mpaas.cdp.structure.SpaceInfo;
import com.mpaas.cdp.util.AdLog;

public class AdMisc {

    /** Spaces are fetched again when the last update is older than this (seconds). */
    public static final long UPDATE_INTERVAL_SECONDS = 24 * 60 * 60;

    private static volatile boolean initialed = false;
    /** Seconds since the epoch of the last successful initialisation (0 = never). */
    private static volatile long updateTime = 0;

    private AdMisc() {
    }

    public static boolean isInitialed() {
        return initialed;
    }

    public static void setInitialed(boolean value) {
        initialed = value;
    }

    public static void setUpdateTime(long seconds) {
        updateTime = seconds;
    }

    public static boolean isNeedUpdate() {
        long now = System.currentTimeMillis() / 1000;
        return updateTime <= 0 || now - updateTime > UPDATE_INTERVAL_SECONDS;
    }

    /** The space stored in the row, or null. */
    public static SpaceInfo convert(SpaceInfoTable row) {
        if (row == null || row.content == null) {
            return null;
        }
        try {
            return JSON.parseObject(row.content, SpaceInfo.class);
        } catch (Exception e) {
            AdLog.e("convert " + row.spaceCode, e);
            return null;
        }
    }

    /** Hook run on each space before it is stored (nothing to prepare here). */
    public static void saveDataPretreatment(SpaceInfo info) {
        if (info != null) {
            AdLog.d("saveDataPretreatment " + info.spaceCode);
        }
    }

    /** Hook that drops ads the local rules exclude (no rules here, so nothing is dropped). */
    public static void filterSpaceInfo(SpaceInfo info) {
    }
}
