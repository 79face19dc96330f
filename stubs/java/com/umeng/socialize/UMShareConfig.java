// Stand-in for the sign-in and share service's option holder (options are only kept).
package com.umeng.socialize;

public class UMShareConfig {
    private boolean openShareEditActivity;
    private boolean needAuthOnGetUserInfo;
    private int sinaAuthType;

    public UMShareConfig isOpenShareEditActivity(boolean open) {
        openShareEditActivity = open;
        return this;
    }

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }

    public UMShareConfig setSinaAuthType(int type) {
        sinaAuthType = type;
        return this;
    }
}
