/*
 * Collects a phone number, SMS code and password to create an account. Tapping the verify text
 * checks the phone and hands it, with the handler, to HttpUtil.insertData. Messages with what 9
 * then drive a countdown on that button and store the message id. Tapping register checks all
 * three fields, replaces the password with its MD5 digest and passes phone, code and stored msgid
 * to HttpUtil.loaderData. A what-10 message on the handler then calls register(), which posts JSON
 * to Config.REGISTER and reveals the success layout when the reply's code is 200.
 */
package com.zalritra.hbzs.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.WebViewActivity;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.HttpUtil;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.Tools;
import com.zalritra.hbzs.util.XUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.sing_et_number)
    private EditText etNumber;
    @ViewInject(R.id.sing_et_code)
    private EditText etVertifyCode;
    @ViewInject(R.id.sing_tv_verify)
    private TextView btnVerify;
    @ViewInject(R.id.singok)
    RelativeLayout successLayout;
    @ViewInject(R.id.sing_et_btn)
    private Button btnRegister;
    @ViewInject(R.id.sing_et_psw)
    private EditText etPsw;
    @ViewInject(R.id.sing_tv_xy)
    private TextView xy;

    /**
     * msgid stays empty until a what-9 message arrives, and is sent with the register tap. The
     * other three are overwritten from the inputs on each tap.
     */
    private String msgid = "";
    private String phone = "";
    private String psw = "";
    private String yzm = "";

    //获取验证码处理
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A what-9 message carries the message id in obj and the seconds left in arg1.
                // Every such message greys the button out first, then re-enables it when arg1
                // reaches 1.
                case 9:
                    msgid = (String) msg.obj;
                    int time = msg.arg1;
                    btnVerify.setBackgroundColor(getResources().getColor(R.color.yellow_ff9800));
                    btnVerify.setClickable(false);
                    if (time == 1) {
                        btnVerify.setBackgroundColor(getResources().getColor(R.color.green_7cbd13));
                        btnVerify.setClickable(true);
                        btnVerify.setText("获取验证码");
                    } else {
                        // For example, arg1 of 30 shows "30秒后重新发送" and keeps the button
                        // unclickable.
                        btnVerify.setText(time + "秒后重新发送");
                    }
                    break;
                // A what-10 message starts the account request, so register() runs only after
                // something posts 10 to this handler.
                case 10:
                    register();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    //button点击事件
    @Event(type = View.OnClickListener.class, value = {R.id.sing_tv_verify, R.id.sing_tv_xy, R.id.close, R.id.sing_et_btn, R.id.back})
    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.sing_tv_verify:
                // The trimmed number is kept in the field, so finishActivity later returns
                // whatever the last verify or register tap read.
                phone=etNumber.getText().toString().trim();
                if(StringUtils.isMobileNO(phone)){
                    HttpUtil.insertData(this,handler,phone);
                }else {
                    Toast.makeText(this,"请输入正确手机号",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sing_tv_xy:
                WebViewActivity.openActivity(this,"用户协议","agreement","","0");
                break;
            case R.id.close:
                finishActivity();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.sing_et_btn:
                phone=etNumber.getText().toString().trim();
                psw=etPsw.getText().toString().trim();
                yzm=etVertifyCode.getText().toString().trim();
                // Checks run in order: phone format, then code, then password. The first failure
                // shows its toast and nothing is sent.
                if(StringUtils.isMobileNO(phone)){
                    if(StringUtils.isNotEmpty(yzm)){
                        if(StringUtils.isNotEmpty(psw)){
                            // Hashing overwrites psw itself, so register() and finishActivity both
                            // see the MD5 digest rather than the typed text.
                            psw=StringUtils.getMD5(psw);
                            HttpUtil.loaderData(this,handler,phone,yzm,msgid);
                        }else{
                            Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this,"请输入正确手机号",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /*
    * 注册网络请求处理
     */
    private void register() {
        // LinkedHashMap keeps insertion order, so Gson writes the JSON keys in exactly this order.
        Map<String, String> pamas = new LinkedHashMap<String, String>();
        pamas.put("userName",phone );
        pamas.put("password", psw);
        pamas.put("sequence", Config.SEQUENCE);
        pamas.put("city", Config.CITY);
        pamas.put("terminus", "android");
        pamas.put("version", Tools.getAppVersionName(this));
        final String jsongString = new Gson().toJson(pamas);
        XUtil.Post(Config.REGISTER, jsongString, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject recJson = JSONObject.parseObject(result);
                int code = recJson.getInteger("code");
                String message = recJson.getString("message");
                // Only a reply code of 200 shows the success layout. Any other code shows the
                // server's message and leaves the form as it was.
                if (code == 200){
                    successLayout.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(RegisterActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(RegisterActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
    /*
    * 注册成功后，回传给上一个activity帐号密码
     */
    private void finishActivity() {
        // Returns the number and the stored psw to the caller with result code 4. psw is the MD5
        // digest if a register tap passed validation, otherwise the trimmed text or an empty
        // string.
        Intent intent = new Intent();
        intent.putExtra("number", phone);
        intent.putExtra("psw", psw);
        setResult(4, intent);
        finish();
    }

}
