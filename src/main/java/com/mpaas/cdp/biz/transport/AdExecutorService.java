/*
 * Runs the ad-space (CDP) data work: it queues tasks on a named ordered executor or an urgent
 * pool, fetches all space info by an init RPC, and queries given space codes by a query RPC. Both
 * RPC paths build a SpaceQueryReq from user, device, product and location data. They store results
 * through AdDBCacheSingleton and report each step through MdapUtil. The static initCompleted flag
 * gates queries: while it is false a query fails at once and may start a limited re-init, and a
 * successful init sets it back to true. Instances come from the synchronized getInstance, and
 * clear drops the cached one.
 */
package com.mpaas.cdp.biz.transport;

import android.text.TextUtils;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.OrderedExecutor;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.mpaas.cdp.CdpAdvertisementService;
import com.mpaas.cdp.api.MCdpApi;
import com.mpaas.cdp.biz.AdBiz;
import com.mpaas.cdp.biz.IAdDataChangeCallBack;
import com.mpaas.cdp.biz.IBizInternalService;
import com.mpaas.cdp.biz.db.AdDBCacheSingleton;
import com.mpaas.cdp.biz.db.bean.SpaceInfoTable;
import com.mpaas.cdp.biz.impl.AdBizImpl;
import com.mpaas.cdp.biz.misc.AdMisc;
import com.mpaas.cdp.biz.misc.BehaviorRuleMgr;
import com.mpaas.cdp.biz.misc.MdapUtil;
import com.mpaas.cdp.biz.misc.SpaceLocalRuleHelper;
import com.mpaas.cdp.structure.SpaceInfo;
import com.mpaas.cdp.structure.SpaceObjectInfo;
import com.mpaas.cdp.structure.SpaceQueryReq;
import com.mpaas.cdp.structure.SpaceQueryResp;
import com.mpaas.cdp.util.AdLog;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告服务异步构件
 * 
 *
 */
public class AdExecutorService {
    private static AdExecutorService instance;
    private OrderedExecutor orderedExecutor;
    private ThreadPoolExecutor urgentExecutor;
    private CdpAdvertisementService cdpService;
    /**
     * Counts init attempts starting at 1. retryInit allows a retry only while the count is below
     * 3, so at most two retries happen, logged as counts 2 and 3; clear does not reset it.
     */
    private static int retryCount = 1;
    /**
     * Starts as true and is then set from AdMisc.isInitialed() by the task queued in getInstance,
     * so queries made before that task runs are let through.
     */
    private static AtomicBoolean initCompleted = new AtomicBoolean(true);
    /**
     * Set to true only after an init RPC fails, and back to false when a retry starts, so each
     * failed init permits at most one retry.
     */
    private static boolean retryAllowed = false;

