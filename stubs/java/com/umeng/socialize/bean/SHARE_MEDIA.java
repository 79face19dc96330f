// Stand-in for the sign-in and share service's platform enum.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    QQ
}
