/*
 * Shows the pictures of one design case as a swipeable pager with an "n/total" header and each
 * picture's overview, and lets the user collect or uncollect the case. onStart posts the case id
 * to the details endpoint. A successful reply goes to the handler as message 1, which stores the
 * pictures, the case and the designer, builds the pager through initView and then jumps to the
 * starting page. The collect button, together with messages 4 and 5 on the same handler, keeps the
 * button text and the cached "collect" flag of the case in step. The designer fields feed the
 * free-design button.
 */
package com.zalritra.hbzs.activity.circle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.HttpUtil;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.zalritra.hbzs.view.PhotoView;
import com.sunfusheng.glideimageview.progress.GlideApp;

import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sjalxq_tupian)
public class SjalxqDetailsActivity extends BaseActivity {

    @ViewInject(R.id.btn_back)
    private ImageButton btn_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_override)
    private TextView tv_override;
    @ViewInject(R.id.sjalxqtp_sc)
    private TextView sc;
    @ViewInject(R.id.pager)
    private ViewPager mPager;

    /**
     * Picture entries of the case, each read for "url" and "overview". It stays empty until the
     * details reply replaces it, so the pager has no pages before then.
     */
    private JSONArray list = new JSONArray();

    private String roomId;//获取详情的id
    private String title;//标题
    /**
     * Case object from the reply. Its "collect" value ("0" for not collected) picks the button
     * text, and messages 4 and 5 rewrite it. It is null until the first reply, which the collect
     * button checks before using it.
     */
    private JSONObject cases;
    /**
     * Designer name and id from the reply, sent as query values to the free-design page.
     */
    private String targetName;
    private String targetId;
    /**
     * Empty string when nobody is logged in; it is read only once, here in onCreate.
     */
    private String userId;

    /**
     * Page count cached by initView for the header text and the page-change loop.
     */
    private int length;

    /**
     * Starts this screen for one case on its first picture; roomId is later sent to the server as
     * targetId.
     */
    public static void openActivity(Context context, String title, String roomId) {
        Intent intent = new Intent(context, SjalxqDetailsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("roomId", roomId);
        intent.putExtra("index", "0");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        roomId = getIntent().getStringExtra("roomId");
        // Zero-based page to show once the details arrive; openActivity always passes "0".
        INDEX = Integer.parseInt(getIntent().getStringExtra("index"));

        if (Config.user != null) {
            userId = Config.user.getUserId();
        } else {
            userId = "";
        }
    }

    /**
     * Must run only after message 1 has filled list and cases, because it reads the case's collect
     * flag and sizes the header from list.
     */
    private void initView() {
        if (cases.getString("collect").equals("0")) {
            sc.setText(R.string.sc);
        } else {
            sc.setText(R.string.ysc);
        }

        length = list.size();

        mPager = (ViewPager) findViewById(R.id.pager);
        // Converts 15 dp between pages to pixels; at density 2.0 this gives 30 px.
        int pageMargin = (int) (getResources().getDisplayMetrics().density * 15);
        mPager.setPageMargin(pageMargin);
        // A new adapter is set on every successful reply, so each reload in onStart rebuilds all
        // the pages.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // position is the page being built, and ViewPager may build it ahead of the page
                // that is shown.
                final JSONObject jsonObject = list.getJSONObject(position);
                PhotoView view = new PhotoView(SjalxqDetailsActivity.this);
                view.enable();
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                GlideApp.with(SjalxqDetailsActivity.this)
                        .load(jsonObject.getString("url"))
                        .placeholder(R.mipmap.ic_default_square)
                        .error(R.mipmap.ic_default_square)
                        .into(view);

                // The header uses POSITION, the 1-based page that is shown, rather than position,
                // so building a neighbour page does not move the header. With POSITION 1 and 5
                // pictures it reads "1/5" with the first overview.
                String title = POSITION + "/" + length;
                tv_title.setText(title);
                tv_override.setText(list.getJSONObject(POSITION - 1).getString("overview"));

                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int newPosition) {
                // Scans for the selected index and sets the header from it. A newPosition of 2
                // gives POSITION 3 and the header "3/length"; an index at or beyond length leaves
                // the header unchanged.
                for (int i = 0; i < length; i++) {
                    if (newPosition == i) {
                        JSONObject jsonObject = list.getJSONObject(i);
                        POSITION = i + 1;
                        String title = POSITION + "/" + length;
                        tv_title.setText(title);
                        tv_override.setText(jsonObject.getString("overview"));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 1-based number of the shown page. onPageSelected sets it, and instantiateItem reads it when
     * a page is built.
     */
    private int POSITION = 1;
    /**
     * Overwritten in onCreate from the "index" extra.
     */
    private int INDEX = 1;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from the login or web screens, so the details
        // and the collect state are fetched again each time.
        request();
    }

    private void request() {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("targetId", roomId);
        map.put("userId", userId);
        map.put("sequence", Config.SEQUENCE);
        map.put("city", Config.CITY);
        // Gson serialises the map, in insertion order, into the JSON body of the post.
        String json = new Gson().toJson(map);
        XUtil.Post(Config.DESIGN_CASE_DETAILS, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject parse = JSONObject.parseObject(result);
                Integer code = parse.getInteger("code");
                String msg = parse.getString("message");
                // On code 200 only the result object is passed on, and the handler touches the
                // views. Any other code shows the server message. The loading dialog is closed in
                // both cases.
                if (code == 200) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = parse.getJSONObject("result");
                    handler.sendMessage(message);
                } else {
                    Toast.makeText(SjalxqDetailsActivity.this, msg + "", Toast.LENGTH_LONG).show();
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(SjalxqDetailsActivity.this, ex.getMessage() + "", Toast.LENGTH_LONG).show();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject result = (JSONObject) msg.obj;
                    list = result.getJSONArray("caseDetails");
                    cases = result.getJSONObject("case");
                    JSONObject designer = result.getJSONObject("designer");
                    targetName = designer.getString("name");
                    targetId = designer.getString("designerId");
                    initView();
                    // The pages must exist before setCurrentItem, so the jump comes after
                    // initView.
                    mPager.setCurrentItem(INDEX);
                    break;
                case 4:
                    sc.setText(R.string.ysc);
                    // Keeps the cached flag in step, so the next tap chooses cancel instead of
                    // create.
                    cases.put("collect", "1");
                    break;
                case 5:
                    sc.setText(R.string.sc);
                    cases.put("collect", "0");
                    break;
            }
        }
    };

    @Event(value = {R.id.btn_back, R.id.sjalxqtp_sc, R.id.sjalxqzp_wysj_btn},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.sjalxqtp_sc:
                // Collecting needs a login; without one the login screen opens and the button
                // state is left unchanged. Before the details arrive the tap does nothing.
                if (Config.user != null) {
                    if (cases == null) break;
                    // When the case is not collected, the create request goes out at once with the
                    // handler and the case id. When it is collected, a confirmation dialog appears
                    // first, and only its positive button sends the cancel request.
                    if (cases.getString("collect").equals("0")) {
                        HttpUtil.collectCreate(handler, this, cases.getString("caseId"), Config.SJAL);
                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage("确认取消收藏吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        HttpUtil.collectCancel(handler, SjalxqDetailsActivity.this, cases.getString("caseId"));
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.sjalxqzp_wysj_btn:
                // Before the details arrive, targetId and targetName are null, and string
                // concatenation writes them as the text "null".
                WebViewShareActivity.openActivity(this, "免费设计", "entrust",
                        "targetId=" + targetId + "&targetName=" + targetName + "&type=0",
                        "0", "");
                break;
        }
    }
}
