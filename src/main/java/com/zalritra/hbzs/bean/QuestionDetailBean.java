package com.zalritra.hbzs.bean;

/**
 * 问题回复。dztype 为 "0" 表示还没点赞。
 */
public class QuestionDetailBean {

    private String avatarUrl;
    private String author;
    private String content;
    private String createTime;
    private String count;
    private String bbsReplyId;
    private String nickName;
    private String dztype;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getBbsReplyId() {
        return bbsReplyId;
    }

    public void setBbsReplyId(String bbsReplyId) {
        this.bbsReplyId = bbsReplyId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDztype() {
        return dztype;
    }

    public void setDztype(String dztype) {
        this.dztype = dztype;
    }
}
