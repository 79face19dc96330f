/*
 * Collects a phone number and verification code after a third-party login whose account was not
 * found, then completes login. The verify button passes the number to HttpUtil.insertData, and
 * handler case 9 stores msgid and runs a countdown on that button. Submit checks the inputs and
 * sends number, code and msgid through HttpUtil.loaderData. Handler case 10 calls
 * HttpUtil.loginBinDing with the last submitted number. Case 12 stores the returned user and
 * either ends with result 5 or opens SetPwdActivity, whose result 5 also ends this screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.bean.User;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.HttpUtil;
import com.zalritra.hbzs.util.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_binding)
public class BindingActivity extends BaseActivity {


    @ViewInject(R.id.binding_number)
    private EditText et_number;
    @ViewInject(R.id.binding_code)
    private EditText etcode;
    @ViewInject(R.id.binding_submit)
    private Button submit;
    @ViewInject(R.id.tv_verify)
    private TextView btnVerify;
    /**
     * Stays empty until a case 9 message arrives, and is overwritten on every tick after that;
     * submit sends whatever value it holds at that moment.
     */
    private String msgid = "";
    /**
     * number is written by the click handler and read later by handler cases 10 and 12, so it
     * always reflects the last click rather than the field's current text.
     */
    private String number, code, psw;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 9:
                    msgid = (String) msg.obj;
                    int time = msg.arg1;
                    // Every tick first greys out and disables the button; only the tick with arg1
                    // equal to 1 restores it. For example, arg1 60 shows "已发送60s" and leaves it
                    // disabled, while arg1 1 re-enables it with "重新获取".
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
                    HttpUtil.loginBinDing(BindingActivity.this, handler, number);
                    break;


                case 12:
                    JSONObject result = (JSONObject) msg.obj;
                    // Either way the returned user becomes Config.user and is saved as logged in.
                    // With isExist "1" the screen closes at once; otherwise a password must still
                    // be set.
                    if (result.getString("isExist").equals("1")) {
                        Config.user = JSON.parseObject(result.getString("user"), new TypeReference<User>() {
                        });
                        StringUtils.saveLoginInfo(BindingActivity.this, "1", Config.user, true);
                        finishActivity();
                    } else {
                        Config.user = JSON.parseObject(result.getString("user"), new TypeReference<User>() {
                        });
                        StringUtils.saveLoginInfo(BindingActivity.this, "1", Config.user, true);
                        Intent pwd = new Intent(BindingActivity.this, SetPwdActivity.class);
                        pwd.putExtra("number", number);
                        // Request code 5; onActivityResult closes this screen only when the child
                        // returns result code 5.
                        startActivityForResult(pwd, 5);
                    }
                    break;

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Event(value = {R.id.back, R.id.binding_submit, R.id.tv_verify},
            type = View.OnClickListener.class)
    private void ClickListener(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.binding_submit:
                number = et_number.getText().toString().trim();
                code = etcode.getText().toString().trim();
                // The checks run in order: non-empty number, code longer than 5 characters, then a
                // valid mobile number. For example, "12345" fails the code check and "123456"
                // passes it. Each failure re-enables submit and shows a toast.
                if (StringUtils.isNotEmpty(number)) {
                    if (code.length() > 5) {
                        if (StringUtils.isMobileNO(number)) {
                            HttpUtil.loaderData(BindingActivity.this, handler,number, code, msgid);

                        } else {
                            submit.setClickable(true);
                            Toast.makeText(this, "手机号码错误，请重新输入", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        submit.setClickable(true);
                        Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    submit.setClickable(true);
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_verify:
                number = et_number.getText().toString().trim();
                if (StringUtils.isMobileNO(number)) {
                    HttpUtil.insertData(BindingActivity.this, handler, number);
                } else {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                }
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, or result 5 with no extras, leaves this screen open.
        if (resultCode == 5) {
            if (data.getExtras() != null) {

                finishActivity();
            }
        }

    }

    /**
     * Result 5 with isOk "1" is what LoginActivity.onActivityResult looks for, so it closes too
     * and the user returns past the login screen.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("isOk", "1");
        setResult(5, intent);
        finish();
    }
}
