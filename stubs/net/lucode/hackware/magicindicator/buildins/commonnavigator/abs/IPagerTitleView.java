/*
 * Stand-in for MagicIndicator's
 * net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView (JitPack only, not
 * on Maven Central): a tab title of CommonNavigator. onEnter and onLeave report how far the pager
 * has moved towards (or away from) the title's page, 0 to 1; onSelected and onDeselected the
 * settled state.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
