// Stand-in for the GlideImageView library's request builder; collects options and hands them to Glide.
package com.sunfusheng.glideimageview.progress;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequest {
    private final RequestBuilder<Drawable> builder;
    private RequestOptions options = new RequestOptions();
    private float thumbnail = -1f;

    GlideRequest(RequestBuilder<Drawable> builder) {
        this.builder = builder;
    }

    public GlideRequest placeholder(int resourceId) {
        options = options.placeholder(resourceId);
        return this;
    }

    public GlideRequest error(int resourceId) {
        options = options.error(resourceId);
        return this;
    }

    public GlideRequest centerCrop() {
        options = options.centerCrop();
        return this;
    }

    public GlideRequest thumbnail(float sizeMultiplier) {
        thumbnail = sizeMultiplier;
        return this;
    }

    public void into(ImageView view) {
        RequestBuilder<Drawable> request = builder.apply(options);
        // A multiplier of 0 or below is silently dropped here, whereas Glide's own
        // thumbnail(float) throws for a negative one.
        if (thumbnail > 0f) {
            request = request.thumbnail(thumbnail);
        }
        request.into(view);
    }
}
