/*
 * Treats a reply as successful only when its recode equals "000000"; a null recode gives false.
 */
package com.melriza.njgjj.launcher.util.selfnet;

public class ZipErrorServerFunc<T extends HttpResult> {
	
	/**
	 * zip验证返回的正确码
	 * @param result
	 * @return
	 */
	public boolean zipServerFunc(T result) {
		if ("000000".equals(result.getRecode())) {
			return true;
		}else{
			return false;
		}
	}

}
