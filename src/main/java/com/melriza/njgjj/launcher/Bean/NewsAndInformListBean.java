/*
 * Holds one news or notice list entry as six strings. Each setter returns this, so an entry can be
 * built in one chained expression, for example new
 * NewsAndInformListBean().setTitleId(id).setTitle(t).setCollect(c).
 */
package com.melriza.njgjj.launcher.Bean;

public class NewsAndInformListBean {

    private String titleId;
    private String title;
    private String introduction;
    private String releaseDate;
    private String imgUrl;
    /**
     * Stored as a String, not a boolean, so the values it holds are whatever the caller passes to
     * setCollect.
     */
    private String collect;

    public String getTitleId() {
        return titleId;
    }

    public NewsAndInformListBean setTitleId(String titleId) {
        this.titleId = titleId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NewsAndInformListBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getIntroduction() {
        return introduction;
    }

    public NewsAndInformListBean setIntroduction(String introduction) {
        this.introduction = introduction;
        return this;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public NewsAndInformListBean setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public NewsAndInformListBean setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getCollect() {
        return collect;
    }

    public NewsAndInformListBean setCollect(String collect) {
        this.collect = collect;

        return this;
    }
}
