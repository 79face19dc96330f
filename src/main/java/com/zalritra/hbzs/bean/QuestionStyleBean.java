package com.zalritra.hbzs.bean;

/**
 * 问题分类。check 表示当前是否选中。
 */
public class QuestionStyleBean {
    private String style;
    private String classifyId;
    private boolean check;

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
