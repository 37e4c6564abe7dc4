// Stand-in for the antui segment item model: one tab's name.
package com.alipay.mobile.antui.model;

public class ItemCategory {

    public String categoryname;

    public ItemCategory() {
    }

    public ItemCategory(String categoryname) {
        this.categoryname = categoryname;
    }
}
