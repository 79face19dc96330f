// Stand-in for the GlideImageView library's image view: an ImageView that loads URLs through Glide.
package com.sunfusheng.glideimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageView extends ImageView {

    public GlideImageView(Context context) {
        super(context);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads url into this view, showing placeholderResId while loading and if the load fails.
     */
    public void loadImage(String url, int placeholderResId) {
        Glide.with(getContext())
                .load(url)
                .apply(RequestOptions.placeholderOf(placeholderResId).error(placeholderResId))
                .into(this);
    }
}
