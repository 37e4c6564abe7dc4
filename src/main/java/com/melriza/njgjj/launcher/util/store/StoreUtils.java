/*
 * Wraps one named mPaaS shared-preferences store with string and boolean getters and setters; each
 * setter commits on its own write. The store is opened once, in a static block, from the
 * launcher's application context. savePublic resets the login and device fields. saveH5Data copies
 * the stored account fields into one JSON string and passes it to MyJSApiPlugin.saveData.
 */
package com.melriza.njgjj.launcher.util.store;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.melriza.njgjj.launcher.H5JSAPI.MyJSApiPlugin;

/**
 * 本地存储
 * 
 *
 */
public class StoreUtils {

	public static String Storage = "njgjj_storage";
	public static APSharedPreferences mAPSharedPreferences;

	static {
		// Runs when the class is first used, so LauncherApplicationAgent must already have its
		// application context by then; every method below uses this single store.
		mAPSharedPreferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), Storage);
	}

	/**
	 * 保存公共信息
	 * 
	 * @param activity
	 */
	public static void savePublic(Activity activity) {
		// Overwrites userId, token and the other login keys with empty strings and resets the
		// version-check flags, so isUserIdEmpty() returns true afterwards. The single commit at the
		// end saves all of these writes.
		mAPSharedPreferences.putString("userId", ""); // 用户账号
		mAPSharedPreferences.putString("data", "");
		mAPSharedPreferences.putString("deviceType", "2");
		// The device token is the device's Android ANDROID_ID, read through the activity's content
		// resolver.
		mAPSharedPreferences.putString("deviceToken", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
		mAPSharedPreferences.putString("currenVersion", getAppVersionName(activity));
		mAPSharedPreferences.putString("userIdType", "");
		mAPSharedPreferences.putString("appid", "YOUR_APP_ID");
		mAPSharedPreferences.putString("__token", "");
		mAPSharedPreferences.putString("zxzxForwardFlg", "");
		mAPSharedPreferences.putBoolean("isBmFirstEnter", true); //版本检测是否是第一次查询
		mAPSharedPreferences.putBoolean("isBmRequest", false); //版本检测是否发起了请求
		mAPSharedPreferences.putBoolean("isSyFirstEnter", true); //首页调版本检测是否是第一次查询
		mAPSharedPreferences.putBoolean("isSyRequest", false); //首页调版本检测是否发起了请求
		mAPSharedPreferences.commit();
	}

	/**
	 * Reads versionName from the package manager. A null or empty name, or any exception while
	 * reading it, gives an empty string, and the exception is logged under the VersionInfo tag.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * userId是否为空
	 * 
	 */
	public static boolean isUserIdEmpty() {
		// Starts as true, so a NullPointerException from the store also reports the user id as
		// empty; a missing key reads as "" and also counts as empty.
		boolean isEmpty = true;
		try {
			isEmpty = "".equals(mAPSharedPreferences.getString("userId", ""));
		} catch (NullPointerException e) {
		}
		return isEmpty;
	}

	/**
	 * 保存String
	 * 
	 */
	public static void setStringData(String key, String v) {
		// Each call commits right away, so several setStringData calls mean several commits;
		// savePublic instead batches its writes under one commit.
		mAPSharedPreferences.putString(key, v);
		mAPSharedPreferences.commit();
	}

	/**
	 * 读取String
	 * 
	 */
	public static String getStringData(String key) {
		// A missing key returns an empty string.
		return mAPSharedPreferences.getString(key, "");
	}

	/**
	 * 保存Boolean
	 * 
	 */
	public static void setBooleanData(String key, boolean v) {
		mAPSharedPreferences.putBoolean(key, v);
		mAPSharedPreferences.commit();
	}

	/**
	 * 读取Boolean
	 * 
	 */
	public static Boolean getFalseData(String key) {
		// Returns false when the key was never stored; getTrueData is the same read with true as
		// the default.
		return mAPSharedPreferences.getBoolean(key, false);
	}

	/**
	 * 读取Boolean
	 * 
	 */
	public static Boolean getTrueData(String key) {
		return mAPSharedPreferences.getBoolean(key, true);
	}

	/**
	 * Builds a JSON object of account fields from this store, and each missing key becomes an
	 * empty string. Some output names differ from the stored keys: userName is written as accname,
	 * sjhm as mobileNumber and dwzh as btdwzh.
	 */
	public static void saveH5Data() {
		JSONObject writeData = new JSONObject();
		writeData.put("accnum", getStringData("accnum"));// 个人公积金账号
		writeData.put("accname", getStringData("userName"));// 姓名
		writeData.put("certinum", getStringData("certinum"));// 身份证号
		writeData.put("btaccnum", getStringData("btaccnum"));
		writeData.put("dkye", getStringData("dkye"));// 贷款余额
		writeData.put("bal", getStringData("bal"));// 公积金余额
		writeData.put("indiaccstate", getStringData("indiaccstate"));// 公积金账户状态
		writeData.put("useablebal", getStringData("useablebal"));// 可提余额
		writeData.put("unitaccnum", getStringData("unitaccnum"));// 单位公积金账号
		writeData.put("dkffe", getStringData("dkffe"));// 总贷款发放额
		writeData.put("state", getStringData("state"));// 账户状态
		writeData.put("__token", getStringData("__token"));// token登录凭证
		writeData.put("flag1", getStringData("flag1"));
		writeData.put("mobileNumber", getStringData("sjhm"));// 手机号码
		writeData.put("dwmc", getStringData("dwmc"));// 单位名称
		writeData.put("unitaccname", getStringData("unitaccname"));
		writeData.put("loanaccnum", getStringData("loanaccnum"));// 贷款账号
		writeData.put("appindiaccstate", getStringData("appindiaccstate"));
		writeData.put("indiaccstatedesc", getStringData("indiaccstatedesc"));
		writeData.put("grzhzt", getStringData("grzhzt"));
		writeData.put("uaccstate", getStringData("uaccstate"));
		writeData.put("btdwzh", getStringData("dwzh"));
		writeData.put("deviceToken", getStringData("deviceToken"));
		MyJSApiPlugin.saveData(writeData.toJSONString());//保存所有账户信息,供其他h5调用
	}

}
