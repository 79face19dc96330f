// Stand-in replacement for the Banner (com.youth.banner) library (own code, written from the app's callers).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
