package com.melriza.njgjj.launcher.util.selfnet;

import java.io.Serializable;

/**
 * 访问网络司一 的封装类
 * 
 */

public class HttpResultSubmit implements Serializable {
	/**
	 * Holds only allmsg, the field of the same name in HttpResult.
	 */
	private String allmsg;

	public String getAllmsg() {
		return allmsg;
	}

	public void setAllmsg(String allmsg) {
		this.allmsg = allmsg;
	}
	
	
}
