/*
 * Lists the "inventorys" entries the server returns for one workId, with a total row and an empty
 * view. onCreate reads the user id once and takes title and workId from the intent, binds the
 * views, then calls request. On a 200 reply request shows the sum, toggles the empty view and sets
 * a new ZqqdAdapter. Any other code, or an error, shows a toast. The loading dialog that request
 * opens is closed on both paths.
 */
package com.zalritra.hbzs.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.home.ZqqdAdapter;
import com.zalritra.hbzs.bean.User;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;

import java.util.LinkedHashMap;

public class ZxqdActivity extends BaseActivity {

    private ListView lv_zxqd;
    private JSONArray list_zxqd = new JSONArray();
    private String workId;
    private String userId;
    ZqqdAdapter zqqdAdapter;
    private String title = "";
    private TextView tv_sun;
    private LinearLayout ll_total;
    private View mEmptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxqd);
        // The user id is read once here, so a login made while this screen is open is not used; a
        // logged-out user is sent as "".
        User user = Config.user;
        if(user != null){
            userId = user.getUserId();
        }else{
            userId = "";
        }
        title = getIntent().getStringExtra("title");
        workId = getIntent().getStringExtra("workId");
        setActionBarTitle(title);
        lv_zxqd = (ListView) findViewById(R.id.lv_zxqd);
        ll_total = (LinearLayout) findViewById(R.id.ll_total);
        tv_sun = (TextView) findViewById(R.id.tv_sun);
        mEmptyLayout =  findViewById(R.id.empty);

        // Sent only after the views are bound, because the reply handler writes to them.
        request();
    }

    private void request() {
        // Closed again in onSuccess after any code and in onError.
        UIUtil.showLoadingDialog(this);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("userId", userId);
        linkedHashMap.put("targetId", workId);
        linkedHashMap.put("sequence", Config.SEQUENCE);
        linkedHashMap.put("city",Config.CITY);
        String s = new Gson().toJson(linkedHashMap);
        XUtil.Post(Config.GDXQ_ZXQD, s, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String message = jsonObject.getString("message");
                if (code == 200) {
                    double sum = jsonObject.getJSONObject("result").getDoubleValue("sum");
                    list_zxqd = jsonObject.getJSONObject("result").getJSONArray("inventorys");
                    // The total row shows only for a positive sum (a missing sum counts as 0).
                    // Double concatenation means 1200.0 displays as "￥ 1200.0".
                    if(sum > 0){
                        ll_total.setVisibility(View.VISIBLE);
                        tv_sun.setText("￥ " + sum);
                    }else{
                        ll_total.setVisibility(View.GONE);
                    }
                    // An empty list shows the empty view; a non-empty one hides it with INVISIBLE,
                    // which keeps its layout space.
                    if(list_zxqd.size() < 1) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }
                    // A new adapter is built for each reply, since list_zxqd is replaced.
                    zqqdAdapter = new ZqqdAdapter(ZxqdActivity.this,list_zxqd);
                    lv_zxqd.setAdapter(zqqdAdapter);
                } else  {
                    Toast.makeText(ZxqdActivity.this, "" + message, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(ZxqdActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * title becomes the action bar title and workId is sent as targetId.
     */
    public static void openActivity(Context context,String title,String workId) {
        Intent intent = new Intent(context, ZxqdActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("workId", workId);
        context.startActivity(intent);
    }
}
