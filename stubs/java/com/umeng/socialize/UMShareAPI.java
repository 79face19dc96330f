// Stand-in for the sign-in and share service's API: signs in locally, without any outside service.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * getPlatformInfo answers on the main looper as if the user had authorised at once. The openid is
 * the platform name plus a per-install id kept in SharedPreferences "umeng_standin", so the same
 * install always signs in as the same user of that platform.
 */
public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static final String PREFS = "umeng_standin";
    private static final String KEY_INSTALL_ID = "install_id";

    private static UMShareConfig config = new UMShareConfig();

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public void setShareConfig(UMShareConfig shareConfig) {
        config = shareConfig;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<>();
        data.put("openid", platform.name() + "_" + installId());
        data.put("gender", "男");
        data.put("screen_name", platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /** Authorisation never leaves the app here, so there is no result to take over. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private String installId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_INSTALL_ID, id).commit();
        }
        return id;
    }
}
