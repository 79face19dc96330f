/*
 * Mutable row model for a home-page list: an ItemType tag plus payload fields, each a list of
 * beans or a single QyzxBean. Nothing ties the tag to the payload that gets filled, so callers set
 * the fields that fit the type and the rest stay null. Getters hand back the stored list reference
 * itself, so changes a caller makes to that list show up here.
 */
package com.zalritra.hbzs.bean;

import java.util.List;

public class HomeItem {
    private List<BannerBean> bannerBeans;   //bannerlist

    /**
     * Null until setItemType runs; getItemType then returns null.
     */
    private ItemType itemType;

    private List<YhhdBean> yhhdLists;    //优惠活动

    private List<KsbjBean> ksbj_list;

    private QyzxBean qyzx;    //企业资讯

    public List<ZztcBean> getZztcBeans() {
        return zztcBeans;
    }

    public void setZztcBeans(List<ZztcBean> zztcBeans) {
        this.zztcBeans = zztcBeans;
    }

    private List<ZztcBean> zztcBeans;

    public List<ZsalBean> getZsalBeans() {
        return zsalBeans;
    }

    public void setZsalBeans(List<ZsalBean> zsalBeans) {
        this.zsalBeans = zsalBeans;
    }

    private List<ZsalBean> zsalBeans;

    public List<BannerBean> getBannerBeans() {
        return bannerBeans;
    }

    public void setBannerBeans(List<BannerBean> bannerBeans) {
        this.bannerBeans = bannerBeans;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public List<YhhdBean> getYhhdLists() {
        return yhhdLists;
    }

    public void setYhhdLists(List<YhhdBean> yhhdLists) {
        this.yhhdLists = yhhdLists;
    }

    public List<KsbjBean> getKsbj_list() {
        return ksbj_list;
    }

    public void setKsbj_list(List<KsbjBean> ksbj_list) {
        this.ksbj_list = ksbj_list;
    }

    public QyzxBean getQyzx() {
        return qyzx;
    }

    public void setQyzx(QyzxBean qyzx) {
        this.qyzx = qyzx;
    }
}
