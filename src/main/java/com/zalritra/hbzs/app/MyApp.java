/*
 * Starts when the process does: stores the application context in a static field, then initialises
 * the xUtils, Bugly crash reporting, UMeng share and JPush push libraries in that order. Other
 * classes read the context through getContext and share the public static fields as process-wide
 * mutable state.
 */
package com.zalritra.hbzs.app;

import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.zalritra.hbzs.util.Tools;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import org.xutils.x;

public class MyApp extends MultiDexApplication {
    /**
     * Null until onCreate runs, so getContext returns null if called before the application is
     * created.
     */
    private static Context mContext;

    public static Handler handler=null;
    /**
     * Starts null, and nothing in this class assigns it.
     */
    public static String registrationID = null;
    public static boolean ISLOGIN = true;   //是否登录
    public static int VIDEOPLAYINDEX = 0;    //视频顺序播放

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because the crash-report version lookup just below reads mContext.
        mContext = getApplicationContext();
        x.Ext.init(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        CrashReport.setAppVersion(getApplicationContext(), Tools.getAppVersionName(mContext));
        initUMeng();
        JPushInterface.init(this);
    }

    public static Context getContext() {
        return mContext;
    }

    private void initUMeng() {
        //各个平台的配置，建议放在全局Application或者程序入口
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        UMShareConfig config = new UMShareConfig();
        config.isOpenShareEditActivity(true);
        config.isNeedAuthOnGetUserInfo(true);
        config.setSinaAuthType(1);
        UMShareAPI.get(getApplicationContext()).setShareConfig(config);
    }
}
