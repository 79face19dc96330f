/*
 * Mutable holder for one promotion record: six String fields behind plain getters and setters with
 * no validation, so each value stays null until it is set.
 */
package com.zalritra.hbzs.bean;

public class YhhdBean {
    /**
     * The identifier is a String, so compare it with equals, not ==.
     */
    private String privilegeId;
    private String imgUrl;
    private String privilegeName;
    private String details;
    /**
     * Held as plain text, so no date parsing or format check happens here.
     */
    private String startTime;
    private String overview;

    public String getPrivilegeId() {
        return privilegeId;
    }

    public void setPrivilegeId(String privilegeId) {
        this.privilegeId = privilegeId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPrivilegeName() {
        return privilegeName;
    }

    public void setPrivilegeName(String privilegeName) {
        this.privilegeName = privilegeName;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }
}
