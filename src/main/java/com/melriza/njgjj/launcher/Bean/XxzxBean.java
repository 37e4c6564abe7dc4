package com.melriza.njgjj.launcher.Bean;

import java.io.Serializable;

/**
 * 消息中心的一条消息（ggxxzx01 返回的 resultpub 数组元素）。
 * msgid identifies the message, title and tsmsg are the pop-up's title and text.
 */
public class XxzxBean implements Serializable {
    private String msgid;
    private String title;
    private String tsmsg;

    public String getMsgid() {
        return msgid;
    }

    public String getTitle() {
        return title;
    }

    public String getTsmsg() {
        return tsmsg;
    }
}
