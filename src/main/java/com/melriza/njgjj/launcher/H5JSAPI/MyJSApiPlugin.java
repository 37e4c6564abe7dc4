/*
 * Exposes native features to H5 pages as a JS bridge plugin: onPrepare registers the action names,
 * and interceptEvent and handleEvent each dispatch on the event's action, ignoring case, through
 * the same chain of branches. Each branch reads the event's JSON params into instance fields. It
 * then reads or writes key-value storage through StoreUtils, opens the login or face-check screen,
 * sends a broadcast, encrypts text, downloads a file or hands off to a submit helper. The storage,
 * readdata and aesencrypt paths reply with recode "0"; the login-opening, sfrz, face, saveimage
 * and ggjySubmit paths send no reply here. The fields persist across calls, so a param left out
 * can reuse a value from an earlier event.
 */
package com.melriza.njgjj.launcher.H5JSAPI;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.melriza.njgjj.launcher.MockLauncherActivityAgent;
import com.melriza.njgjj.launcher.activity.FaceCheckActivity;
import com.melriza.njgjj.launcher.activity.login.LoginActivity;
import com.melriza.njgjj.launcher.util.DownloadSavePdf;
import com.melriza.njgjj.launcher.util.GgjySubmitUtils;
import com.melriza.njgjj.launcher.util.store.StoreUtils;

import java.io.File;

public class MyJSApiPlugin extends H5SimplePlugin {

	private static final String ACTION_NEED_LOGIN = "needlogin";
	private static final String ACTION_WRITE_DATA = "writedata";
	private static final String ACTION_READ_DATA = "readdata";
	private static final String ACTION_FACE = "face";
	private static final String ACTION_SFRZ = "sfrz";
	private static final String ACTION_ZC_WRITE_DATA = "zcwritedata";
	private static final String ACTION_ZC_READ_DATA = "zcreaddata";
	private static final String ACTION_AES_ENCRYPT = "aesencrypt";
	private static final String ACTION_SAVE_IMAGE = "saveimage";
	private static final String ACTION_GGJY_SUBMIT = "ggjySubmit";


	/**
	 * Holds the bridge context of the latest face, saveimage or ggjySubmit call; each such call
	 * overwrites it, so only the most recent caller can be reached through it.
	 */
	public static H5BridgeContext mContext;

	/**
	 * Params are kept in fields rather than locals, so they survive between events. accname,
	 * jsondata, aesSource, imgurl, sjhm and filename change only when their key is present, while
	 * type, businessid and, in the zc actions, certinum reset to empty.
	 */
	String accname = "";
	String certinum = "";
	String type = "";
	String businessid = "";
	String jsondata = "";
	String aesSource = "";
	String imgurl = "";
	String sjhm = "";
	String filename = "";


	@Override
	public void onPrepare(H5EventFilter filter) {
		super.onPrepare(filter);
		filter.addAction(ACTION_NEED_LOGIN);
		filter.addAction(ACTION_WRITE_DATA);
		filter.addAction(ACTION_READ_DATA);
		filter.addAction(ACTION_FACE);
		filter.addAction(ACTION_SFRZ);
		filter.addAction(ACTION_ZC_WRITE_DATA);
		filter.addAction(ACTION_ZC_READ_DATA);
		filter.addAction(ACTION_AES_ENCRYPT);
		filter.addAction(ACTION_SAVE_IMAGE);
		filter.addAction(ACTION_GGJY_SUBMIT);
		// Registered although neither dispatcher has a branch for it, so both return false for
		// this action.
		filter.addAction("h5PageShouldLoadUrl");
	}

