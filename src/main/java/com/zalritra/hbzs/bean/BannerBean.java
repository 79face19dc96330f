/*
 * Plain holder for one home banner: image url, target url, advertise id, title and style. Each
 * field has a getter and setter, with no checks.
 */
package com.zalritra.hbzs.bean;

/**
 * 首页轮播图
 */
public class BannerBean {

    private String imgUrl;
    /**
     * url and advertiseId fit the url and advertiseId parameters of
     * WebViewShareActivity.openActivity(context, title, url, kind, advertiseId).
     */
    private String url;
    private String advertiseId;
    private String title;
    private String style;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdvertiseId() {
        return advertiseId;
    }

    public void setAdvertiseId(String advertiseId) {
        this.advertiseId = advertiseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
