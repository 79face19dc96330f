/*
 * Shows a question's images full screen in a swipeable pager with a "current/total" title.
 * openActivity passes all URLs as one semicolon-joined string plus a start position. onCreate
 * splits that string, and each page is a zoom-enabled PhotoView that Glide loads. The title comes
 * from POSITION, which page selection updates, and the back area finishes the activity.
 */
package com.zalritra.hbzs.activity.strategy;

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
import com.zalritra.hbzs.view.PhotoView;
import com.sunfusheng.glideimageview.progress.GlideApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述:问题列表浏览图片
 */

public class QuestionDetailImageActivity extends BaseActivity {
    private ViewPager mPager;
    private TextView tv_title;
    private int length;
    List<String> imageUrls = new ArrayList<>();
    private LinearLayout ll_back;
    /**
     * Starts as the position extra (default 1) and is used as the pager's start index; after a
     * page is selected it holds that page's 1-based number for the title.
     */
    private int POSITION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail_image);
        POSITION = getIntent().getIntExtra("position", 1);
        // "a;b;c" gives three URLs, and the page count follows this list.
        imageUrls = Arrays.asList(getIntent().getStringExtra("list").split(";"));
        initView();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        length = imageUrls.size();
        mPager = (ViewPager) findViewById(R.id.pager);
        // The 15dp gap between pages is converted to pixels, for example 30 pixels at density 2.
        mPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Each created page also rewrites the title from POSITION rather than from its own
            // position. POSITION 0 shows as "1/length" and any other value as "POSITION/length",
            // so with 3 images and POSITION 0 the title reads "1/3".
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                String imageUrl = imageUrls.get(position);
                PhotoView photoView = new PhotoView(QuestionDetailImageActivity.this);
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                GlideApp.with(QuestionDetailImageActivity.this).load(imageUrl).placeholder(R.mipmap.ic_default_rect_short).error(R.mipmap.ic_default_rect_short).into(photoView);
                String text;
                if (POSITION == 0) {
                    text = (POSITION + 1) + "/" + length;
                } else {
                    text = POSITION + "/" + length;
                }
                tv_title.setText(text);

                // The page is added to the container and returned as the key object, which
                // isViewFromObject matches by identity.
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

        });
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Finds the selected index and stores it as a 1-based number; selecting index 2 of
                // 4 images sets POSITION to 3 and the title to "3/4".
                for (int index = 0; index < length; index++) {
                    if (i == index) {
                        POSITION = index + 1;
                        String text = POSITION + "/" + length;
                        tv_title.setText(text);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Jumps to the page whose zero-based index equals the POSITION value read from the Intent.
        mPager.setCurrentItem(POSITION);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public static void openActivity(Context context, String title, String list, int position) {
        Intent intent = new Intent(context, QuestionDetailImageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("list", list);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
}