	@Override
	public boolean interceptEvent(H5Event event, H5BridgeContext context) {
		// Stays true for every matched action even when no bridge result is sent; only an
		// unmatched action makes the method return false.
		boolean isHandled = true;
		String action = event.getAction();
		if (ACTION_NEED_LOGIN.equalsIgnoreCase(action)) {//判断是否需要登陆
			JSONObject param = event.getParam();
			if (param.containsKey("type")) {
				type = param.getString("type");
			} else {
				type = "";
			}
			// Type "1" forces a fresh login: the login screen opens, the stored user id, id type,
			// token and the shared "data" slot are emptied, and a LOGIN_ACTION broadcast with
			// login=false is sent; no bridge result is returned on this path.
			if ("1".equals(type)) {//要刷新登录信息
				startLogin();
				//清空本地保存的userid、usertype和token
				StoreUtils.setStringData("userId", "");
				StoreUtils.setStringData("userIdType", "");
				StoreUtils.setStringData("__token", "");
				saveData("");
				Intent intent = new Intent(MockLauncherActivityAgent.LOGIN_ACTION);
				intent.putExtra("login", false);
				LauncherApplicationAgent.getInstance().getApplicationContext().sendBroadcast(intent);
			} else {
				// Any other type, including a missing one, only checks for a stored user id:
				// without one the login screen opens and the page gets no reply, and with one it
				// gets recode "0".
				if (StoreUtils.isUserIdEmpty()) {//先判断本地是否有userid
					//跳转到登陆界面
					startLogin();
				} else {
					JSONObject result = new JSONObject();
					result.put("recode", "0");
					context.sendBridgeResult(result);
				}
			}
		} else if (ACTION_WRITE_DATA.equalsIgnoreCase(action)) {//写入数据到本地存储
			JSONObject param = event.getParam();
			// fastjson returns null for an absent "data" key, and that null is passed to saveData
			// as is.
			String data = param.getString("data");
			saveData(data);
			JSONObject result = new JSONObject();
			result.put("recode", "0");
			context.sendBridgeResult(result);
		} else if (ACTION_READ_DATA.equalsIgnoreCase(action)) {//从本地存储读取数据
			JSONObject result = new JSONObject();
			result.put("recode", "0");
			// Returns whatever saveData last wrote under the shared "data" key, so it also
			// reflects the clearing done by needlogin type "1".
			result.put("data", getData());
			context.sendBridgeResult(result);
		} else if (ACTION_FACE.equalsIgnoreCase(action)) {//人脸识别
			mContext = context;
			JSONObject param = event.getParam();
			// A missing key leaves accname or certinum at its previous value, which may come from
			// an earlier face or zc call, since these fields are shared.
			if (param.containsKey("accname")) {
				accname = param.getString("accname");
			}
			if (param.containsKey("certinum")) {
				certinum = param.getString("certinum");
			}
			startFace(accname, certinum);
		} else if (ACTION_SFRZ.equalsIgnoreCase(action)) {//启动身份认证
			JSONObject param = event.getParam();
			if (param.containsKey("sjhm")) {
				sjhm = param.getString("sjhm");
			}
			// The flag and phone number are written and saveH5Data runs before the broadcast goes
			// out; the page gets no bridge result.
			StoreUtils.setStringData("flag1", "1");
			StoreUtils.setStringData("sjhm", sjhm);
			StoreUtils.saveH5Data();
			Intent intent = new Intent("com.melriza.njgjj.sfrz");
			LauncherApplicationAgent.getInstance().getApplicationContext().sendBroadcast(intent);
		} else if (ACTION_ZC_WRITE_DATA.equalsIgnoreCase(action)) {//按证件号和业务号存储json数据
			JSONObject param = event.getParam();
			// jsondata keeps its previous value when the key is missing, whereas certinum and
			// businessid fall back to empty, so the write can store earlier data under a new key.
			if (param.containsKey("jsondata")) {
				jsondata = param.getString("jsondata");
			}
			if (param.containsKey("certinum")) {
				certinum = param.getString("certinum");
			} else {
				certinum = "";
			}
			if (param.containsKey("businessid")) {
				businessid = param.getString("businessid");
			} else {
				businessid = "";
			}
			// The key is the plain join of both ids, e.g. certinum "3201" and businessid "A1" give
			// "3201A1"; pairs that join to the same string, like "320" and "1A1", share one slot.
			StoreUtils.setStringData(certinum + businessid, jsondata);
			JSONObject result = new JSONObject();
			result.put("recode", "0");
			context.sendBridgeResult(result);
		} else if (ACTION_ZC_READ_DATA.equalsIgnoreCase(action)) {//按证件号和业务号取出json数据
			JSONObject param = event.getParam();
			if (param.containsKey("certinum")) {
				certinum = param.getString("certinum");
			} else {
				certinum = "";
			}
			if (param.containsKey("businessid")) {
				businessid = param.getString("businessid");
			} else {
				businessid = "";
			}
			// The stored string is parsed and sent back as the whole result, with no recode added,
			// so the page receives the object zcwritedata saved under the same key.
			JSONObject result = JSONObject.parseObject(StoreUtils.getStringData(certinum + businessid));
			context.sendBridgeResult(result);
		} else if (ACTION_AES_ENCRYPT.equalsIgnoreCase(action)) {//AES加密
			JSONObject param = event.getParam();
			if (param.containsKey("str")) {
				aesSource = param.getString("str");
			}
			JSONObject result = new JSONObject();
			result.put("recode", "0");
			// Encryption uses the shared aes instance held by MockLauncherActivityAgent; a missing
			// "str" key encrypts the previous aesSource again.
			result.put("encryptStr", MockLauncherActivityAgent.aes.encrypt(aesSource));
			context.sendBridgeResult(result);
		} else if (ACTION_SAVE_IMAGE.equalsIgnoreCase(action)) {//保存图片
			mContext = context;
			JSONObject param = event.getParam();
			if (param.containsKey("imgurl")) {
				imgurl = param.getString("imgurl");
			}

			if (param.containsKey("filename")) {
				filename = param.getString("filename");
			}
			// No bridge result is sent from this branch; the download is left to saveImage.
			saveImage(imgurl, filename);
		} else if (ACTION_GGJY_SUBMIT.equalsIgnoreCase(action)) {//归集易提交
			mContext = context;
			// The bridge context and the raw params go to the helper; this branch sends no reply
			// itself.
			toGgjySubmit(context, event.getParam());
		} else {
			isHandled = false;
		}
		return isHandled;
	}

