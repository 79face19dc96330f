// Stand-in for the GlideImageView library's GlideApp entry point; hands every call on to Glide.
package com.sunfusheng.glideimageview.progress;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {
    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return new GlideRequests(Glide.with(context));
    }
}
