/*
 * Lets the user set a new password for the number given in the starting intent's "number" extra.
 * The next button hides the keyboard, checks both entries, hashes the first with MD5 and posts
 * phone, password and config values to Config.USERS_PASSWORD_MODIFY. A reply code of 200 reveals
 * the success layout; other codes show the server message. The close button reports isOk=1 with
 * result code 5, and the hardware back key is swallowed.
 */
package com.zalritra.hbzs.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.XUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setpwd)
public class SetPwdActivity extends BaseActivity {
    @ViewInject(R.id.czmm_et_psw)
    private EditText pwd;
    @ViewInject(R.id.czmm_et_psw2)
    private EditText pwdt;
    @ViewInject(R.id.czmm_et_btn)
    private Button btnext;
    @ViewInject(R.id.close)
    private TextView close;
    @ViewInject(R.id.singok)
    RelativeLayout successLayout;

    private String pwd1;
    private String pwd2;
    private String number;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the caller sets no "number" extra, and that value goes
        // straight into the request's phone field.
        number=getIntent().getStringExtra("number");
        btnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                pwd1=pwd.getText().toString().trim();
                pwd2=pwdt.getText().toString().trim();
                // The first entry needs at least 6 characters and the second at least 5. Equality
                // is checked after that, so "abc123" against "abc12" passes both length checks and
                // then fails as a mismatch.
                if(pwd1.length()<6){
                    Toast.makeText(SetPwdActivity.this,"密码长度至少6位",Toast.LENGTH_SHORT).show();
                }else if(pwd2.length()<5){
                    Toast.makeText(SetPwdActivity.this,"请输入确认密码",Toast.LENGTH_SHORT).show();
                }else{
                    if(pwd2.equals(pwd1)){
                        // Only the digest is sent; pwd2 stays in plain text and is not used again.
                        pwd1=StringUtils.getMD5(pwd1);
                        loaderData(pwd1);

                    }else{
                        Toast.makeText(SetPwdActivity.this,"两次密码输入不一致",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /*
    * 找回密码网络请求处理
     */
    private void loaderData(String password) {
        // Insertion order from LinkedHashMap fixes the key order of the JSON that Gson produces.
        Map<String, String> pamas = new LinkedHashMap<String, String>();
        pamas.put("phone",number );
        pamas.put("password", password);
        pamas.put("sequence", Config.SEQUENCE);
        pamas.put("city", Config.CITY);
        pamas.put("terminus", "android");
        final String jsongString = new Gson().toJson(pamas);
        XUtil.Post(Config.USERS_PASSWORD_MODIFY, jsongString, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject recJson = JSONObject.parseObject(result);
                int code = recJson.getInteger("code");
                String message = recJson.getString("message");
                if (code == 200){
                  successLayout.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(SetPwdActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(SetPwdActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    * 回传上一个activity结果并关闭
    */
    private void finishActivity() {
        // The caller receives result code 5 with isOk set to 1, whether or not the request
        // succeeded.
        Intent intent=new Intent();
        intent.putExtra("isOk",1);
        setResult(5,intent);
        finish();
    }
    //关闭输入法
    private void closeKeyboard() {
        View view = getWindow().peekDecorView();
        // peekDecorView can return null before the window's decor exists, so the keyboard is
        // hidden only when a view is available to supply a window token.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //返回键不能点击
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the activity's default back handling, so the
        // back key does not close this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
