/*
 * Posts a user's comment on a community and closes the screen once the server accepts it. The send
 * button trims the text and rejects empty input with a toast. Otherwise it passes the text through
 * StringUtils.stringToUnicode, and request posts it with the community as target and Config.XQ as
 * the target type. On code 200 the keyboard is hidden and RESULT_OK goes back to the caller. Any
 * other code, or a network error, only shows a message and leaves the screen open for another try.
 */
package com.zalritra.hbzs.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.zalritra.hbzs.util.XUtil;

import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_pl)
public class AddPlActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.tv_fs)
    private TextView tv_fs;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    /**
     * Both come from the opening intent: userId is sent as the author, and communityId as
     * targetId.
     */
    String userId;
    String communityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        communityId = getIntent().getStringExtra("communityId");
        tv_cancel.setOnClickListener(this);
        tv_fs.setOnClickListener(this);
    }

    private void request(String content){
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("userId",userId);
        map.put("targetId",communityId);
        map.put("targetType", Config.XQ);
        map.put("content",content);
        map.put("sequence",Config.SEQUENCE);
        map.put("city",Config.CITY);
        String json = new Gson().toJson(map);
        XUtil.Post(Config.XQLB_FBPL, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject parse = JSONObject.parseObject(result);
                Integer code = parse.getInteger("code");
                String msg = parse.getString("message");
                if (code == 200){
                    Toast.makeText(AddPlActivity.this, "添加评论成功", Toast.LENGTH_SHORT).show();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard only when it is active and a focused view has a window
                    // token, because hideSoftInputFromWindow needs that token.
                    if(imm.isActive() && getCurrentFocus()!=null){
                        if (getCurrentFocus().getWindowToken()!=null) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // The empty intent only carries RESULT_OK, so the caller learns that a comment
                    // was added.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }else if (code == 201){
                    Toast.makeText(AddPlActivity.this, msg+"", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(AddPlActivity.this, msg+"", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(AddPlActivity.this, ex.getMessage()+"", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_fs:
                String content = et_content.getText().toString().trim();
                // The text was trimmed, so input of only whitespace counts as empty.
                if (StringUtils.isNotEmpty(content)){
                    request(StringUtils.stringToUnicode(content));
                }else {
                    toastLongMsg("请输入评论内容");
                }
                break;
        }
    }
}
