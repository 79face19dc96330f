/*
 * Loads the company profile with one POST and shows it through a Handler. On code 200 the network
 * callback passes the result object to the handler as message 1, and the handler fills the
 * website, address and overview text views and loads the company image with Glide. A non-200 code
 * shows the server message and closes the screen. The handler field is set when the activity is
 * constructed, so it is already assigned when onCreate passes it to loaderData.
 */
package com.zalritra.hbzs.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.sunfusheng.glideimageview.progress.GlideApp;

import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 公司数据信息
 */
@ContentView(R.layout.activity_gywm)
public class GywmActivity extends BaseActivity {
    @ViewInject(R.id.gywm_gswz)
    private TextView gswz;
    @ViewInject(R.id.gywm_gsdz)
    private TextView gsdz;
    @ViewInject(R.id.gywm_gsjs)
    private TextView gsjs;
    @ViewInject(R.id.gywm_llgswz)
    private LinearLayout llgswz;
    @ViewInject(R.id.gywm_llgsjs)
    private LinearLayout llgsjs;
    /**
     * Looked up with findViewById in onCreate, not injected, and set before the request starts, so
     * the handler can load into it.
     */
    private ImageView gsimage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("关于我们");
        gsimage = (ImageView) findViewById(R.id.gsimage);
        // The handler parameter lets the callback hand the result back instead of touching the
        // views directly.
        loaderData(handler);

    }

    /**
     * 加载所有数据
     */
    private void loaderData(final Handler handler){
        UIUtil.showLoadingDialog(this);
        // Insertion order is kept, so the JSON body lists sequence before city.
        final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("sequence", Config.SEQUENCE);
        params.put("city",Config.CITY);

        String json = new Gson().toJson( params);
        XUtil.Post(Config.INDEX_COMPANY_ABOUT, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject json = JSONObject.parseObject(result);
                int code = json.getInteger("code");
                String msg = json.getString("message");
                if (code == 200) {
                    // With no handler, the data is not shown and only the server message appears.
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = json.getJSONObject("result");
                        handler.sendMessage(message);
                    } else {
                        Toast.makeText(GywmActivity.this, msg + "", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(GywmActivity.this, msg + "", Toast.LENGTH_LONG).show();
                    // A failed lookup closes the screen, because there is nothing to show.
                    finish();
                }
                // The dialog is closed after both the success and the failure branch.
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a network error the screen stays open with the exception message, and the
                // views keep their layout defaults.
                Toast.makeText(GywmActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });

    }
    /**
     * The annotation silences the lint warning for a non-static inner Handler that refers to the
     * activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                 case 1:
                     // The company data sits under "companyInfo" inside the result. If that object
                     // is missing, nothing is filled in.
                     JSONObject company = ((JSONObject) msg.obj).getJSONObject("companyInfo");
                     if (company != null) {

                         gswz.setText(company.getString("website"));
                         gsdz.setText(company.getString("address"));
                         gsjs.setText(company.getString("overview"));
                         // The application context is used for Glide. The same default square
                         // image shows while loading and on failure, and thumbnail(0.5f) first
                         // shows a copy at half the size.
                         GlideApp.with(getApplicationContext())
                                 .load(company.getString("imgUrl"))
                                 .placeholder(R.mipmap.ic_default_square)
                                 .error(R.mipmap.ic_default_square)
                                 .thumbnail(0.5f)
                                 .into(gsimage);
                     }
                     break;
            }
        }
    };
}
