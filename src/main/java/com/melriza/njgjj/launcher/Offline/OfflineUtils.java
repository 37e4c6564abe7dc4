/*
 * Opens pages of one offline H5 package through MPNebula.startApp and requests an update of an
 * offline package. The three navigation methods build the same launch Bundle and differ only in
 * how the url is formed, while goToH5Login first checks StoreUtils for a stored user id and opens
 * the login screen instead when none is stored.
 */
package com.melriza.njgjj.launcher.Offline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melriza.njgjj.launcher.activity.login.LoginActivity;
import com.melriza.njgjj.launcher.util.store.StoreUtils;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;

import java.util.HashMap;
import java.util.Map;

public class OfflineUtils {

    /**
     * 跳转到h5页面
     *
     * @param h5Str
     */
    public static void goToH5(String h5Str) {
        Bundle myBundle = new Bundle();

        myBundle.putBoolean("es", false);
        myBundle.putBoolean("sp", true);
        myBundle.putBoolean("sd", false);
        // Paths containing building.html are opened from the package root; anything else becomes a
        // hash route of index.html, e.g. "home" gives "/index.html#home". A null h5Str throws at
        // contains.
        if (h5Str.contains("building.html")){
            myBundle.putString("url", "/" + h5Str);
        }else{
            myBundle.putString("url", "/index.html#" + h5Str);
        }
        MPNebula.startApp("00025000", myBundle);
    }

    /**
     * 跳转到h5页面，isUserIdEmpty为真时改为打开登录页
     *
     * @param context
     * @param funclink
     */
    public static void goToH5Login(Context context,String funclink) {
        if(StoreUtils.isUserIdEmpty()){
            // No new-task flag is added, so the context passed in should be an Activity.
            context.startActivity(new Intent(context,LoginActivity.class));

        }else{
            Bundle myBundle = new Bundle();

            myBundle.putBoolean("es", false);
            myBundle.putBoolean("sp", true);
            myBundle.putBoolean("sd", false);
            // Uses the same url rule as goToH5, applied to funclink.
            if (funclink.contains("building.html")){
                myBundle.putString("url", "/" + funclink);
            }else{
                myBundle.putString("url", "/index.html#" + funclink);
            }
            MPNebula.startApp("00025000", myBundle);
        }
    }

    /**
     * 跳转到h5页面，并带上type参数
     *
     * @param h5Str
     * @param type
     */
    public static void goToBszn(String h5Str, String type) {
        Bundle myBundle = new Bundle();

        myBundle.putBoolean("es", false);
        myBundle.putBoolean("sp", true);
        myBundle.putBoolean("sd", false);
        if (h5Str.contains("building.html")){
            myBundle.putString("url", "/" + h5Str);
        }else{
            // The type is appended after the hash route, e.g. "guide" and "2" give
            // "/index.html#guide?type=2"; building.html paths ignore type.
            myBundle.putString("url", "/index.html#" + h5Str + "?type=" + type);
        }
        MPNebula.startApp("00025000", myBundle);
    }
    public static void updateApp(String appid) {

        Map<String, String> appMap = new HashMap<>();

        //key为离线包的AppId，value传入空字符串
        appMap.put(appid, "");

        //更新结果回调
        MPNebula.updateApp(appMap, new MpaasNebulaUpdateCallback() {
            @Override
            public void onResult(final boolean isSuccess, final boolean hasUpdateApp) {
                super.onResult(isSuccess, hasUpdateApp);
            }
        },true);

    }
}
