/*
 * Serializable record of one function entry: id, name, link, two icon strings and a nested list of
 * FunctionItemSub entries. The nested list serializes along with it because FunctionItemSub is
 * Serializable too, as long as the List implementation passed to setSubList is serializable.
 */
package com.melriza.njgjj.launcher.Bean;

import java.io.Serializable;
import java.util.List;

public class FunctionItem implements Serializable {
    private String funcicon;
    private String funcid;
    private String funclink;
    private String funcname;
    private String funcicon2;
    /**
     * Null until setSubList is called, because nothing here creates the list; callers reading it
     * must handle null.
     */
    private List<FunctionItemSub> subList;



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

    public List<FunctionItemSub> getSubList() {
        return subList;
    }

    public void setSubList(List<FunctionItemSub> subList) {
        this.subList = subList;
    }

    public String getFuncicon2() {
        return funcicon2;
    }

    public void setFuncicon2(String funcicon2) {
        this.funcicon2 = funcicon2;
    }
}
