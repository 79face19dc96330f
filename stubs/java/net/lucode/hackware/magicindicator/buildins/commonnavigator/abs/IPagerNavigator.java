// Stand-in replacement for the MagicIndicator library (own code, written from the app's callers).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Receives the pager's scroll/selection events from MagicIndicator. */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
