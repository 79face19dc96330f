/*
 * Signs a user in by phone and password, or through WeChat or QQ authorization. Password login
 * posts userName, the hashed password and device fields to Config.LOGIN. A 200 reply sets
 * Config.IS_LOGIN_CHANGE_STATE, stores the user in Config.user and saves login info. Third-party
 * login runs through authListener, which copies openid, gender and screen_name into static fields
 * and calls HttpUtil.loginThird. Handler case 13 then either completes login or opens
 * BindingActivity for request 5, whose result 5 closes this screen. onResume reads the intent's
 * message extra to decide whether a successful login finishes this screen or starts MainActivity.
 */
package com.zalritra.hbzs.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.MainActivity;
import com.zalritra.hbzs.app.MyApp;
import com.zalritra.hbzs.bean.User;
import com.zalritra.hbzs.dialog.CautionDialog;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.HttpUtil;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.XUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 账号登录
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    /**
     * These static fields are shared across the app and keep their values between launches of this
     * screen. authListener fills them, and each completion that includes an openid clears the
     * other platform's openid.
     */
    public static String Wxopenid = "";
    public static String QQopenid = "";
    public static String gender = "";
    /**
     * Keeps this default text until an authorization returns a screen_name key.
     */
    public static String screen_name = "用户名";
    public static String loginType = "";

    @ViewInject(R.id.btn_login)
    private Button btn_login;
    @ViewInject(R.id.btn_register)
    private Button btn_register;
    @ViewInject(R.id.btn_forPsw)
    private Button btn_forPsw;
    @ViewInject(R.id.et_number)
    private EditText et_number;
    @ViewInject(R.id.et_psw)
    private EditText et_psw;
    @ViewInject(R.id.ll_wxdl)
    private LinearLayout ll_wxdl;
    @ViewInject(R.id.ll_qqdl)
    private LinearLayout ll_qqdl;
    private String number;
    private String psw;

    /**
     * True unless the launching intent carries a message extra; onResume sets it before any login
     * can finish.
     */
    private boolean goactivity = true;

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
        String username = preferences.getString("username", "");
        // A stored username of at most 5 characters is ignored. For example, "13800" is not shown,
        // while an 11-digit number is prefilled.
        if (username.length() > 5){
            et_number.setText(username);
        }
        //微信登陆
        ll_wxdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The platform's answer arrives in authListener. The SDK's activity result reaches
                // it through the forwarding in onActivityResult.
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
            }
        });
        //QQ登录
        ll_qqdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
            }
        });

    }


    @Event(value = {R.id.back, R.id.btn_forPsw, R.id.btn_register, R.id.btn_login}, type = View.OnClickListener.class)
    @SuppressLint("ResourceAsColor")
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.back://返回
                finish();
                break;

            case R.id.btn_forPsw://忘记密码
                // This screen finishes, so a successful reset comes back through a new
                // LoginActivity started by ForgetPwdActivity.
                ForgetPwdActivity.openActivity(LoginActivity.this, "重置密码");
                finish();
                break;

            case R.id.btn_login://登录
                number = et_number.getText().toString().trim();
                psw = et_psw.getText().toString().trim();
                // Checks run in order: non-empty number, non-empty password, valid mobile number.
                // Each failure shows one toast and sends nothing.
                if (StringUtils.isNotEmpty(number)) {
                    if (StringUtils.isNotEmpty(psw)) {
                        if (StringUtils.isMobileNO(number)) {
                            // The psw field is overwritten with the getMD5 result, so the typed
                            // text is not kept after a valid submit.
                            psw = StringUtils.getMD5(psw);
                            login(number, psw);
                        } else {
                            Toast.makeText(this, "手机号码错误，请重新输入", Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_register://注册
                // Request code 4; onActivityResult takes no action for result code 4.
                startActivityForResult(new Intent(this, RegisterActivity.class), 4);
                break;


        }
    }

    /**
     * Same JSON layout as ForgetPwdActivity's request, plus the push registrationID held in MyApp.
     * The login response nests the user under result.user.
     */
    private void login(String phone, String password) {
        LinkedHashMap params = new LinkedHashMap();
        params.put("userName", phone);
        params.put("password", password);
        params.put("sequence", Config.SEQUENCE);
        params.put("city", Config.CITY);
        params.put("registrationID", MyApp.registrationID);
        String query = new Gson().toJson(params);
        XUtil.Post(Config.LOGIN, query, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                JSONObject jobj = JSONObject.parseObject(result);
                int code = jobj.getInteger("code");
                String message = jobj.getString("message");
                if (code == 200) {
                    Config.IS_LOGIN_CHANGE_STATE = true;
                    Config.user = JSON.parseObject(jobj.getJSONObject("result").getString("user"), new TypeReference<User>() {
                    });
                    StringUtils.saveLoginInfo(LoginActivity.this, "1", Config.user, true);
                    // With goactivity true the screen simply closes back to its caller. When it
                    // was launched with a message, MainActivity is started and this screen stays
                    // in the back stack.
                    if (goactivity) {
                        finish();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(LoginActivity.this, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 13:
                    JSONObject result = (JSONObject) msg.obj;
                    // isExist "1" means the openid already has an account, so it logs in exactly
                    // like the password path. Otherwise BindingActivity collects a phone number
                    // under request 5.
                    if (result.getString("isExist").equals("1")) {
                        Config.IS_LOGIN_CHANGE_STATE = true;
                        Config.user = JSON.parseObject(result.getString("user"), new TypeReference<User>() {
                        });
                        StringUtils.saveLoginInfo(LoginActivity.this, "1", Config.user, true);
                        LoginActivity.this.finish();

                    } else {
                        Intent intent = new Intent(LoginActivity.this, BindingActivity.class);
                        startActivityForResult(intent, 5);
                    }


                    break;

            }
        }
    };


    //授权相关的监听类
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Each key is matched by name, so the order of entries in the map does not matter. The
            // platform decides which openid field is set, and the other one is blanked.
            Set<String> key = map.keySet();
            for (String s : key) {
                if (s.equals("openid")) {
                    if (share_media.equals(SHARE_MEDIA.QQ)) {
                        QQopenid = map.get(s);
                        Wxopenid = "";
                    } else {
                        QQopenid = "";
                        Wxopenid = map.get(s);
                    }
                }
                if (s.equals("gender")) {
                    gender = map.get(s);
                }
                if (s.equals("screen_name")) {
                    screen_name = map.get(s);
                }
            }

            //调用后台数据，判断用户列表，用户列表已存在，表示已经绑定过手机号
            if (!QQopenid.equals("") || !Wxopenid.equals("")) {
                HttpUtil.loginThird(LoginActivity.this, handler, Wxopenid, QQopenid);

            } else {
                toastMsg("请重新授权");
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // For QQ a toast appears only when the error message contains "2008", and other QQ
            // errors show nothing. For other platforms the raw message is shown.
            if (share_media.equals(SHARE_MEDIA.QQ)) {
                if (throwable.getMessage().contains("2008")) {
                    toastMsg("没有安装应用,请安装后重试");
                }
            } else {
                toastMsg("错误" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by result code. Code 4 does nothing. Code 5 with extras closes the
        // screen after BindingActivity succeeds. Every other code goes to UMShareAPI so the SDK
        // can finish its authorization, which means codes 4 and 5 never reach the SDK.
        if (resultCode == 4) {
            if (data.getExtras() != null) {
            }
        } else if (resultCode == 5) {
            if (data.getExtras() != null) {
                LoginActivity.this.finish();
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The message extra is read on every resume, so the dialog reappears each time the screen
        // returns to the foreground while that intent is current.
        String message = getIntent().getStringExtra("message");
        if (message != null) {
            goactivity = false;
            CautionDialog dialog = new CautionDialog(this);
            dialog.setTitle(R.string.ts);
            dialog.setMsg(message);
            dialog.setSure("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create();
            dialog.show();
        } else goactivity = true;

    }
}
