/*
 * Serializable leaf entry nested under FunctionItem through its subList. It repeats FunctionItem's
 * id, name, link and two icon strings, adds a description string and has no list of its own, so
 * the tree stops here.
 */
package com.melriza.njgjj.launcher.Bean;

import java.io.Serializable;

public class FunctionItemSub implements Serializable{
	private String funcdesc;
	private String funcicon;
	private String funcid;
	private String funclink;
	private String funcname;

	private String funcicon2;

	public String getFuncdesc() {
		return funcdesc;
	}

	public void setFuncdesc(String funcdesc) {
		this.funcdesc = funcdesc;
	}

	public String getFuncicon() {
		return funcicon;
	}

	public void setFuncicon(String funcicon) {
		this.funcicon = funcicon;
	}

	public String getFuncid() {
		return funcid;
	}

	public void setFuncid(String funcid) {
		this.funcid = funcid;
	}

	public String getFunclink() {
		return funclink;
	}

	public void setFunclink(String funclink) {
		this.funclink = funclink;
	}

	public String getFuncname() {
		return funcname;
	}

	public void setFuncname(String funcname) {
		this.funcname = funcname;
	}

	public String getFuncicon2() {
		return funcicon2;
	}

	public void setFuncicon2(String funcicon2) {
		this.funcicon2 = funcicon2;
	}
}
