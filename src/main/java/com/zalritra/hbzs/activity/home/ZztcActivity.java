/*
 * Shows a combo-package home screen that fills a banner and a list of selected combos from one
 * request, opens list screens for categories, and posts a name and phone booking. onCreate calls
 * initView, then loadData, which posts city and sequence to the combo index endpoint. On code 200
 * the success callback passes the response's "result" object to the handler, which fills
 * bannerlist, bannerjson and list and then starts the banner. The list and bannerjson arrays are
 * shared by the handler, the adapter and the click listeners, so the positions those listeners
 * receive index straight into these same arrays.
 */
package com.zalritra.hbzs.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.ListViewInterface;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.WebViewActivity;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.adapter.home.ZztcAdapter;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.GlideImageLoader;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.zalritra.hbzs.view.MyListView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zztc)
public class ZztcActivity extends BaseActivity implements ListViewInterface.Callback {
    @ViewInject(R.id.zztc_btn_mfyy)
    private TextView updata;
    private Banner banner;
    @ViewInject(R.id.zztc_jptc_ll)
    private LinearLayout jptc_ll;
    @ViewInject(R.id.zztc_edt_name)
    private EditText name;
    @ViewInject(R.id.zztc_edt_sjh)
    private EditText sjh;
    private MyListView lv;
    private ZztcAdapter adapter;
    /**
     * The adapter is built over this same JSONArray instance, so rows change only when this array
     * is changed in place and notifyDataSetChanged is called; assigning a new array would leave
     * the adapter showing the old one.
     */
    private JSONArray list = new JSONArray();
    private List<String> bannerlist = new ArrayList<>();
    /**
     * Kept parallel to bannerlist: image i of the banner comes from object i here, and
     * OnBannerClick relies on that to find the matching url.
     */
    private JSONArray bannerjson = new JSONArray();

    public static void openActivity(Context context, String title) {
        Intent intent = new Intent(context, ZztcActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from the "title" extra set by openActivity; a caller that omits it
        // passes null here.
        setActionBarTitle(getIntent().getStringExtra("title"));
        initView();
        // Runs after initView because the handler uses the adapter and banner set up there.
        loadData(handler);
    }

    private void initView() {
        banner = (Banner) findViewById(R.id.zztc_banner);
        lv = findViewById(R.id.zztc_listview);
        adapter = new ZztcAdapter(this, list, this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // lookCount is stored as a string, so it is parsed, incremented and written back,
                // e.g. "41" becomes "42"; a missing or non-numeric value makes parseInt throw
                // before the page opens.
                JSONObject jsonObject = (JSONObject) list.get(i);
                int lookcount = Integer.parseInt(jsonObject.getString("lookCount"));
                lookcount = lookcount + 1;
                jsonObject.put("lookCount", String.valueOf(lookcount));
                list.set(i, jsonObject);
                adapter.notifyDataSetChanged();
                // Opens the share page with type "total" and a query built from the row, e.g.
                // comboId 7 and combo "A" give "targetId=7&targetName=A".
                WebViewShareActivity.openActivity(ZztcActivity.this, jsonObject.getString("combo"),
                        "total", "targetId=" + jsonObject.getString("comboId") + "&targetName=" + jsonObject.getString("combo"),
                        "0", jsonObject.getString("comboId"));
            }
        });
        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is checked first, so an empty name shows the name toast even when the
                // phone is also invalid; upData runs only when both checks pass.
                if (StringUtils.isNotEmpty(name.getText().toString().trim())) {
                    if (StringUtils.isMobileNO(sjh.getText().toString().trim())) {
                        upData(name.getText().toString().trim(), sjh.getText().toString().trim());
                    } else {
                        UIUtil.toast(ZztcActivity.this, "请输正确手机号");
                    }
                } else {
                    UIUtil.toast(ZztcActivity.this, "请输入称呼");
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled; loadData sends it only after a code 200 response.
            switch (msg.what) {
                case 1:
                    JSONObject object = (JSONObject) msg.obj;
                    bannerjson = object.getJSONArray("unlimited");
                    // Each banner object adds its imgUrl; the empty-string concatenation turns a
                    // missing imgUrl into the text "null" rather than a null entry.
                    for (int i = 0; i < bannerjson.size(); i++) {
                        JSONObject bjo = bannerjson.getJSONObject(i);
                        bannerlist.add(bjo.getString("imgUrl") + "");
                    }
                    // Appends the "select" combos to the shared list; loadData is called once,
                    // from onCreate, so the list starts empty here.
                    list.addAll(object.getJSONArray("select"));
                    // With no selected combos the whole section is hidden and the adapter is not
                    // refreshed.
                    if (list.size() < 1) {
                        jptc_ll.setVisibility(View.GONE);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // The banner is configured only after bannerlist is filled, so it starts with
                    // the loaded images.
                    initBanner();
                    break;
            }
        }
    };

