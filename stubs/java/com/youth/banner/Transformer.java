// Stand-in replacement for the Banner (com.youth.banner) library (own code, written from the app's callers).
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Page animation for Banner.setBannerAnimation; Default is the plain side-by-side slide. */
public class Transformer implements ViewPager.PageTransformer {
    public static final Transformer Default = new Transformer();

    @Override
    public void transformPage(View page, float position) {
    }
}
