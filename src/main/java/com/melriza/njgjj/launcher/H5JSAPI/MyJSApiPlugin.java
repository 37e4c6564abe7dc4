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
import com.melriza.njgjj.launcher.util.DonwloadSavePdf;
import com.melriza.njgjj.launcher.util.GgjySubmitUtils;
import com.melriza.njgjj.launcher.util.store.StoreUtils;

import java.io.File;

public class MyJSApiPlugin extends H5SimplePlugin {

	private static final String API_1 = "needlogin";
	private static final String API_2 = "writedata";
	private static final String API_3 = "readdata";
	private static final String API_4 = "face";
	private static final String API_5 = "sfrz";
	private static final String API_6 = "zcwritedata";
	private static final String API_7 = "zcreaddata";
	private static final String API_8 = "aesencrypt";
	private static final String API_9 = "saveimage";
	private static final String API_10 = "ggjySubmit";


	public static H5BridgeContext mContext;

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
		filter.addAction(API_1);
		filter.addAction(API_2);
		filter.addAction(API_3);
		filter.addAction(API_4);
		filter.addAction(API_5);
		filter.addAction(API_6);
		filter.addAction(API_7);
		filter.addAction(API_8);
		filter.addAction(API_9);
		filter.addAction(API_10);
		filter.addAction("h5PageShouldLoadUrl");
	}

	@Override
	public boolean interceptEvent(H5Event event, H5BridgeContext context) {
		boolean isHandled = true;
		String action = event.getAction();
		if (API_1.equalsIgnoreCase(action)) {//判断是否需要登陆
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
				if (StoreUtils.hasUserId()) {//先判断本地是否有userid
					//跳转到登陆界面
					startLogin();
				} else {
					JSONObject result = new JSONObject();
					result.put("recode", "0");
					context.sendBridgeResult(result);
				}
			}
		} else if (API_2.equalsIgnoreCase(action)) {//写入数据到本地存储
			JSONObject param = event.getParam();
			String data = param.getString("data");
			saveData(data);
			JSONObject result = new JSONObject();
			result.put("recode", "0");
			context.sendBridgeResult(result);
		} else if (API_3.equalsIgnoreCase(action)) {//从本地存储读取数据
			JSONObject result = new JSONObject();
			result.put("recode", "0");
			result.put("data", getData());
			context.sendBridgeResult(result);
		} else if (API_4.equalsIgnoreCase(action)) {//人脸识别
			mContext = context;
			JSONObject param = event.getParam();
			if (param.containsKey("accname")) {
				accname = param.getString("accname");
			}
			if (param.containsKey("certinum")) {
				certinum = param.getString("certinum");
			}
			mContext = context;
			startFace(accname, certinum);
		} else if (API_5.equalsIgnoreCase(action)) {//启动身份认证
			JSONObject param = event.getParam();
			if (param.containsKey("sjhm")) {
				sjhm = param.getString("sjhm");
			}
			StoreUtils.setStringData("flag1", "1");
			StoreUtils.setStringData("sjhm", sjhm);
			StoreUtils.saveH5Data();
			Intent intent = new Intent("com.melriza.njgjj.sfrz");
			LauncherApplicationAgent.getInstance().getApplicationContext().sendBroadcast(intent);
		} else if (API_6.equalsIgnoreCase(action)) {//按证件号和业务号存储json数据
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
		} else if (API_7.equalsIgnoreCase(action)) {//按证件号和业务号取出json数据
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
		} else if (API_8.equalsIgnoreCase(action)) {//AES加密
			JSONObject param = event.getParam();
			if (param.containsKey("str")) {
				aesSource = param.getString("str");
			}
			JSONObject result = new JSONObject();
			result.put("recode", "0");
			result.put("encryptStr", MockLauncherActivityAgent.aes.encrypt(aesSource));
			context.sendBridgeResult(result);
		} else if (API_9.equalsIgnoreCase(action)) {//保存图片
			mContext = context;
			JSONObject param = event.getParam();
			if (param.containsKey("imgurl")) {
				imgurl = param.getString("imgurl");
			}

			if (param.containsKey("filename")) {
				filename = param.getString("filename");
			}
			saveImage(imgurl, filename);
		} else if (API_10.equalsIgnoreCase(action)) {//归集易提交
			mContext = context;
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
		if (API_1.equalsIgnoreCase(action)) {//判断是否需要登陆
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
				if (StoreUtils.hasUserId()) {//先判断本地是否有userid

					//跳转到登陆界面
					startLogin();
				} else {
					JSONObject result = new JSONObject();
					result.put("recode", "0");
					context.sendBridgeResult(result);
				}
			}
		} else if (API_2.equalsIgnoreCase(action)) {//写入数据到本地存储
			JSONObject param = event.getParam();
			String data = param.getString("data");
			saveData(data);
			JSONObject result = new JSONObject();
			result.put("recode", "0");
			context.sendBridgeResult(result);
		} else if (API_3.equalsIgnoreCase(action)) {//从本地存储读取数据
			JSONObject result = new JSONObject();
			result.put("recode", "0");
			result.put("data", getData());
			context.sendBridgeResult(result);
		} else if (API_4.equalsIgnoreCase(action)) {//人脸识别
			JSONObject param = event.getParam();
			if (param.containsKey("accname")) {
				accname = param.getString("accname");
			}
			if (param.containsKey("certinum")) {
				certinum = param.getString("certinum");
			}
			mContext = context;
			startFace(accname, certinum);
		} else if (API_5.equalsIgnoreCase(action)) {//启动身份认证
			JSONObject param = event.getParam();
			if (param.containsKey("sjhm")) {
				sjhm = param.getString("sjhm");
			}
			StoreUtils.setStringData("flag1", "1");
			StoreUtils.setStringData("sjhm", sjhm);
			StoreUtils.saveH5Data();
			Intent intent = new Intent("com.melriza.njgjj.sfrz");
			LauncherApplicationAgent.getInstance().getApplicationContext().sendBroadcast(intent);
		} else if (API_6.equalsIgnoreCase(action)) {//按证件号和业务号存储json数据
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
		} else if (API_7.equalsIgnoreCase(action)) {//按证件号和业务号取出json数据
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
		} else if (API_8.equalsIgnoreCase(action)) {//AES加密
			JSONObject param = event.getParam();
			if (param.containsKey("str")) {
				aesSource = param.getString("str");
			}
			JSONObject result = new JSONObject();
			result.put("recode", "0");
			result.put("encryptStr", MockLauncherActivityAgent.aes.encrypt(aesSource));
			context.sendBridgeResult(result);
		} else if (API_9.equalsIgnoreCase(action)) {//保存图片
			mContext = context;
			JSONObject param = event.getParam();
			if (param.containsKey("imgurl")) {
				imgurl = param.getString("imgurl");
			}
			if (param.containsKey("filename")) {
				filename = param.getString("filename");
			}
			saveImage(imgurl, filename);
		} else if (API_10.equalsIgnoreCase(action)) {//归集易提交
			mContext = context;
			toGgjySubmit(context, event.getParam());
		} else {
			isHandled = false;
		}
		return isHandled;
	}

	private void startLogin() {
		Context ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
		Intent intent = new Intent();
		intent.setClassName(ctx, LoginActivity.class.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	private void startFace(String fullname, String bodycardnum) {
		Context ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
		Intent intent = new Intent();
		intent.putExtra("fullName", fullname);
		intent.putExtra("bodyCardNumber", bodycardnum);
		intent.setClassName(ctx, FaceCheckActivity.class.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static void saveData(String s) {
		LauncherApplicationAgent.getInstance().getApplicationContext();
		StoreUtils.setStringData("data", s);
	}

	public static String getData() {
		LauncherApplicationAgent.getInstance().getApplicationContext();
		return StoreUtils.getStringData("data");
	}

	private void saveImage(String imgurl, String filename) {
		Context ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
		String name = filename == null ? null : new File(filename).getName();
		if (name != null && (name.equals("..") || name.equals("."))) {
			name = "";
		}
		DonwloadSavePdf.donwloadPdg(ctx, imgurl, name);
	}

	/**
	 * 归集易提交
	 */
	private void toGgjySubmit(H5BridgeContext context, JSONObject params) {
		GgjySubmitUtils ggjySubmitUtils = new GgjySubmitUtils();
		ggjySubmitUtils.submit(context, params);
	}
}