    private void loadData(final Handler resultHandler) {
        UIUtil.showLoadingDialog(ZztcActivity.this);
        String json;
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("city", Config.CITY);
        map.put("sequence", Config.SEQUENCE);
        json = new Gson().toJson(map);
        XUtil.Post(Config.COMBO_INDEX, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jo = JSONObject.parseObject(result);
                // A response without "code" fails when the Integer is unboxed to int.
                int code = jo.getInteger("code");
                String msg = jo.getString("message");
                // On code 200 with a handler the data goes to the main thread; otherwise the
                // server message is shown, and a non-200 code also closes the screen.
                if (code == 200) {
                    if (resultHandler != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = jo.getJSONObject("result");
                        resultHandler.sendMessage(message);
                    } else {
                        Toast.makeText(ZztcActivity.this, msg + "", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ZztcActivity.this, msg + "", Toast.LENGTH_LONG).show();
                    finish();
                }
                // Closes the loading dialog opened at the start, on the success path and in
                // onError alike.
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(ZztcActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                UIUtil.closeLoadingDialog();
            }
        });
    }

    /**
     * Posts a booking with classify "1106"; a non-200 reply shows the server message and finishes
     * the screen, and no loading dialog is used.
     */
    private void upData(String name, String tel) {
        String json;
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("city", Config.CITY);
        map.put("userName", name);
        map.put("phone", tel);
        map.put("classify", "1106");
        map.put("sequence", Config.SEQUENCE);
        json = new Gson().toJson(map);
        XUtil.Post(Config.INDEX_MAKE, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jo = JSONObject.parseObject(result);
                int code = jo.getInteger("code");
                String msg = jo.getString("message");
                if (code == 200) {
                    UIUtil.toast(ZztcActivity.this, "正在为您争取名额。。");
                } else {
                    Toast.makeText(ZztcActivity.this, msg + "", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(ZztcActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * xUtils binds this handler to the listed ids; each tile opens ZztcListActivity with its label
     * as title and what "1", which that screen sends as the classify value.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.zztc_ll_znjj, R.id.zztc_ll_zztc, R.id.zztc_ll_rzps, R.id.zztc_ll_jdpt, R.id.zztc_ll_jjzp, R.id.zztc_btn_mfyy})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.zztc_ll_zztc:
                ZztcListActivity.openActivity(ZztcActivity.this, "整装套餐", "1");
                break;
            case R.id.zztc_ll_znjj:
                ZztcListActivity.openActivity(ZztcActivity.this, "智能家居", "1");
                break;
            case R.id.zztc_ll_rzps:
                ZztcListActivity.openActivity(ZztcActivity.this, "软装配饰", "1");
                break;
            case R.id.zztc_ll_jjzp:
                ZztcListActivity.openActivity(ZztcActivity.this, "家居宅配", "1");
                break;
            case R.id.zztc_ll_jdpt:
                ZztcListActivity.openActivity(ZztcActivity.this, "家电配套", "1");
                break;
            case R.id.zztc_btn_mfyy:
                String mname = name.getText().toString().trim();
                String phone = sjh.getText().toString().trim();
                // Here the name check is only on the trimmed length, so any non-blank name passes.
                if (mname.length() < 1) {
                    Toast.makeText(ZztcActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                } else {
                    if (StringUtils.isMobileNO(phone)) {
                        upData(mname, phone);
                    } else {
                        Toast.makeText(ZztcActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void initBanner() {
        banner.setImageLoader(new GlideImageLoader());
        // Setting the images alone shows nothing; the banner renders only once start is called at
        // the end of this method.
        banner.setImages(bannerlist);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        // Autoplay advances one image every 1500 ms.
        banner.setDelayTime(1500);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes bannerjson because the images were added in the same order.
                JSONObject jo = bannerjson.getJSONObject(position);
                // Only entries whose url is not empty open a web page; a missing "url" key makes
                // equals be called on null.
                if (!jo.getString("url").equals("")) {
                    WebViewActivity.openActivity(ZztcActivity.this, jo.getString("url"));
                }
            }
        });
        banner.start();
    }

    @Override
    public void click(View view) {
        // The tag is cast to int, so the view must carry an Integer row position into list; unlike
        // a row tap, this path leaves lookCount unchanged and uses type "totalApple".
        int pasion = (int) view.getTag();
        JSONObject jo = (JSONObject) list.get(pasion);
        WebViewShareActivity.openActivity(ZztcActivity.this, jo.getString("combo"), "totalApple", "targetId=" + jo.getString("comboId") + "&targetName=" + jo.getString("combo"), "0", jo.getString("comboId"));
    }
}
