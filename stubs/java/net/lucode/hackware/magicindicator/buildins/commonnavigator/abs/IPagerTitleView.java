// Stand-in replacement for the MagicIndicator library (own code, written from the app's callers).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A tab title. enter/leave percents go 0..1 while the pager scrolls towards / away from this title. */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
