// Stand-in for the GlideImageView library's request manager wrapper around Glide's RequestManager.
package com.sunfusheng.glideimageview.progress;

import android.net.Uri;

import com.bumptech.glide.RequestManager;

/**
 * Only String, Integer and Uri sources load here, unlike the library.
 */
public class GlideRequests {
    private final RequestManager manager;

    GlideRequests(RequestManager manager) {
        this.manager = manager;
    }

    public GlideRequest load(String url) {
        return new GlideRequest(manager.load(url));
    }

    public GlideRequest load(Integer resourceId) {
        return new GlideRequest(manager.load(resourceId));
    }

    public GlideRequest load(Uri uri) {
        return new GlideRequest(manager.load(uri));
    }
}
