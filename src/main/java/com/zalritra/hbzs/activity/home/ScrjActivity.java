/*
 * Lets the user write a text entry, pick up to eight images and post both to Config.IMGS as one
 * multipart request, together with the user id, a work id from the launching intent, and the city
 * and sequence config values. The image list is shared by reference with the grid adapter and the
 * preview screen. Picker and preview results replace its contents in onActivityResult, then the
 * grid is redrawn. The send button validates the text and requires at least one image before
 * sendOut compresses each image and posts. A response code of 200 sets RESULT_OK and closes the
 * screen.
 */
package com.zalritra.hbzs.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.home.PhotoAdapter;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *   上传日记
 */
@ContentView(R.layout.activity_scrj)
public class ScrjActivity extends BaseActivity implements View.OnClickListener {

     @ViewInject(R.id.rv_photo)
     private RecyclerView rv_photo;
     @ViewInject(R.id.tv_cancel)
     private TextView     tv_cancel;
     @ViewInject(R.id.tv_fs)
     private TextView     tv_fs;
     @ViewInject(R.id.img_add)
     private ImageView    img_add;
     @ViewInject(R.id.et_rj)
     private EditText     et_rj;
     private PhotoAdapter photoAdapter;

     /**
      * Owned by this activity but also held by PhotoAdapter and passed to PhotoPreview, so it is
      * only changed in place (clear, addAll) and never reassigned.
      */
     ArrayList<String> imagePaths = new ArrayList<>();
     /**
      * Stays empty when no user is logged in, and the empty value is still sent as "userId".
      */
     private String userId  = "";
     private String workId;
     private String rj;
     private List<File> files = new ArrayList<>();

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          //获取个人信息
          if(Config.user != null) {
               userId = Config.user.getUserId();
          } else {
               userId = "";
          }
          // Null if the launcher did not put a "workId" extra; openActivity always puts one.
          workId = getIntent().getStringExtra("workId");
          photoAdapter = new PhotoAdapter(this, imagePaths);

          // Five thumbnails per row, growing downward.
          rv_photo.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
          rv_photo.setAdapter(photoAdapter);

          photoAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
               @Override
               public void onClick(int i) {
                    // Preview opens at the tapped thumbnail. Its result comes back with
                    // PhotoPreview.REQUEST_CODE, which onActivityResult also accepts.
                    PhotoPreview.builder()
                            .setPhotos(imagePaths)
                            .setCurrentItem(i)
                            .start(ScrjActivity.this);
               }
          });
          tv_cancel.setOnClickListener(this);
          tv_fs.setOnClickListener(this);
          img_add.setOnClickListener(this);
     }

     /**
      * Called when a view has been clicked.
      *
      * @param v The view that was clicked.
      */
     @Override
     public void onClick(View v) {
          switch (v.getId()) {
               // The picker allows at most 8 photos, with the camera and GIFs enabled. Its
               // selection arrives in onActivityResult under PhotoPicker.REQUEST_CODE.
               case R.id.img_add:
                    //启动多选框
                    PhotoPicker.builder()
                            .setPhotoCount(8)
                            .setShowCamera(true)
                            .setShowGif(true)
                            .setPreviewEnabled(false)
                            .start(this, PhotoPicker.REQUEST_CODE);
                    break;
               case R.id.tv_cancel:
                    finish();
                    break;
               case R.id.tv_fs:
                    // Trimmed, so text that is only whitespace counts as empty.
                    rj = et_rj.getText().toString().trim();
                    // The checks run in order: text present, no emoji, at least one image. The
                    // first one that fails shows its toast and nothing is sent.
                    if (StringUtils.isNotEmpty(rj)) {
                         if (!StringUtils.containsEmoji(rj)) {
                              if(imagePaths.size() > 0) {
                                   //上传信息
                                   sendOut();
                              } else {
                                   toastMsg("请先选择上传图片");
                              }
                         } else {
                              toastMsg("内容不可含有表情");
                         }
                    } else {
                         Toast.makeText(this, "请填写装修日记", Toast.LENGTH_SHORT).show();
                    }
                    break;
          }
     }

     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          // Cancelled results and other request codes are ignored, so the current selection is
          // kept.
          if(resultCode == Activity.RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
               ArrayList<String> photos = null;
               if(data != null) photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
               // The old selection is cleared before the returned paths are added, so the result
               // replaces it instead of appending. A result with no data or no photo list leaves
               // the selection empty.
               imagePaths.clear();
               if(photos != null) {
                    imagePaths.addAll(photos);
               }
               photoAdapter.notifyDataSetChanged();
          }
     }

     /**
      * 上传信息
      */
     private void sendOut() {
          // Multipart is needed because every image travels as a file part alongside the text
          // fields.
          RequestParams params = new RequestParams(Config.IMGS);
          params.setMultipart(true);
          for (int i = 0; i < imagePaths.size(); i++) {
               // Each selected path is decoded and compressed by Tools.compressImageFromFile with
               // 1024 as its size argument.
               Bitmap bitmap = Tools.compressImageFromFile(imagePaths.get(i), (float) 1024.0);
               int bytes = bitmap.getByteCount();
               // The file name is the last path segment, e.g. "/storage/DCIM/a.jpg" gives "a.jpg",
               // and it names the compressed output.
               String[] pathParts = imagePaths.get(i).split("/");
               String saveImg = pathParts[pathParts.length - 1];
               // Adding the same key once per image sends every image as a repeated "imgs" part,
               // in selection order.
               params.addParameter("imgs", Tools.compressImage(bitmap, saveImg));
          }
          params.addParameter("city", Config.CITY);
          params.addParameter("content", rj);
          params.addParameter("userId", userId);
          params.addParameter("workId", workId);
          params.addParameter("img", files);
          params.addParameter("sequence", Config.SEQUENCE);
          // The request is asynchronous, so the activity stays open until the callback decides.
          x.http().post(params, new Callback.CommonCallback<String>() {
               @Override
               public void onSuccess(String result) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    int code = jsonObject.getInteger("code");
                    String message = jsonObject.getString("message");
                    // Only code 200 counts as success. The empty RESULT_OK intent tells a caller
                    // that started this screen for a result that the upload went through. Any
                    // other code shows the server message and keeps the screen open, so the user
                    // can send again.
                    if(code == 200) {
                         Toast.makeText(ScrjActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                         setResult(Activity.RESULT_OK, new Intent());
                         finish();
                    } else {
                         Toast.makeText(ScrjActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

               }

               @Override
               public void onError(Throwable ex, boolean isOnCallback) {
                    // The application context is used for the toast, so it still shows if the
                    // activity has gone.
                    Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
               }

               @Override
               public void onCancelled(Callback.CancelledException cex) {
                    // Shown when the request is cancelled before it completes.
                    Toast.makeText(x.app(), "取消上传", Toast.LENGTH_LONG).show();
               }

               @Override
               public void onFinished() {

               }
          });
     }

     /**
      * Puts "title" and "workId" and starts the activity without asking for a result, so the
      * RESULT_OK set on success only reaches callers that start it for a result themselves.
      */
     public static void openActivity(Context context, String title, String workId) {
          Intent intent = new Intent(context, ScrjActivity.class);
          intent.putExtra("title", title);
          intent.putExtra("workId", workId);

          context.startActivity(intent);
     }
}
