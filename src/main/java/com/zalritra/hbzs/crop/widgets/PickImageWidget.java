package com.zalritra.hbzs.crop.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选头像：弹出“拍照 / 从相册选择”，结果在 Activity 的 onActivityResult 里交给 activityResult，
 * 得到的图片文件（在外部缓存目录）通过 IconPickListener.onResult 返回，出错时 onFail。
 * 拍照取的是相机返回的缩略图，这样不需要 FileProvider。
 */
public class PickImageWidget {
    private static final int REQUEST_CAMERA = 0x1301;
    private static final int REQUEST_ALBUM = 0x1302;

    /**
     * onFail 的错误码
     */
    private static final int FAIL_NO_APP = 1;
    private static final int FAIL_NO_DATA = 2;
    private static final int FAIL_SAVE = 3;

    private Activity activity;
    private IconPickListener listener;

    public PickImageWidget(Activity activity, IconPickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public interface IconPickListener {
        void onResult(File img, Uri uri);

        void onFail(int code);
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            start(intent, REQUEST_ALBUM);
                        }
                    }
                })
                .show();
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // 没有相机或相册应用
            listener.onFail(FAIL_NO_APP);
        }
    }

    /**
     * 由 Activity.onActivityResult 转过来；不是这里发起的请求或用户取消时什么也不做。
     */
    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        File file = new File(cacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == REQUEST_CAMERA) {
                Bitmap bitmap = data == null || data.getExtras() == null
                        ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap == null) {
                    listener.onFail(FAIL_NO_DATA);
                    return;
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            } else {
                Uri picked = data == null ? null : data.getData();
                if (picked == null) {
                    listener.onFail(FAIL_NO_DATA);
                    return;
                }
                if ("file".equals(picked.getScheme())) {
                    file = new File(picked.getPath());
                } else {
                    copy(activity.getContentResolver().openInputStream(picked), file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFail(FAIL_SAVE);
            return;
        }
        listener.onResult(file, Uri.fromFile(file));
    }

    private File cacheDir() {
        File dir = activity.getExternalCacheDir();
        return dir != null ? dir : activity.getCacheDir();
    }

    private static void copy(InputStream in, File file) throws Exception {
        if (in == null) {
            throw new java.io.FileNotFoundException();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
