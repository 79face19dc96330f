/*
 * Holder for one home shortcut: img is a drawable resource id and title is its label. Neither is
 * checked.
 */
package com.zalritra.hbzs.bean;

/**
 * 首页快速入口（图标 + 标题）
 */
public class KsbjBean {
    private int img;
    private String title;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
