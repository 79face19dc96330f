/*
 * Collects a forum question (a classification picked in another screen, a short title, a body text
 * and up to five photos) and posts it as a multipart form. photoPaths backs the five-column grid
 * through PhotoAdapter. When it holds one to four photos, an entry containing "ic_up_picture" is
 * appended as an add tile: tapping it reopens the picker, while tapping a photo previews the
 * photos without it. onActivityResult refills the grid and stores the classification, and the send
 * click copies title, body and photos into fields that sendQuestion then reads, so sendQuestion
 * depends on that click having run first.
 */
package com.zalritra.hbzs.activity.strategy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.home.PhotoAdapter;
import com.zalritra.hbzs.bean.User;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.Tools;
import com.zalritra.hbzs.util.UIUtil;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddQuestionActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout backButton;//返回按钮

    LinearLayout questionTypeLayout;//问题类型布局

    ImageView addPhotoImage;//添加照片按钮

    TextView sendButton;//发送按钮
    EditText describeEditText;//问题描述框
    EditText contentEditText;//问题内容框

    RecyclerView photoRecyclerView;//展示图片
    TextView describeCountView;//问题描述计数
    TextView contentCountView;//问题内容计数

    TextView questionTypeView;//问题类型

    PhotoAdapter photoAdapter;//图片适配器
    /**
     * The adapter holds this same list, so changes here only show after notifyDataSetChanged;
     * after a pick of one to four photos its last entry is the add tile.
     */
    ArrayList<String> photoPaths = new ArrayList<>();//图片路径集合
    /**
     * After a preview tap or a send, this is a copy of photoPaths without the add tile, so the
     * grid's data keeps its add tile.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();//被选中的

    /**
     * The remaining count shown is this minus the text length, so 12 typed characters display 18.
     */
    int describeMaxLength = 30;//描述最大字数
    /**
     * The count is shown as typed over this limit, for example 120/1500.
     */
    int contentMaxLength = 1500;//内容最大字数

    private String classifyName = "";//分类名称
    /**
     * Set only from the classification screen's reply; while it is empty the send click stops with
     * a toast.
     */
    private String classifyId = "";//分类ID
    private String userId = "";//用户Id
    /**
     * Filled from the title box only by a send click, then posted as "title".
     */
    private String describe = "";//问题描述
    private String content = "";//内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_question);
        initView();
    }

    private void initView() {

        //解析用户信息
        User user = Config.user;
        // Without a logged-in user, an empty userId is still posted.
        if (user != null) {
            userId = user.getUserId();
        } else {
            userId = "";
        }
        backButton = (LinearLayout) findViewById(R.id.ll_back);
        addPhotoImage = (ImageView) findViewById(R.id.img_add);
        questionTypeLayout = (LinearLayout) findViewById(R.id.ll_wtlx);
        sendButton = (TextView) findViewById(R.id.tv_send);
        describeEditText = (EditText) findViewById(R.id.et_describe);
        describeCountView = (TextView) findViewById(R.id.tv_num);
        contentEditText = (EditText) findViewById(R.id.et_content);
        contentCountView = (TextView) findViewById(R.id.tv_nums);
        photoRecyclerView = (RecyclerView) findViewById(R.id.rv_photo);
        questionTypeView= (TextView) findViewById(R.id.tv_wtlx);

        photoAdapter = new PhotoAdapter(this, photoPaths);
        // Five columns fit the five-photo limit in one row, plus the add tile when fewer are
        // picked.
        photoRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        photoRecyclerView.setAdapter(photoAdapter);

        photoAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {

                // The add tile is recognised only by this substring in its entry.
                if (photoPaths.get(position).contains("ic_up_picture")) {

                    // The picker's result arrives in onActivityResult, which replaces the whole
                    // list, so a new pick does not add to earlier photos.
                    PhotoPicker.builder()
                            .setPhotoCount(5)
                            .setShowCamera(true)
                            .setShowGif(true)
                            .setPreviewEnabled(false)
                            .start(AddQuestionActivity.this, PhotoPicker.REQUEST_CODE);

                } else {

                    selectedPhotos = new ArrayList<>(photoPaths);

                    // The tile can only be the last entry, so dropping it leaves every photo's
                    // position unchanged; for example, three photos plus the tile preview as
                    // three, with the tapped position still valid.
                    if (photoPaths.get(photoPaths.size() - 1).contains("ic_up_picture")) {
                        selectedPhotos.remove(selectedPhotos.size() - 1);
                    }

                    // onActivityResult also accepts PhotoPreview.REQUEST_CODE, so a preview
                    // returning RESULT_OK with a list replaces the grid in the same way.
                    PhotoPreview.builder()
                            .setPhotos(selectedPhotos)
                            .setCurrentItem(position)
                            .start(AddQuestionActivity.this);
                }
            }
        });

        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        questionTypeLayout.setOnClickListener(this);
        addPhotoImage.setOnClickListener(this);

        describeEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text reference seen before the edit, for the length check in
                // afterTextChanged.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void afterTextChanged(Editable s) {

                // For example, 25 characters leave 5.
                int num = describeMaxLength - s.length();
                describeCountView.setText("" + num);//TextView显示剩余字数

                selectionStart = describeEditText.getSelectionStart();
                selectionEnd = describeEditText.getSelectionEnd();
                // When over the limit, the one character before the cursor (selectionStart - 1 up
                // to selectionEnd) is removed; with the cursor at 31 this deletes index 30, then
                // the text is reset and the cursor restored.
                if (temp.length() > describeMaxLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    // Setting the text fires this watcher again, which recomputes the count for
                    // the shortened text.
                    describeEditText.setText(s);
                    describeEditText.setSelection(tempSelection);
                }
            }
        });

        contentEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void afterTextChanged(Editable s) {

                // Unlike the title, this shows characters used rather than characters left.
                int num = s.length();
                contentCountView.setText(num + "/" + contentMaxLength);//TextView显示已输入字数

                selectionStart = contentEditText.getSelectionStart();
                selectionEnd = contentEditText.getSelectionEnd();
                // Same trim as the title box, against the 1500 limit.
                if (temp.length() > contentMaxLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    contentEditText.setText(s);
                    contentEditText.setSelection(tempSelection);
                }
            }
        });
    }

    //提交请求
    private void sendQuestion(){

        // The dialog opens before compression, which runs here for every photo ahead of the post.
        UIUtil.showLoadingDialog(this);//开启对话框

        RequestParams requestParams = new RequestParams(Config.ZXLT_ADD);
        // Multipart lets each compressed image travel as its own part.
        requestParams.setMultipart(true);

        for (int i=0;i<selectedPhotos.size();i++){
            // Each photo is decoded and compressed, then added under the same name "imgs", once
            // per photo. The file name is the last path segment, so "/a/b/c.jpg" yields "c.jpg".
            // With no photos, no "imgs" part is sent.
            Bitmap bitmap = Tools.compressImageFromFile(selectedPhotos.get(i), 1024f);
            String [] pathParts = selectedPhotos.get(i).split("/");
            requestParams.addParameter("imgs",Tools.compressImage(bitmap,pathParts[pathParts.length-1]));
        }

        // The text fields come from values copied at send time; title comes from describe and
        // content from the body box.
        requestParams.addParameter("sequence",Config.SEQUENCE);
        requestParams.addParameter("city",Config.CITY);
        requestParams.addParameter("classifyId",classifyId);
        requestParams.addParameter("userId",userId);
        requestParams.addParameter("content",content);
        requestParams.addParameter("title",describe);

        x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                JSONObject json = JSONObject.parseObject(result);
                // The reply is read as JSON with a numeric "code" and a "message"; only 200 counts
                // as success.
                int code = json.getInteger("code");
                String message = json.getString("message");

                if (code == 200) {
                    Toast.makeText(AddQuestionActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    // The shared flag Config.ADD is set before the screen closes.
                    Config.ADD=true;
                    finish();
                }else{
                    // On any other code the screen stays open with the server's message, so the
                    // form can be sent again.
                    Toast.makeText(AddQuestionActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // The application context is used, so the toast does not depend on this activity.
                Toast.makeText(x.app(),e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Toast.makeText(x.app(), "取消上传", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFinished() {
                // The dialog stays up until the post ends, so the form cannot be sent twice.
                UIUtil.closeLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The classification screen's reply is recognised by result code 1 alone, whatever the
        // request code.
        if (resultCode == 1) {//问题类型选择返回

            classifyName = data.getStringExtra("classifyName");
            classifyId = data.getStringExtra("classifyId");

            questionTypeView.setText(classifyName);
        }

        // Picker and preview results are both handled, and only when RESULT_OK.
        if (resultCode == RESULT_OK &&
                (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
            ArrayList<String> photos = null;

            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }

            // Clearing first makes the returned list replace the grid; a result without photos
            // empties it.
            photoPaths.clear();
            if (photos != null) {
                photoPaths.addAll(photos);
            }

            // With zero photos the grid is empty and the separate add button shows: 0 shows the
            // button; 5 hides it and adds no tile; 1 to 4 hide it and append the tile, so three
            // photos become four entries.
            if (photoPaths.size() == 0) {
                addPhotoImage.setVisibility(View.VISIBLE);
            }

            if (photoPaths.size() == 5) {
                addPhotoImage.setVisibility(View.GONE);
            }

            if (photoPaths.size() > 0 && photoPaths.size() < 5) {

                addPhotoImage.setVisibility(View.GONE);

                // This guard keeps the list to a single tile.
                if (!photoPaths.get(photoPaths.size() - 1).contains("ic_up_picture")) {
                    // The entry only has to contain "ic_up_picture" for the tile checks to find
                    // it.
                    photoPaths.add("R.mipmap.ic_up_picture");
                }
            }

            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_back://返回按钮
                finish();
                break;

            case R.id.ll_wtlx://问题类型
                // Request code 1; the reply is matched by its result code 1 in onActivityResult.
                startActivityForResult(new Intent(this,QuestionStyleActivity.class),1);
                break;

            case R.id.img_add://添加图片
                PhotoPicker.builder()
                        .setPhotoCount(5)
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(this, PhotoPicker.REQUEST_CODE);
                break;

            case R.id.tv_send://提交按钮

                describe = describeEditText.getText().toString();
                content = contentEditText.getText().toString();

                // The add tile is dropped from a copy so that only real photo paths are uploaded.
                selectedPhotos = new ArrayList<>(photoPaths);

                // Guards the last-entry lookup on an empty list.
                if (photoPaths.size() > 0) {
                    if (photoPaths.get(photoPaths.size() - 1).contains("ic_up_picture")) {
                        selectedPhotos.remove(selectedPhotos.size() - 1);
                    }
                }

                // The checks run in this order: type, title, then body; the first empty one gets a
                // toast, and the post runs only when all three are filled.
                if(StringUtils.isNotEmpty(classifyId)){//如果问题分类不为空

                    if(StringUtils.isNotEmpty(describe)){

                        if(StringUtils.isNotEmpty(content)){

                            sendQuestion();
                        }else{
                            toastMsg("请填写问题情况");
                        }
                    }else{
                        toastMsg("请填写问题描述");
                    }
                }else{
                    toastMsg("请选择问题类型");
                }
                break;
        }
    }
}
