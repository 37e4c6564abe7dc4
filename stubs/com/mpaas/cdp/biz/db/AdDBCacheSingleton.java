// Stand-in for the mPaaS ads SDK's space cache: kept in memory (no database here).
package com.mpaas.cdp.biz.db;

import com.alibaba.fastjson.JSON;
import com.mpaas.cdp.biz.db.bean.SpaceInfoTable;
import com.mpaas.cdp.structure.SpaceInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdDBCacheSingleton {

    private static final AdDBCacheSingleton INSTANCE = new AdDBCacheSingleton();

    private final Map<String, SpaceInfoTable> spaces = new ConcurrentHashMap<String, SpaceInfoTable>();

    private AdDBCacheSingleton() {
    }

    public static AdDBCacheSingleton getInstance() {
        return INSTANCE;
    }

    public boolean isDBEmpty() {
        return spaces.isEmpty();
    }

    /** Deletes every row of the table (only SpaceInfoTable is kept here). */
    public void deleteAll(Class<?> table) {
        if (table == null || table == SpaceInfoTable.class) {
            spaces.clear();
        }
    }

    /** Stores (replaces) the spaces by code; false for a null list. */
    public boolean insertSpaceInfoList(List<SpaceInfo> list) {
        if (list == null) {
            return false;
        }
        for (SpaceInfo info : list) {
            if (info == null || info.spaceCode == null) {
                continue;
            }
            SpaceInfoTable row = new SpaceInfoTable();
            row.spaceCode = info.spaceCode;
            row.content = JSON.toJSONString(info);
            spaces.put(info.spaceCode, row);
        }
        return true;
    }

    /** The cached row of the space, or null. */
    public SpaceInfoTable getSpaceInfoByCode(String spaceCode) {
        return spaceCode == null ? null : spaces.get(spaceCode);
    }
}
