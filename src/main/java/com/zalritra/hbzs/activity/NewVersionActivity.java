/*
 * Prompts for an update. openActivity puts the version name and notes into extras that onCreate
 * shows. The update button opens Config.apkUrl with an ACTION_VIEW intent, and both buttons close
 * the screen.
 */
package com.zalritra.hbzs.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.util.Config;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Offers a newer version: shows its name and notes; 立即更新 opens Config.apkUrl.
 */
@ContentView(R.layout.activity_new_version)
public class NewVersionActivity extends BaseActivity {
    @ViewInject(R.id.tv_version)
    private TextView tvVersion;
    @ViewInject(R.id.tv_content)
    private TextView tvContent;

    public static void openActivity(Context context, String version, String content) {
        Intent intent = new Intent(context, NewVersionActivity.class);
        intent.putExtra("version", version);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("版本更新");
        // A missing version extra shows as 新版本: null, because string concatenation renders null
        // that way.
        tvVersion.setText("新版本: " + getIntent().getStringExtra("version"));
        tvContent.setText(getIntent().getStringExtra("content"));
    }

    @Event(type = View.OnClickListener.class, value = {R.id.btn_update, R.id.btn_later})
    private void onClick(View view) {
        if (view.getId() == R.id.btn_update) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.apkUrl)));
        }
        // Runs for both buttons: btn_later only closes the screen, and after btn_update this
        // screen closes behind the opened url.
        finish();
    }
}
