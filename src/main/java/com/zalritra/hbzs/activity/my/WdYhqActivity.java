/*
 * Lists the signed-in user's coupons with a single request and no paging. onCreate sets the bar
 * title, builds an adapter over the list field and posts the user id to the coupon endpoint. The
 * reply goes through the handler, which either shows the empty layout or appends the coupons and
 * redraws. Each row is drawn from the coupon's deadline, image, status and valid fields.
 */
package com.zalritra.hbzs.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wdyhq)
public class WdYhqActivity extends BaseActivity {
    @ViewInject(R.id.wdyhq_lv)
    private ListView lv;
    @ViewInject(R.id.empty)
    private View mEmptyLayout;
    CommonAdaper adapter;
    /**
     * Shared by the adapter and the handler; filled once per onCreate and never cleared, as the
     * screen loads only once.
     */
    private JSONArray list = new JSONArray();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("我的优惠券");
        initView();
        // handler is a field initialised at construction, so it is ready here even though it is
        // declared further down.
        loaderData(handler);
    }
    private void initView() {
        adapter = new CommonAdaper<Object>(WdYhqActivity.this, list, R.layout.itme_yhq_layout) {
            @Override
            public void convert(ViewHolder holder, Object t) {
                JSONObject json = (JSONObject) t;
                holder.setText(R.id.itme_wdyhq_jzrq, json.getString("deadline"));
                holder.setImageViewByUrl(R.id.itme_wdyhq_image, json.getString("imgUrl"));
                // Status "1" shows the used stamp and mask; any other value hides both and labels
                // the coupon unused.
                if (json.getString("status").equals("1")) {
                    holder.setVisibilityS(R.id.itme_wdyhq_chuo, View.VISIBLE);
                    holder.setVisibilityS(R.id.itme_wdyhq_mb, View.VISIBLE);
                    holder.setImageResource(R.id.itme_wdyhq_chuo, R.mipmap.ic_yhq_ysy);
                    holder.setText(R.id.itme_wdyhq_sfsy, "已使用");
                } else {
                    holder.setVisibilityS(R.id.itme_wdyhq_chuo, View.GONE);
                    holder.setVisibilityS(R.id.itme_wdyhq_mb, View.GONE);
                    holder.setText(R.id.itme_wdyhq_sfsy, "未使用");
                }
                // This check runs after the status check: an expired coupon ("valid" "0") shows the
                // expired stamp and mask; otherwise what the status branch set stays.
                if(json.getString("valid").equals("0")){
                    holder.setVisibilityS(R.id.itme_wdyhq_chuo, View.VISIBLE);
                    holder.setVisibilityS(R.id.itme_wdyhq_mb, View.VISIBLE);
                    // Example: a coupon with status "1" and valid "0" ends up with the expired
                    // image and text, because this block overwrites the used ones.
                    holder.setImageResource(R.id.itme_wdyhq_chuo, R.mipmap.ic_yhq_ygq);
                    holder.setText(R.id.itme_wdyhq_sfsy, "已过期");
                }
            }
        };
        lv.setAdapter(adapter);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject obj = (JSONObject) msg.obj;
                    JSONArray jsonArray = obj.getJSONArray("coupon");
                    // A missing or empty "coupon" array leaves the list as it was and only shows
                    // the empty layout.
                    if (jsonArray == null || jsonArray.size() < 1) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE, so the empty layout still keeps its space.
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                        list.addAll(jsonArray);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    private void loaderData(final Handler handler) {
        UIUtil.showLoadingDialog(WdYhqActivity.this);
        Map<String, String> map = new LinkedHashMap<>();
        // targetId is the current user's id as text, so Config.user must be set before this screen
        // opens.
        map.put("targetId", Config.user.getUserId()+"");
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);

        Gson gson = new Gson();
        String content = gson.toJson(map);

        XUtil.Post(Config.USERS_COUPON, content, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String msg = jsonObject.getString("message");
                // Only code 200 reaches the handler; other codes toast the server's message, and
                // the loading dialog closes on success, failure and error alike.
                if (code == 200) {
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = jsonObject.getJSONObject("result");
                        handler.sendMessage(message);
                    }else{
                        Toast.makeText(WdYhqActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(WdYhqActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // An error only shows the exception text; the list and the empty layout stay as
                // they were.
                Toast.makeText(WdYhqActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }
}
