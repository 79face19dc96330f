package com.zalritra.hbzs.bean;

/**
 * 用户信息。LOGIN、USERS_CENTER 等接口的 result.user 由 fastjson 解析成本类，所以需要无参构造和 setter。
 */
public class User {

    private String userId;
    private String userName;
    private String nickName;
    private String avatar;
    private String gender;
    private String integral;
    private String collectNum;
    private String attentonNum;
    private String identity;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getAttentonNum() {
        return attentonNum;
    }

    public void setAttentonNum(String attentonNum) {
        this.attentonNum = attentonNum;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