	@Override
	public boolean handleEvent(H5Event event, H5BridgeContext context) {
		boolean isHandled = true;
		String action = event.getAction();
		if (ACTION_NEED_LOGIN.equalsIgnoreCase(action)) {//判断是否需要登陆
			JSONObject param = event.getParam();
			if (param.containsKey("type")) {
				type = param.getString("type");
			} else {
				type = "";
			}
			if ("1".equals(type)) {//要刷新登录信息
				startLogin();
				//清空本地保存的userid、usertype和token
				StoreUtils.setStringData("userId", "");
				StoreUtils.setStringData("userIdType", "");
				StoreUtils.setStringData("__token", "");
				saveData("");
				Intent intent = new Intent(MockLauncherActivityAgent.LOGIN_ACTION);
				intent.putExtra("login", false);
				LauncherApplicationAgent.getInstance().getApplicationContext().sendBroadcast(intent);
			} else {
				if (StoreUtils.isUserIdEmpty()) {//先判断本地是否有userid

					//跳转到登陆界面
					startLogin();
				} else {
					JSONObject result = new JSONObject();
					result.put("recode", "0");
					context.sendBridgeResult(result);
				}
			}
		} else if (ACTION_WRITE_DATA.equalsIgnoreCase(action)) {//写入数据到本地存储
			JSONObject param = event.getParam();
			String data = param.getString("data");
			saveData(data);
			JSONObject result = new JSONObject();
			result.put("recode", "0");
			context.sendBridgeResult(result);
		} else if (ACTION_READ_DATA.equalsIgnoreCase(action)) {//从本地存储读取数据
			JSONObject result = new JSONObject();
			result.put("recode", "0");
			result.put("data", getData());
			context.sendBridgeResult(result);
		} else if (ACTION_FACE.equalsIgnoreCase(action)) {//人脸识别
			JSONObject param = event.getParam();
			if (param.containsKey("accname")) {
				accname = param.getString("accname");
			}
			if (param.containsKey("certinum")) {
				certinum = param.getString("certinum");
			}
			mContext = context;
			startFace(accname, certinum);
		} else if (ACTION_SFRZ.equalsIgnoreCase(action)) {//启动身份认证
			JSONObject param = event.getParam();
			if (param.containsKey("sjhm")) {
				sjhm = param.getString("sjhm");
			}
			StoreUtils.setStringData("flag1", "1");
			StoreUtils.setStringData("sjhm", sjhm);
			StoreUtils.saveH5Data();
			Intent intent = new Intent("com.melriza.njgjj.sfrz");
			LauncherApplicationAgent.getInstance().getApplicationContext().sendBroadcast(intent);
		} else if (ACTION_ZC_WRITE_DATA.equalsIgnoreCase(action)) {//按证件号和业务号存储json数据
			JSONObject param = event.getParam();
			if (param.containsKey("jsondata")) {
				jsondata = param.getString("jsondata");
			}
			if (param.containsKey("certinum")) {
				certinum = param.getString("certinum");
			} else {
				certinum = "";
			}
			if (param.containsKey("businessid")) {
				businessid = param.getString("businessid");
			} else {
				businessid = "";
			}
			StoreUtils.setStringData(certinum + businessid, jsondata);
			JSONObject result = new JSONObject();
			result.put("recode", "0");
			context.sendBridgeResult(result);
		} else if (ACTION_ZC_READ_DATA.equalsIgnoreCase(action)) {//按证件号和业务号取出json数据
			JSONObject param = event.getParam();
			if (param.containsKey("certinum")) {
				certinum = param.getString("certinum");
			} else {
				certinum = "";
			}
			if (param.containsKey("businessid")) {
				businessid = param.getString("businessid");
			} else {
				businessid = "";
			}

			JSONObject result = JSONObject.parseObject(StoreUtils.getStringData(certinum + businessid));
			context.sendBridgeResult(result);
		} else if (ACTION_AES_ENCRYPT.equalsIgnoreCase(action)) {//AES加密
			JSONObject param = event.getParam();
			if (param.containsKey("str")) {
				aesSource = param.getString("str");
			}
			JSONObject result = new JSONObject();
			result.put("recode", "0");
			result.put("encryptStr", MockLauncherActivityAgent.aes.encrypt(aesSource));
			context.sendBridgeResult(result);
		} else if (ACTION_SAVE_IMAGE.equalsIgnoreCase(action)) {//保存图片
			mContext = context;
			JSONObject param = event.getParam();
			if (param.containsKey("imgurl")) {
				imgurl = param.getString("imgurl");
			}
			if (param.containsKey("filename")) {
				filename = param.getString("filename");
			}
			saveImage(imgurl, filename);
		} else if (ACTION_GGJY_SUBMIT.equalsIgnoreCase(action)) {//归集易提交
			mContext = context;
			toGgjySubmit(context, event.getParam());
		} else {
			isHandled = false;
		}
		return isHandled;
	}

