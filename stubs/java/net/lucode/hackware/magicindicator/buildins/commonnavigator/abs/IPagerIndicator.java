// Stand-in replacement for the MagicIndicator library (own code, written from the app's callers).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/** Marks the selected title; titles are the views in the navigator's title container, in order. */
public interface IPagerIndicator {
    void onTitlesChanged(List<View> titles);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
