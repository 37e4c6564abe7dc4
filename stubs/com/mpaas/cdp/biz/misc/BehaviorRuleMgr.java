// Stand-in for the mPaaS ads SDK's behaviour-rule manager: keeps the last spaces per code.
package com.mpaas.cdp.biz.misc;

import com.mpaas.cdp.structure.SpaceInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BehaviorRuleMgr {

    private static final BehaviorRuleMgr INSTANCE = new BehaviorRuleMgr();

    private final Map<String, SpaceInfo> cached = new ConcurrentHashMap<String, SpaceInfo>();

    private BehaviorRuleMgr() {
    }

    public static BehaviorRuleMgr getInstance() {
        return INSTANCE;
    }

    public void cacheBehaviorRules(List<SpaceInfo> list) {
        if (list == null) {
            return;
        }
        for (SpaceInfo info : list) {
            if (info != null && info.spaceCode != null) {
                cached.put(info.spaceCode, info);
            }
        }
    }
}
