// Stand-in replacement for the Banner (com.youth.banner) library (own code, written from the app's callers).
package com.youth.banner;

public class BannerConfig {
    /** Indicator gravity: centred at the bottom. */
    public static final int CENTER = 6;
}
