/*
 * Mutable holder that pairs a city's display name with its sort key; both start null and the
 * setters store any value unchecked.
 */
package com.zalritra.hbzs.bean;

public class CityBean {
    private String CityName;
    private String NameSort;

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String name) {
        CityName = name;
    }

    public String getNameSort() {
        return NameSort;
    }

    public void setNameSort(String sort) {
        NameSort = sort;
    }
}
