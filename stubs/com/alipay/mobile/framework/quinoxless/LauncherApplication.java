// Stand-in for the mPaaS platform's Application class: it initialises the launcher agent and
// registers the platform services the app looks up.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.service.H5Service;
import com.mpaas.cdp.CdpAdvertisementService;
import com.mpaas.cdp.biz.impl.CdpAdvertisementServiceImpl;

public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MicroApplicationContext context = LauncherApplicationAgent.init(this).getMicroApplicationContext();
        context.registerService(TaskScheduleService.class.getName(), new TaskScheduleService());
        context.registerService(RpcService.class.getName(), new RpcService());
        context.registerService(H5Service.class.getName(), new H5Service());
        context.registerExtService(CdpAdvertisementService.class.getName(), new CdpAdvertisementServiceImpl());
    }
}
