/*
 * Loads one forum question by the id passed in the Intent and shows its author, text, images and
 * replies, and lets a logged-in user post an answer. onCreate reads the extras, initView binds the
 * views and attaches the reply adapter to the shared list, and request posts the id and fills
 * everything from the JSON reply. Tapping the answer icon or button opens AnswerDialog, or
 * LoginActivity if Config.user is null. The dialog calls back into speak, which calls sendSpeak,
 * and a successful post calls request again, so the question, counts and replies are reloaded.
 */
package com.zalritra.hbzs.activity.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.adapter.strategy.QuestionDetailAdapter;
import com.zalritra.hbzs.adapter.strategy.QuestionPhotoAdapter;
import com.zalritra.hbzs.bean.QuestionDetailBean;
import com.zalritra.hbzs.dialog.AnswerDialog;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.zalritra.hbzs.view.MyListView;
import com.sunfusheng.glideimageview.progress.GlideApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 描述:问题详情页面
 */

public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener, AnswerDialog.OnSpeakListener {
    private ImageView img_head, img_hd;//头像和回答图标
    TextView nameText;//姓名
    TextView styleText;//类型
    TextView questionText;//问题详情
    TextView questionContentText;//问题内容
    TextView createTimeText;//创建时间
    TextView replyCountText;//回复个数
    TextView answerButton;//回答按钮
    TextView answerCountText;//回复个数+
    RecyclerView pictureRecyclerView;//图片列表
    MyListView replyListView;//回复列表
    /**
     * Passed to replyAdapter in initView and afterwards only cleared and refilled in request,
     * never reassigned.
     */
    private List<QuestionDetailBean> list = new ArrayList<>();//问题回复
    QuestionDetailAdapter replyAdapter;//回复adapter
    QuestionPhotoAdapter photoAdapter;//图片列表adapter
    private String bbsId;//问题id
    /**
     * Raw semicolon-separated URL string from bbsImg, kept whole so a photo tap can hand it to
     * QuestionDetailImageActivity, which splits it again itself.
     */
    private String imgUrl;
    /**
     * Stays an empty list while imgUrl is empty, giving the photo adapter zero items;
     * "a.jpg;b.jpg" becomes two entries in a fixed-size list from Arrays.asList.
     */
    private List<String> imgs = new ArrayList<>();
    /**
     * Created on the first showAnswer call and reused after that, so the listener, limit and hint
     * are set once.
     */
    private AnswerDialog mSpeakPopup;
    /**
     * Replaced in onCreate by the "add" extra, which openActivity stores from its status argument.
     */
    private String add = "0";//为"1"时加载成功后设置Config.isAdd

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        setActionBarTitle("装修论坛");
        // Sent as targetId when loading and as bbsId when posting an answer.
        bbsId = getIntent().getStringExtra("bbsId");
        add = getIntent().getStringExtra("add");
        // initView has to run before request, because the response callback writes into these
        // views and into replyAdapter.
        initView();
        request();

    }

    private void initView() {
        img_hd = (ImageView) findViewById(R.id.img_hd);
        img_head = (ImageView) findViewById(R.id.img_head);
        nameText = (TextView) findViewById(R.id.tv_name);
        styleText = (TextView) findViewById(R.id.tv_style);
        questionText = (TextView) findViewById(R.id.tv_question);
        questionContentText = (TextView) findViewById(R.id.tv_questions);
        createTimeText = (TextView) findViewById(R.id.tv_time);
        replyCountText = (TextView) findViewById(R.id.tv_hds);
        answerButton = (TextView) findViewById(R.id.tv_hd);
        answerCountText = (TextView) findViewById(R.id.tv_num_hd);
        pictureRecyclerView = (RecyclerView) findViewById(R.id.rv_picture);
        replyListView = (MyListView) findViewById(R.id.lv_hd);
        img_hd.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        replyAdapter = new QuestionDetailAdapter(this, list);
        replyListView.setAdapter(replyAdapter);
    }

    /**
     * Posts sequence, city and targetId as JSON, with keys in insertion order because of the
     * LinkedHashMap. It shows the loading dialog, which each callback closes.
     */
    private void request() {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("sequence", Config.SEQUENCE);
        param.put("city", Config.CITY);
        param.put("targetId", bbsId);
        Gson gson = new Gson();
        String json = gson.toJson(param);
        XUtil.Post(Config.ZXLT_DETAIL, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String msg = jsonObject.getString("message");
                // Only code 200 fills the screen; any other code shows the server's message and
                // leaves the views as they were.
                if (code == 200) {
                    // Sets the shared Config.isAdd flag on each successful load when the screen
                    // was opened with status "1".
                    if (add.equals("1")) {
                        Config.isAdd = true;
                    }
                    // The result holds a bbs object with the question, a bbsImg object with its
                    // image URLs and a bbsReply array.
                    JSONObject bbs = jsonObject.getJSONObject("result").getJSONObject("bbs");
                    JSONObject bbsImg = jsonObject.getJSONObject("result").getJSONObject("bbsImg");
                    JSONArray bbsReply = jsonObject.getJSONObject("result").getJSONArray("bbsReply");
                    // The try covers only the header fields; an exception there is printed, and
                    // the image and reply parts of the response are still handled.
                    try {
                        GlideApp.with(QuestionDetailActivity.this).load(bbs.getString("avatarUrl")).placeholder(R.mipmap.ic_default_rect_short).error(R.mipmap.ic_default_rect_short).into(img_head);
                        nameText.setText(bbs.getString("nickName"));
                        styleText.setText(bbs.getString("classifyName"));
                        questionText.setText(bbs.getString("title"));
                        questionContentText.setText(bbs.getString("content"));
                        createTimeText.setText(bbs.getString("createTime"));
                        // One replyCount feeds two labels: "3" gives "3个回答" here and "回答（3）"
                        // below.
                        replyCountText.setText(bbs.getString("replyCount") + "个回答");
                        answerCountText.setText("回答（" + bbs.getString("replyCount") + "）");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imgUrl = bbsImg.getString("imgUrl");
                    // An empty imgUrl means the question has no images, and imgs keeps whatever it
                    // held before.
                    if (!imgUrl.equals("")) {
                        imgs = Arrays.asList(imgUrl.split(";"));
                    }
                    // The adapter, the layout manager and the click listener are rebuilt on every
                    // successful load, including the reload after an answer.
                    photoAdapter = new QuestionPhotoAdapter(QuestionDetailActivity.this, imgs);
                    // Five columns, filled vertically.
                    pictureRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
                    pictureRecyclerView.setAdapter(photoAdapter);
                    photoAdapter.setOnItemClickListener(new QuestionPhotoAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            // Passes the tapped index along with the whole URL string, not a
                            // single URL.
                            QuestionDetailImageActivity.openActivity(QuestionDetailActivity.this, "问题图片", imgUrl, position);
                        }
                    });
                    // The reply list is cleared on every successful response, so a reload after
                    // answering replaces the replies instead of appending to them; a failed one
                    // keeps them.
                    list.clear();
                    for (int i = 0; i < bbsReply.size(); i++) {
                        JSONObject reply = bbsReply.getJSONObject(i);
                        QuestionDetailBean questionDetailBean = new QuestionDetailBean();
                        questionDetailBean.setAvatarUrl(reply.getString("avatarUrl"));
                        questionDetailBean.setAuthor(reply.getString("author"));
                        questionDetailBean.setContent(reply.getString("content"));
                        questionDetailBean.setCreateTime(reply.getString("createTime"));
                        // The server's like_count goes into count, and every reply starts with
                        // dztype "0".
                        questionDetailBean.setCount(reply.getString("like_count"));
                        questionDetailBean.setBbsReplyId(reply.getString("bbsReplyId"));
                        questionDetailBean.setNickName(reply.getString("nickName"));
                        questionDetailBean.setDztype("0");
                        list.add(questionDetailBean);
                    }
                    // Called once after the list is rebuilt, so the reply list redraws from the
                    // new contents.
                    replyAdapter.notifyDataSetChanged();
                } else {
                    toastLongMsg(msg);
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                // The "" + prefix turns a null error message into the text "null" for the toast.
                Toast.makeText(QuestionDetailActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the answer icon and the answer text run the same login check.
        switch (v.getId()) {
            case R.id.img_hd:
                if (Config.user != null) {
                    showAnswer();
                } else {
                    startActivity(new Intent(QuestionDetailActivity.this, LoginActivity.class));
                }
                break;
            case R.id.tv_hd:
                if (Config.user != null) {
                    showAnswer();
                } else {
                    startActivity(new Intent(QuestionDetailActivity.this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Caps the answer at 1500 characters and anchors the popup to the answer icon.
     */
    private void showAnswer() {
        if (mSpeakPopup == null) {
            mSpeakPopup = new AnswerDialog(this);
            mSpeakPopup.setOnSpeakListener(this);
            mSpeakPopup.setInputNum(1500);
            mSpeakPopup.setInputHint("我来帮他解答");
        }
        mSpeakPopup.showSpeakPopup(img_hd);
    }

    /**
     * Called by AnswerDialog with the typed text. It hides the keyboard first, and empty text only
     * shows a prompt and sends nothing.
     */
    @Override
    public void speak(String content) {
        hideSoftKeyboard();
        if (StringUtils.isNotEmpty(content)) {
            sendSpeak(content);
        } else {
            toastMsg("请输入回答内容");
        }

    }

    /**
     * Needs Config.user to be non-null for the userId field; it is reached only through
     * showAnswer, which onClick opens only after that check.
     */
    private void sendSpeak(String content) {
        UIUtil.showLoadingDialog(this);
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("sequence", Config.SEQUENCE);
        param.put("city", Config.CITY);
        param.put("bbsId", bbsId);
        param.put("userId", Config.user.getUserId());
        param.put("content", content);
        Gson gson = new Gson();
        String json = gson.toJson(param);

        XUtil.Post(Config.ZXLT_HD, json, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                String msg = jsonObject.getString("message");
                if (code == 200) {
                    toastMsg("回答成功");
                    // Reloads the whole question so the new answer shows up in the reply list and
                    // both counts.
                    request();
                } else {
                    toastLongMsg(msg);
                }
                UIUtil.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                UIUtil.closeLoadingDialog();
                Toast.makeText(QuestionDetailActivity.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * status is stored under "add", and QuestionDetailActivity sets Config.isAdd only when it is
     * "1".
     */
    public static void openActivity(Context context, String bbsId, String status) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra("bbsId", bbsId);
        intent.putExtra("add", status);
        context.startActivity(intent);
    }
}