    private AdExecutorService() {
        // Both executors come from the framework's TaskScheduleService: an ordered executor for
        // queued work and the URGENT pool for concurrent tasks.
        TaskScheduleService scheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        orderedExecutor = scheduleService.acquireOrderedExecutor();
        urgentExecutor = scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT);
    }

    public synchronized static AdExecutorService getInstance() {
        if (instance == null) {
            instance = new AdExecutorService();
            // The nested getInstance call re-enters the same lock and returns the new instance.
            // The queued task copies the persisted init state into initCompleted on the ordered
            // executor.
            AdExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (!AdMisc.isInitialed()) {
                        updateInitState(false);
                    } else {
                        updateInitState(true);
                    }
                    AdLog.d("AdExecutorService created! initSuccess=" + initCompleted);
                }
            });
        }
        return instance;
    }

    public static void setIsInitCompleted(boolean isInitCompleted) {
        updateInitState(isInitCompleted);
    }

    private static void updateInitState(boolean state) {
        initCompleted.set(state);
    }

    public void execute(Runnable runnable) {
        // Every call uses the key AdExecutorService, so these tasks share one ordered queue;
        // executeCallback uses a separate key.
        orderedExecutor.submit("AdExecutorService", runnable);
    }

    public void executeCallback(Runnable runnable) {
        orderedExecutor.submit("AdExcutorService_callback", runnable);
    }

    public void executeConcurrentTask(Runnable runnable) {
        urgentExecutor.submit(runnable);
    }

    public void batchQueryBySpaceCode(List<String> spaceCodeList, Map<String, String> extInfo, boolean immediately, final CdpAdvertisementService.IAdGetSpaceInfoCallBack callback) {
        // While init is not complete the query is not sent: the callback gets onFail with the
        // requested codes, and a re-init may be started.
        if (!initCompleted.get()) {
            AdLog.w("batchQueryBySpaceCode cancel," + spaceCodeList);
            if (callback != null) {
                callback.onFail(spaceCodeList);
            }
            retryInit(extInfo, callback);
            return;
        }
        // A null or empty code list returns without calling the callback at all.
        if (spaceCodeList == null || spaceCodeList.isEmpty()) {
            return;
        }

        SpaceQueryReq spaceQueryReq = buildQueryRequest();
        spaceQueryReq.spaceCodeList = spaceCodeList;
        // run() is called directly, so the RPC and the callback happen on the caller's thread, not
        // on an executor.
        new QueryBySpaceCodeRunnable(spaceQueryReq, immediately, callback).run();
    }

    /**
     * Fills screenHeight and screenWidth from DeviceInfo only when they are absent, so values the
     * caller supplied win. A non-null map is changed in place and returned; null gives a new
     * HashMap holding just the two entries.
     */
    public static Map<String, String> extInfo(Map<String, String> extInfo) {
        if (extInfo == null) {
            extInfo = new HashMap<String, String>();
        }
        if (!extInfo.containsKey("screenHeight")) {
            extInfo.put("screenHeight", String.valueOf(DeviceInfo.getInstance().getScreenHeight()));
        }
        if (!extInfo.containsKey("screenWidth")) {
            extInfo.put("screenWidth", String.valueOf(DeviceInfo.getInstance().getScreenWidth()));
        }
        return extInfo;
    }

    private void retryInit(Map<String, String> extInfo, CdpAdvertisementService.IAdGetSpaceInfoCallBack callBack) {
        // Needs all three conditions: init not complete, a failed init that set retryAllowed, and
        // retryCount below 3. Example: the first retry raises the count from 1 to 2, the second
        // from 2 to 3, after which 3 < 3 fails.
        if (!initCompleted.get() && retryAllowed && retryCount < 3) {
            AdLog.d("retryInit count:" + (++retryCount));
            // Cleared before starting, so further failed queries start no more inits until this
            // one fails again.
            retryAllowed = false;
            checkAndInitial(extInfo, callBack);
        }
    }

    /**
     * 检查是否需要初始化及初始化操作
     * 
     * @param extInfo
     */
    public void checkAndInitial(final Map<String, String> extInfo, final CdpAdvertisementService.IAdGetSpaceInfoCallBack callBack) {
        AdExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Re-initializes when the cache database is empty, the init flag is unset, or
                // AdMisc reports that an update is due; otherwise the task does nothing and the
                // callback is not called.
                if (AdDBCacheSingleton.getInstance().isDBEmpty() || !AdMisc.isInitialed() || AdMisc.isNeedUpdate()) {
                    AdLog.d("adinitial开始");
                    // All stored space rows are removed before the init RPC, whose results are
                    // then inserted fresh.
                    AdDBCacheSingleton.getInstance().deleteAll(SpaceInfoTable.class);
                    AdExecutorService.this.initialSpaceInfo(extInfo, callBack);
                    AdLog.d("ADINITIAL END");
                }
            }
        });
    }

    public void initialSpaceInfo(Map<String, String> extInfo, CdpAdvertisementService.IAdGetSpaceInfoCallBack callback) {
        // Marks the persisted state as not initialized before the RPC; only a successful insert of
        // the results sets it back to true.
        AdMisc.setInitialed(false);
        SpaceQueryReq spaceQueryReq = buildQueryRequest();
        new InitialSpaceInfoRunnable(spaceQueryReq, callback).run();
    }

    /**
     * 全局广位初始化完毕后，通知所有排期广位回调(手动触发数据变更)
     */
    private static void notifyAdViewCallbacks() {
        // 获取CdpAdvertisementService服务
        CdpAdvertisementService cdpAdvertisementService = (CdpAdvertisementService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .getExtServiceByInterface(CdpAdvertisementService.class.getName());
        {
            // The service must also implement IBizInternalService, since the callback map is read
            // through that interface.
            if (cdpAdvertisementService == null || cdpAdvertisementService instanceof IBizInternalService == false) {
                return;
            }
            Map<String, IAdDataChangeCallBack> adViewCallBackmap = ((IBizInternalService) cdpAdvertisementService).getAdvertisementViewCallBackMap();
            if (adViewCallBackmap == null || adViewCallBackmap.size() == 0) {
                return;
            }

            Iterator<Map.Entry<String, IAdDataChangeCallBack>> iter = adViewCallBackmap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, IAdDataChangeCallBack> entry = iter.next();
                if (entry != null) {
                    IAdDataChangeCallBack val = entry.getValue();
                    if (val != null) {
                        // Each registered view callback gets onChange(null), a change signal that
                        // carries no space data.
                        val.onChange(null);
                    }
                    AdLog.d("AdExecutorService.init完毕，完成坑位回调:" + entry.getKey());
                }
            }
        }
    }

    /**
     * Builds a request from the environment's user id, the device utdid, the product id and
     * version from the log context, OS and phone details, the stored location, and extInfo with
     * the screen size added.
     */
    private static SpaceQueryReq buildQueryRequest() {
        SpaceQueryReq spaceQueryReq = new SpaceQueryReq();
        spaceQueryReq.userId = MCdpApi.API.api().getEnvApi().userId();
        spaceQueryReq.utdid = UTDevice.getUtdid(LauncherApplicationAgent.getInstance().getApplicationContext());
        spaceQueryReq.productId = LoggerFactory.getLogContext().getProductId();
        spaceQueryReq.productVersion = LoggerFactory.getLogContext().getProductVersion();
        AdLog.d("productVersion===" + spaceQueryReq.productVersion);
        DeviceInfo deviceInfo = DeviceInfo.createInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
        spaceQueryReq.osVersion = deviceInfo.getOsVersion();
        spaceQueryReq.mobileBrand = deviceInfo.getmMobileBrand();
        spaceQueryReq.mobileModel = deviceInfo.getmMobileModel();
        spaceQueryReq.longitude = getLongitude();
        spaceQueryReq.latitude = getLatitude();
        spaceQueryReq.extInfo = extInfo(spaceQueryReq.extInfo);
        return spaceQueryReq;
    }

    private static String getLatitude() {
        return SpaceLocalRuleHelper.latitude();
    }

    private static String getLongitude() {
        return SpaceLocalRuleHelper.longitude();
    }

    private class QueryBySpaceCodeRunnable implements Runnable {
        private final SpaceQueryReq request;
        private final CdpAdvertisementService.IAdGetSpaceInfoCallBack callback;
        /**
         * When true, every returned space goes to the callback; when false, only spaces that
         * differ from the local cache do.
         */
        private final boolean immediately;
        public QueryBySpaceCodeRunnable(SpaceQueryReq request, boolean immediately, CdpAdvertisementService.IAdGetSpaceInfoCallBack callback) {
            this.request = request;
            this.callback = callback;
            this.immediately = immediately;
        }

        @Override
        public void run() {
            AdLog.d("queryRPC header" + (request != null ? request.toString() : ""));
            AdLog.d("queryRPC:" + request.spaceCodeList + " immediately:" + immediately + " extInfo:" + request.extInfo);
            MdapUtil.reportRpc("query", "RPC_Start");
            try {
                AdBiz adBiz = new AdBizImpl();
                SpaceQueryResp result = adBiz.queryBySpaceCode(request);
                // Success needs a non-null response whose resultCode is "0"; anything else reports
                // RPC_Failure and calls onFail with the requested codes.
                if (result == null || !"0".equals(result.resultCode)) {
                    MdapUtil.reportRpc("query", "RPC_Failure");
                    AdLog.e("queryRPC faild :" + result);
                    if (callback != null) callback.onFail(request.spaceCodeList);
                } else {
                    AdLog.d("queryRPC result: " + result.spaceInfoList);
                    MdapUtil.reportRpc("query", "RPC_Success");
                    // 数据为空时不处理
                    if (result.spaceInfoList == null) {
                        AdLog.w("queryRPC result.spaceInfoList == null");
                        // A null space list ends the query after RPC_Success with neither
                        // onSuccess nor onFail, and nothing is stored.
                        return;
                    }
                    List<SpaceInfo> callbackList = new ArrayList<SpaceInfo>();
                    Iterator<SpaceInfo> it = result.spaceInfoList.iterator();
                    if (result.spaceInfoList != null && !result.spaceInfoList.isEmpty()) {
                        MdapUtil.reportRpc("query", "RPC_Fetch_Success");
                    }
                    while (it.hasNext()) {
                        SpaceInfo spaceInfo = it.next();
                        if (spaceInfo != null) {
                            // RPC返回才上报广告渲染
                            if (spaceInfo.spaceObjectList != null) {
                                for (SpaceObjectInfo soi : spaceInfo.spaceObjectList) {
                                    if (soi != null) {
                                        // 执行上报广告渲染
                                        MdapUtil.onAdSave(soi.objectId, soi.mrpRuleId, spaceInfo.spaceCode, soi.bizExtInfo, spaceInfo.extInfo);
                                    }
                                }
                            }

                            // 自动分支处理
                            AdMisc.saveDataPretreatment(spaceInfo);

                            // 保存AdCode()
                            if (SpaceLocalRuleHelper.hasRule(spaceInfo.localRuleList, "LBS")) {
                                // For spaces with an LBS local rule, an adcode resolved from the
                                // request's extInfo is cached per space code.
                                String adCode = SpaceLocalRuleHelper.resolveAdcodeFromExtInfo(request.extInfo, spaceInfo.spaceCode);
                                if (!TextUtils.isEmpty(adCode)) {
                                    SpaceLocalRuleHelper.setAdCodeCache(spaceInfo.spaceCode, adCode);
                                    AdLog.d("setAdCodeCache:" + spaceInfo.spaceCode + " " + adCode);
                                }
                            }

                            // 是否取消回调
                            if (immediately || SpaceLocalRuleHelper.hasRule(spaceInfo.localRuleList, "RPC_WITHOUT_CACHE")) {
                                callbackList.add(spaceInfo);
                                continue;
                            }
                            // 本地比对，有变化的才下发。
                            SpaceInfo localSpaceInfo = AdMisc.convert(AdDBCacheSingleton.getInstance().getSpaceInfoByCode(spaceInfo.spaceCode));
                            if (localSpaceInfo == null || !localSpaceInfo.equals(spaceInfo)) {
                                callbackList.add(spaceInfo);
                            } else {
                                AdLog.d("queryRPC:filter same:" + spaceInfo);
                            }
                        }
                    }
                    // 接口数据入库
                    AdDBCacheSingleton.getInstance().insertSpaceInfoList(result.spaceInfoList);

                    BehaviorRuleMgr.getInstance().cacheBehaviorRules(result.spaceInfoList);

                    // 遍历回调广告
                    if (callback != null) {
                        // An empty callback list, where every space matched the cache, calls
                        // neither onSuccess nor onFail. Example: two spaces are returned and one
                        // is unchanged, so onSuccess gets a one-element list.
                        if (!callbackList.isEmpty()) {
                            for (SpaceInfo info : callbackList) {
                                // AdMisc.filterSpaceInfo is applied to each space just before
                                // delivery, after the unfiltered list was stored.
                                AdMisc.filterSpaceInfo(info);
                            }
                            callback.onSuccess(callbackList);
                        } else {
                            AdLog.d("queryRPC callbackList isEmpty");
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from the RPC, from storage or from the callback itself lands here
                // and results in onFail.
                MdapUtil.reportRpc("query", "RPC_Failure");
                AdLog.e("queryRPC", e);
                if (callback != null) callback.onFail(request.spaceCodeList);
            }
        }
    }

    private class InitialSpaceInfoRunnable implements Runnable {
        private final SpaceQueryReq request;
        private final CdpAdvertisementService.IAdGetSpaceInfoCallBack callback;

        public InitialSpaceInfoRunnable(SpaceQueryReq request, CdpAdvertisementService.IAdGetSpaceInfoCallBack callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The service is looked up once and kept in the outer field. If it is still
            // unavailable, the init is dropped with no callback and retryAllowed stays as it was.
            if (cdpService == null) {
                cdpService = (CdpAdvertisementService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                        .getExtServiceByInterface(CdpAdvertisementService.class.getName());
            }
            if (cdpService == null) {
                AdLog.w("initRPC CdpAdvertisementService == null, cancel");
                return;
            }
            AdLog.d("initRPC start");
            AdLog.d("initRPC header" + (request != null ? request.toString() : ""));
            AdBiz adBiz = new AdBizImpl();
            try {
                SpaceQueryResp result = adBiz.initialSpaceInfo(request);
                MdapUtil.reportRpc("init", "RPC_Start");
                if (result == null || !"0".equals(result.resultCode)) {
                    MdapUtil.reportRpc("init", "RPC_Failure");
                    if (result != null) {
                        AdLog.e("initRPC faild :" + result.resultDesc);
                        LoggerFactory.getMonitorLogger().mtBizReport("MTBIZ_CDP", "INIT_RPC_FAILED", "1", null);
                    } else {
                        AdLog.e("initRPC faild :" + result);
                    }
                    // A failed init opens the one retry that retryInit may use on the next blocked
                    // query; initCompleted is left as it was.
                    retryAllowed = true;
                } else {
                    MdapUtil.reportRpc("init", "RPC_Success");
                    if (callback != null) {
                        // The callback gets the full list as returned, with no cache comparison or
                        // filtering.
                        callback.onSuccess(result.spaceInfoList);
                    }
                    if (result.spaceInfoList != null && !result.spaceInfoList.isEmpty()) {
                        MdapUtil.reportRpc("init", "RPC_Fetch_Success");
                    }
                    AdLog.d("initRPC result: " + result.spaceInfoList);
                    // 更新spaceInfoList的数据到数据库
                    boolean ret = AdDBCacheSingleton.getInstance().insertSpaceInfoList(result.spaceInfoList);
                    // The persisted init flag follows the result of the insert, and the update
                    // time, in seconds, is saved only when the insert succeeded.
                    AdMisc.setInitialed(ret);
                    if (ret) {
                        AdMisc.setUpdateTime(System.currentTimeMillis() / 1000);
                    }
                    // Queries are unblocked even when the insert failed.
                    updateInitState(true);
                    AdLog.d("initRPC completed! success? " + ret);
                    // 常驻广告位回调
                    notifyAdViewCallbacks();
                    // RPC返回才上报广告渲染
                    if (result.spaceInfoList == null || result.spaceInfoList.isEmpty()) {
                        return;
                    }
                    // 自动分支的处理
                    for (SpaceInfo info : result.spaceInfoList) {
                        AdMisc.saveDataPretreatment(info);
                        if (info == null || info.spaceObjectList == null) {
                            continue;
                        }
                        // Each non-null object in each space is reported as saved, with its rule
                        // id, space code and extension data.
                        for (SpaceObjectInfo soi : info.spaceObjectList) {
                            if (soi == null) {
                                continue;
                            }
                            MdapUtil.onAdSave(soi.objectId, soi.mrpRuleId, info.spaceCode, soi.bizExtInfo, info.extInfo);
                        }
                    }
                }
            } catch (Exception e) {
                MdapUtil.reportRpc("init", "RPC_Failure");
                AdLog.e("initRPC", e);
                // An exception also reports RPC_Failure and opens a retry, without calling the
                // callback.
                retryAllowed = true;
            }
        }
    }

    public void clear() {
        // Only the cached reference is dropped. The next getInstance builds a new instance with
        // fresh executors and re-runs the init-state task, while the static retry and init fields
        // keep their values.
        instance = null;
    }
}