	private void startLogin() {
		// Uses the application context, which is why FLAG_ACTIVITY_NEW_TASK is added: Android
		// requires that flag to start an activity from outside an activity.
		Context ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
		Intent intent = new Intent();
		intent.setClassName(ctx, LoginActivity.class.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * Passes the name and id number as the fullName and bodyCardNumber extras of
	 * FaceCheckActivity, with the same new-task rule as startLogin.
	 */
	private void startFace(String fullname, String bodycardnum) {
		Context ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
		Intent intent = new Intent();
		intent.putExtra("fullName", fullname);
		intent.putExtra("bodyCardNumber", bodycardnum);
		intent.setClassName(ctx, FaceCheckActivity.class.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * saveData and getData share the single "data" key, so each write replaces the previous value.
	 */
	public static void saveData(String s) {
		StoreUtils.setStringData("data", s);
	}

	public static String getData() {
		return StoreUtils.getStringData("data");
	}

	private void saveImage(String imgurl, String filename) {
		Context ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
		// getName keeps only the last path segment, e.g. "a/b/photo.png" becomes "photo.png", so
		// directory parts in the page's name are dropped; "." and ".." become an empty name, and a
		// null filename stays null.
		String name = filename == null ? null : new File(filename).getName();
		if (name != null && (name.equals("..") || name.equals("."))) {
			name = "";
		}
		DownloadSavePdf.downloadPdf(ctx, imgurl, name);
	}

	/**
	 * 归集易提交
	 */
	private void toGgjySubmit(H5BridgeContext context, JSONObject params) {
		// A new helper is built for each submit, so this class carries no helper state between
		// submissions.
		GgjySubmitUtils ggjySubmitUtils = new GgjySubmitUtils();
		ggjySubmitUtils.submit(context, params);
	}
}
