package com.melriza.njgjj.launcher.Bean;

import com.melriza.njgjj.launcher.util.selfnet.HttpResultSubmit;

/**
 * 图片上传（识别）的返回结果，交给 GgjySubmitUtils.UpLoadPicUtilsCallBack.ocrCb。
 * Like every reply of the submit gateway it carries its content in allmsg.
 */
public class UpLoadPicBean extends HttpResultSubmit {
}
