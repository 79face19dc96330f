/*
 * Collects a suggestion of 5 to 200 characters and posts it with the user id, sequence and city. A
 * success closes the screen. A TextWatcher updates the character counter after each edit. The
 * submit button is bound through an xUtils @Event method, which checks the length before saveData;
 * saveData rejects emoji before anything is sent.
 */
package com.zalritra.hbzs.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;

import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_settingjy)
public class JyActivity extends BaseActivity {


    @ViewInject(R.id.wdjy_content)
    private EditText con;
    @ViewInject(R.id.wdjy_tj)
    private Button tj;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("建议");
        //输入字体监听器
        con.addTextChangedListener(new TextWatcher());
    }
    class TextWatcher implements android.text.TextWatcher {

        /**
         * Counter view. It is looked up again on every edit, not cached once.
         */
        private TextView view; //显示字符
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            view = (TextView) JyActivity.this.findViewById(R.id.textnumber);
            int num = s.length();
            // Shows the current length against the 200 limit also used in onViewClicked, e.g. 12
            // characters shows "12/200".
            view.setText(num + "/" + 200);               //显示已经输入的字数
        }
    }

    @Event(type = View.OnClickListener.class,
            value = {R.id.wdjy_tj})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wdjy_tj:
                // Both bounds are inclusive: 4 characters is rejected, 5 and 200 are accepted, and
                // 201 is rejected with the same toast.
                if( con.getText().length() >= 5 && con.getText().length() <=200) {
                    saveData(con.getText().toString());
                }else{
                    Toast.makeText(this,R.string.set_jyzs3,Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * 发送数据
     */
    private void saveData( String content){
        // The emoji check comes before the request is built, so content with emoji is never sent
        // and the screen stays open for editing.
        if (StringUtils.containsEmoji(content)) {
            UIUtil.toast(this,"内容不可含有表情");
            return;
        }

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Reads the user id straight from Config.user, so this screen relies on a logged-in user.
        params.put("userId", Config.user.getUserId());
        params.put("content",content);
        params.put("sequence", Config.SEQUENCE);
        params.put("city",Config.CITY);

        String param = new Gson().toJson(params);
        XUtil.Post(Config.USERS_SUGGEST, param, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject json = JSONObject.parseObject(result);
                int code = json.getInteger("code");
                String msg = json.getString("message");
                // No loading dialog is shown here. A success toasts and closes the screen, and any
                // other code shows the server's message and keeps the text for a retry.
                if (code == 200) {
                    Toast.makeText(JyActivity.this, "建议提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(JyActivity.this, msg+"", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a network error only the exception message is shown. The text stays in place
                // so the user can submit again.
                Toast.makeText(JyActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
