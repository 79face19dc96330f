/*
 * Displays a swipeable full-screen gallery of images whose URLs arrive as one semicolon-joined
 * string in the intent, starting at a given index. onCreate splits the string into imageUrls, and
 * initView sets up a ViewPager whose adapter creates a zoomable PhotoView per page and loads it
 * with Glide. A page listener keeps an "n/total" counter in the title. Separate buttons close the
 * screen or open a designer appointment page, using the designer id and name passed in.
 */
package com.zalritra.hbzs.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.activity.WebViewShareActivity;
import com.zalritra.hbzs.view.PhotoView;
import com.sunfusheng.glideimageview.progress.GlideApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FjgdImageActivity extends BaseActivity {
    private String result = "";
    List<String> imageUrls = new ArrayList<>();
    /**
     * One-based index shown in the counter. onPageSelected sets it, and instantiateItem writes it
     * to the title again when a page is built.
     */
    private int POSITION = 1;
    /**
     * Zero-based start page from the intent, applied with setCurrentItem once the adapter is set.
     */
    private int position = 0;
    private ViewPager mPager;
    private TextView tv_title;
    private LinearLayout ll_back;
    private TextView tv_ytsg;
    private int length;
    private String designerId,designerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fjgd_image);
        result = getIntent().getStringExtra("list");
        position = getIntent().getIntExtra("position", 0);
        designerName = getIntent().getStringExtra("designerName");
        designerId = getIntent().getStringExtra("designerId");
        // Example: "a.jpg;b.jpg" gives two URLs. String.split drops trailing empty parts, so a
        // final ";" adds no empty entry.
        imageUrls = Arrays.asList(result.split(";"));
        initView();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_ytsg = (TextView) findViewById(R.id.tv_ytsg);
        length = imageUrls.size();
        mPager = (ViewPager) findViewById(R.id.pager);
        // 15 dp between pages in pixels; on a screen with density 2.0 this gives 30 px.
        final int pageMargin = (int) (getResources().getDisplayMetrics().density * 15);
        mPager.setPageMargin(pageMargin);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                String url = imageUrls.get(position);
                PhotoView iv = new PhotoView(FjgdImageActivity.this);
                iv.enable();
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                GlideApp.with(FjgdImageActivity.this)
                        .load(url)
                        .placeholder(R.mipmap.ic_default_rect_short)
                        .error(R.mipmap.ic_default_rect_short)
                        .into(iv);
                String text = POSITION + "/" + length;
                tv_title.setText(text);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view lets the pager release pages that move out of its kept range.
                container.removeView((View) object);
            }

        });

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only j == i matches, so the counter becomes i + 1; selecting index 2 of 5 shows
                // "3/5".
                for (int j = 0; j < length; j++) {
                    if (i == j) {
                        POSITION = j + 1;
                        String text = POSITION + "/" + length;
                        tv_title.setText(text);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mPager.setCurrentItem(position);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_ytsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the designer id and name plus type=1 as a query string to the page named
                // "appointmentDesigner".
                WebViewShareActivity.openActivity(FjgdImageActivity.this, designerName, "appointmentDesigner", "targetId=" + designerId + "&targetName=" + designerName + "&type=1", "0", "");
            }
        });
    }

    /**
     * list must be the semicolon-joined URL string that onCreate splits; postion is the zero-based
     * start page.
     */
    public static void openActivity(Context context, String title, String list, int postion,String designerName,String designerId) {
        Intent intent = new Intent(context, FjgdImageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("list", list);
        intent.putExtra("position", postion);
        intent.putExtra("designerName", designerName);
        intent.putExtra("designerId", designerId);
        context.startActivity(intent);
    }
}
