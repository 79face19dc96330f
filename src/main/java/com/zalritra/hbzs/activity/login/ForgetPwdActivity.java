/*
 * Resets a forgotten password in two stages on one screen. The verify button sends the number to
 * HttpUtil.insertData, and handler case 9 records msgid and drives the button countdown. The next
 * button sends number, code and msgid through HttpUtil.loaderData. Handler case 10 reads and
 * checks both password fields, then passes the number and the getMD5 result to the private
 * loaderData. That method posts JSON to Config.USERS_PASSWORD_MODIFY. A reply with code 200
 * reopens LoginActivity and closes this screen, and any other reply or a request error appears as
 * a toast.
 */
package com.zalritra.hbzs.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.HttpUtil;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.XUtil;

import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 重置密码
 */
@ContentView(R.layout.activity_forgetpwd)
public class ForgetPwdActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.czmm_et_number)
    private EditText etNumber;
    @ViewInject(R.id.czmm_et_code)
    private EditText etVertifyCode;
    @ViewInject(R.id.czmm_et_btn)
    private Button btnext;
    @ViewInject(R.id.tv_verify)
    private TextView btnVerify;
    @ViewInject(R.id.czmm_et_psw)
    private EditText pwd;
    @ViewInject(R.id.czmm_et_psw2)
    private EditText pwdt;

    private String number;
    private String vertify;
    /**
     * Empty until the first case 9 message; it is sent alongside the number and code when next is
     * pressed.
     */
    private String msgid = "";
    private String title;

    /**
     * Static entry point that puts the given text into the "title" extra. LoginActivity calls it
     * with its own label.
     */
    public static void openActivity(Context context, String title) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number = etNumber.getText().toString().trim();
                vertify = etVertifyCode.getText().toString().trim();
                // The phone number is checked before the code, so an invalid number reports only
                // the number error, even when the code is also empty.
                if (StringUtils.isMobileNO(number)) {
                    if (StringUtils.isNotEmpty(vertify)) {
                        HttpUtil.loaderData(ForgetPwdActivity.this, handler, number, vertify, msgid);
                    } else {
                        Toast.makeText(ForgetPwdActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ForgetPwdActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number = etNumber.getText().toString().trim();
                if (StringUtils.isMobileNO(number)) {
                    // Only a number that passes isMobileNO is sent; the countdown starts only when
                    // handler case 9 messages arrive.
                    HttpUtil.insertData(ForgetPwdActivity.this, handler, number);
                } else {
                    Toast.makeText(ForgetPwdActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The password argument is expected to be already hashed; case 10 passes the getMD5 result.
     * LinkedHashMap keeps insertion order, so Gson writes the keys as phone, password, sequence,
     * city.
     */
    private void loaderData(String phone, String password) {
        LinkedHashMap params = new LinkedHashMap();
        params.put("phone", phone);
        params.put("password", password);
        params.put("sequence", Config.SEQUENCE);
        params.put("city", Config.CITY);
        String query = new Gson().toJson(params);
        XUtil.Post(Config.USERS_PASSWORD_MODIFY, query, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jobj = JSONObject.parseObject(result);
                // The reply must carry an integer code and a message. Only 200 counts as success.
                int code = jobj.getInteger("code");
                String message = jobj.getString("message");
                if (code == 200) {
                    // Starts a fresh LoginActivity and finishes this one. LoginActivity finished
                    // itself before opening this screen, so back does not return here.
                    Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Concatenating with "" turns a null message into the text "null" instead of
                    // passing null to the toast.
                    Toast.makeText(ForgetPwdActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(ForgetPwdActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 9:
                    // Same countdown handling as in BindingActivity: each tick disables the
                    // button, and only arg1 equal to 1 re-enables it with "重新获取".
                    msgid = (String) msg.obj;
                    int time = msg.arg1;
                    btnVerify.setBackground(getResources().getDrawable(R.drawable.bg_edittext));
                    btnVerify.setTextColor(getResources().getColor(R.color.gray_999999));
                    btnVerify.setClickable(false);
                    if (time == 1) {
                        btnVerify.setBackground(getResources().getDrawable(R.drawable.bg_edittext_brown));
                        btnVerify.setTextColor(getResources().getColor(R.color.white));
                        btnVerify.setClickable(true);
                        btnVerify.setText("重新获取");
                    } else {
                        btnVerify.setText("已发送" + time + "s");
                    }
                    break;


                case 10:
                    // The number is re-read from the field here, so a number edited after the code
                    // was sent is the one used for the password change.
                    number = etNumber.getText().toString().trim();
                    String psw1 = pwd.getText().toString().trim();
                    String psw2 = pwdt.getText().toString().trim();
                    // Checks run in order: first field non-empty, second non-empty, both equal,
                    // then StringUtils.isNotPsw. For example, "abc123" against "abc124" stops at
                    // the mismatch toast. When isNotPsw returns false, this branch does nothing
                    // further.
                    if (StringUtils.isNotEmpty(psw1)) {
                        if (StringUtils.isNotEmpty(psw2)) {
                            if (psw1.equals(psw2)) {
                                boolean notPsw = StringUtils.isNotPsw(psw1, psw2);
                                if (notPsw) {
                                    // The value sent is what StringUtils.getMD5 returns, not the
                                    // typed text.
                                    String psw = StringUtils.getMD5(psw1);
                                    loaderData(number, psw);
                                }
                            } else Toast.makeText(ForgetPwdActivity.this, "两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(ForgetPwdActivity.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(ForgetPwdActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();

                    break;

            }

        }
    };

}
