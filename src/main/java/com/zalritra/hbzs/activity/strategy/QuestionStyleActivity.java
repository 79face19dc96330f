/*
 * Lets the user pick one question category from a server-supplied list and returns it to the
 * calling screen as an activity result. onCreate reads the user id, binds the list and a
 * single-selection click handler, then request loads the categories into list_style. Tapping a row
 * records its name and id and checks only that row. The send button returns them with result code
 * 1, but only once a category is chosen. The back area returns the current values with result code
 * 2, even if they are still empty.
 */
package com.zalritra.hbzs.activity.strategy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.strategy.QuestionStyleAdapter;
import com.zalritra.hbzs.bean.QuestionStyleBean;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 描述:提问页面类型
 */

public class QuestionStyleActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;//返回
    TextView sendButton;//传递
    private ListView lv_wtlx;//列表
    /**
     * Shared with the adapter, and each bean's check flag marks the selected row.
     */
    public List<QuestionStyleBean> list_style = new ArrayList<>();
    private QuestionStyleAdapter adapter;
    private View mEmptyLayout;
    private String userId;
    /**
     * This field and classifyId below stay empty strings until a row is tapped, and both are
     * returned by each exit.
     */
    private String classifyName = "";
    private String classifyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_style);
        // A logged-out user is sent with an empty userId rather than blocked.
        if (Config.user != null) {
            userId = Config.user.getUserId();
        } else {
            userId = "";
        }
        initView();
        lv_wtlx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The name and id are recorded on every tap, even when the row is already checked.
                classifyName = list_style.get(i).getStyle();
                classifyId = list_style.get(i).getClassifyId();
                // Tapping an unchecked row clears every other flag and sets this one, keeping at
                // most one row checked. Tapping the checked row leaves the flags as they are.
                if (list_style.get(i).isCheck() == false) {
                    for (int n = 0; n < list_style.size(); n++) {
                        if (n != i) {
                            list_style.get(n).setCheck(false);
                        } else {
                            list_style.get(n).setCheck(true);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        request();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        sendButton = (TextView) findViewById(R.id.tv_send);
        lv_wtlx = (ListView) findViewById(R.id.lv_wtlx);
        mEmptyLayout = findViewById(R.id.empty);
        ll_back.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        adapter = new QuestionStyleAdapter(this, list_style);
        lv_wtlx.setAdapter(adapter);
    }

    /**
     * Posts sequence, city and userId as JSON and appends each returned category to list_style,
     * unchecked.
     */
    private void request() {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("sequence", Config.SEQUENCE);
        param.put("city", Config.CITY);
        param.put("userId", userId);
        Gson gson = new Gson();
        String json = gson.toJson(param);
        XUtil.Post(Config.ZXLT_TYPE, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String msg = jsonObject.getString("message");
                if (code == 200) {
                    JSONArray classifys = jsonObject.getJSONObject("result").getJSONArray("classifys");
                    // An empty classifys array shows the empty layout and adds nothing.
                    if (classifys.size() < 1) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        for (int i = 0; i < classifys.size(); i++) {
                            JSONObject classify = classifys.getJSONObject(i);
                            QuestionStyleBean questionStyleBean = new QuestionStyleBean();
                            questionStyleBean.setStyle(classify.getString("classifyName"));
                            questionStyleBean.setClassifyId(classify.getString("classifyId"));
                            questionStyleBean.setCheck(false);
                            list_style.add(questionStyleBean);
                        }
                        // INVISIBLE hides the empty layout but keeps its space in the layout.
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Any code other than 200 shows the server message, and the list stays as it
                    // was.
                    Toast.makeText(QuestionStyleActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(QuestionStyleActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Result code 2 carries whatever was last tapped, which may be two empty strings.
            case R.id.ll_back:
                Intent back = new Intent();
                back.putExtra("classifyId", classifyId);
                back.putExtra("classifyName", classifyName);
                setResult(2, back);
                finish();
                break;
            case R.id.tv_send:
                // Result code 1 is returned only with a non-empty classifyId; otherwise a prompt
                // asks the user to choose a type.
                if (StringUtils.isNotEmpty(classifyId)) {
                    Intent intent = new Intent();
                    intent.putExtra("classifyId", classifyId);
                    intent.putExtra("classifyName", classifyName);
                    setResult(1, intent);
                    finish();
                } else {
                    toastMsg("请选择问题类型");
                }
                break;
        }
    }
}
