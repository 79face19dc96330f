package com.zalritra.hbzs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sunfusheng.glideimageview.progress.GlideApp;

/**
 * 视频简介：一张图片加一段介绍文字。create() 之后 show()，只显示一个对话框。
 */
public class VideoIntroDialog {
    private Context context;
    private String imgUrl;
    private String intro;
    private DialogInterface.OnClickListener cancelListener;
    private AlertDialog dialog;

    public VideoIntroDialog(Context context, String imgUrl, String intro) {
        this.context = context;
        this.imgUrl = imgUrl;
        this.intro = intro;
    }

    /**
     * “关闭”按钮的监听，收到的是这个对话框
     */
    public void setCancel(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    public void create() {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        content.addView(imageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        GlideApp.with(context).load(imgUrl).into(imageView);

        TextView textView = new TextView(context);
        textView.setText(intro);
        textView.setPadding(0, padding, 0, 0);
        content.addView(textView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);

        dialog = new AlertDialog.Builder(context)
                .setTitle("视频简介")
                .setView(scrollView)
                .setNegativeButton("关闭", cancelListener)
                .create();
    }

    /**
     * 没有 create() 过时先创建
     */
    public void show() {
        if (dialog == null) {
            create();
        }
        dialog.show();
    }
}
