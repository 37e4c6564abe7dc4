package com.melriza.njgjj.launcher.Bean;

import java.io.Serializable;

/**
 * 在线咨询的一条聊天记录，由 ZxzxAdapter 显示。
 * msgfrom "IN" is a message from the centre (incoming row), anything else the user's own
 * (outgoing row). date is "yyyy-MM-dd HH:mm:ss" (the adapter reads its first 16 characters).
 * cmd "picture" means msg is an image URL, otherwise msg is plain text.
 */
public class ZxzxBean implements Serializable {
    private String msgfrom;
    private String date;
    private String msg;
    private String cmd;

    public ZxzxBean(String msgfrom, String date, String msg, String cmd) {
        this.msgfrom = msgfrom;
        this.date = date;
        this.msg = msg;
        this.cmd = cmd;
    }

    public String getMsgfrom() {
        return msgfrom;
    }

    public String getDate() {
        return date;
    }

    public String getMsg() {
        return msg;
    }

    public String getCmd() {
        return cmd;
    }
}
