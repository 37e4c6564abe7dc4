/*
 * Serializable holder for a server reply with a result code (recode), a message and a full message
 * (allmsg).
 */
package com.melriza.njgjj.launcher.util.selfnet;

import java.io.Serializable;

/**
 * 访问网络司一 的封装类
 * 
 */

public class HttpResult implements Serializable {
	private String recode;
	private String msg;
	private String allmsg;

	public String getRecode() {
		return recode;
	}

	public void setRecode(String recode) {
		this.recode = recode;
	}

	/**
	 * Returns the same msg field as getMsg.
	 */
	public String getErrorMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAllmsg() {
		return allmsg;
	}

	public void setAllmsg(String allmsg) {
		this.allmsg = allmsg;
	}

	public String getMsg() {
		return msg;
	}
}
