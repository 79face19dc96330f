/*
 * Settings screen that shows the installed version and the size of the app's internal cache, and
 * turns each tapped row into an action: a version check, logout, cache clearing, feedback,
 * password change, an invitation share page, the user agreement or the about page. The feedback,
 * password and invitation rows read the static Config.user and send the user to LoginActivity when
 * it is null. The version check runs through HttpUtil and reports back by posting messages to the
 * handler field. The context field is set in onCreate, and getCacheSize and the handler's toast
 * depend on it.
 */
package com.zalritra.hbzs.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.MainActivity;
import com.zalritra.hbzs.activity.NewVersionActivity;
import com.zalritra.hbzs.activity.WebViewActivity;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.activity.login.ForgetPwdActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.app.MyApp;
import com.zalritra.hbzs.dialog.CautionDialog;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.DataCleanManager;
import com.zalritra.hbzs.util.HttpUtil;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.Tools;
import com.zalritra.hbzs.util.UIUtil;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity {
    /**
     * Assigned in onCreate; getCacheSize dereferences it, so it must not be called before onCreate
     * has run.
     */
    private Context context;
    @ViewInject(R.id.setig_dqversion)
    private TextView dqversion;
    @ViewInject(R.id.setig_filesize)
    private TextView filesize;
    @ViewInject(R.id.setig_yqxz)
    private LinearLayout ll_yqxz;
    @ViewInject(R.id.setig_xgmm)
    private LinearLayout ll_xgmm;
    @ViewInject(R.id.setig_yhxy)
    private LinearLayout ll_yhxy;
    @ViewInject(R.id.setig_tcdl)
    private Button ll_tcdl;
    @ViewInject(R.id.setig_suggest)
    private LinearLayout ll_suggest;
    @ViewInject(R.id.setig_qkhc)
    private LinearLayout ll_qkhc;
    @ViewInject(R.id.setig_jcgx)
    private LinearLayout ll_jcgx;
    @ViewInject(R.id.setig_gywm)
    private LinearLayout ll_gywm;
    private String fileSize;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setActionBarTitle("设置");
        dqversion.setText(Tools.getAppVersionName(this));
        filesize.setText(getCacheSize());
    }

    /**
     * xUtils routes clicks on exactly these eight ids here, so a new row needs its id added to
     * this list as well as a case in the switch.
     */
    @Event(type = View.OnClickListener.class,
            value = {R.id.setig_jcgx, R.id.setig_gywm, R.id.setig_tcdl, R.id.setig_suggest,
                    R.id.setig_qkhc, R.id.setig_yhxy, R.id.setig_xgmm, R.id.setig_yqxz})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setig_jcgx:
                // The installed version code and the handler are passed in, and the result comes
                // back later as message 12 or 13 in handleMessage below.
                HttpUtil.checkVersion( handler, this, Tools.getAppVersionCode( this ) );
                break;
            case R.id.setig_gywm:
                startActivity(new Intent(this,GywmActivity.class));
                break;
            case R.id.setig_tcdl:
                if (Config.user==null){
                    Toast.makeText(this, "您还没有登录！不能使用此操作!", Toast.LENGTH_SHORT).show();
                }else {
                    // Logout overwrites the stored login info, clears the static user and sends
                    // message 1 to the application handler. It then opens MainActivity and
                    // finishes this screen so that Back does not return to settings.
                    StringUtils.saveLoginInfo(this,"0",null,true);
                    Config.user=null;
                    MyApp.handler.sendEmptyMessage(1);
                    startActivity(new Intent(this,MainActivity.class));
                    finish();
                }
                break;
            case R.id.setig_suggest:
                if (Config.user == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, JyActivity.class));
                }
                break;
            case R.id.setig_qkhc:
                CautionDialog dialog = new CautionDialog(this);
                dialog.setTitle(R.string.ts);
                dialog.setMsg( R.string.qlncxi);
                dialog.setSure("清除缓存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Uses the application context, so clearing does not depend on this
                        // activity's lifetime.
                        DataCleanManager.clearAllCache(getApplicationContext());
                        // The size is recomputed after clearing so the label shows what remains
                        // instead of the old total.
                        filesize.setText(getCacheSize());
                        dialogInterface.dismiss();
                    }
                });
                dialog.setCancel("稍后清理", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                // The dialog is built from the title, message and buttons set above before show()
                // displays it.
                dialog.create();
                dialog.show();
                break;
            case R.id.setig_yhxy:
                // The last two arguments are passed through unchanged to WebViewActivity.
                WebViewActivity.openActivity(context, "用户协议", "agreement", "", "0");
                break;
            case R.id.setig_xgmm:
                if (Config.user==null){
                    startActivity(new Intent(this,LoginActivity.class));
                }else {
                    Intent intent = new Intent(SettingsActivity.this, ForgetPwdActivity.class);
                    intent.putExtra("title","修改密码");
                    startActivity(intent);
                }

                break;
            case R.id.setig_yqxz:
                if (Config.user==null){
                    startActivity(new Intent(this,LoginActivity.class));
                }else {
                    // Only logged-in users reach the share page; the "isshare=1" parameter is
                    // passed along to WebViewShareActivity.
                    WebViewShareActivity.openActivity(context, "邀请下载", "share", "isshare=1", "0", "");
                }
                break;
        }
    }

    // 12: a newer version is available; 13: already up to date
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What identifies each message is msg.what, and any value other than 12 or 13 is
            // ignored.
            super.handleMessage(msg);
            switch (msg.what) {
                case 12:
                    // The cast needs msg.obj to be a fastjson JSONObject; getString returns null
                    // for any of the keys apkUrl, version or content that is absent.
                    final JSONObject versionInfo = (JSONObject) msg.obj;
                    // The download URL is kept in static Config before NewVersionActivity is
                    // opened, and only the version and content strings are passed to it.
                    Config.apkUrl = versionInfo.getString("apkUrl");
                    NewVersionActivity.openActivity( SettingsActivity.this, versionInfo.getString("version"), versionInfo.getString("content") );
                    break;
                case 13:
                    UIUtil.toast(context,"已经是最新版本!");
                    break;
            }
        }
    };

    /**
     * Only the directory returned by getCacheDir() is measured, and Tools.getFormatSize turns the
     * byte total into display text. If measuring or formatting throws, the method returns an empty
     * string, so the label shows blank instead of failing.
     */
    public String getCacheSize() {
        String fileSize = "";
        File cacheDir = context.getCacheDir();
        try {
            fileSize = Tools.getFormatSize( DataCleanManager.getFolderSize(cacheDir) );
        } catch (Exception e) {
            e.toString();
        }
        return fileSize;
    }
}
