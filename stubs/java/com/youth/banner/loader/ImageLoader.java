// Stand-in replacement for the Banner (com.youth.banner) library (own code, written from the app's callers).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Shows one banner image; the app subclasses it to load urls into the page's ImageView. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
