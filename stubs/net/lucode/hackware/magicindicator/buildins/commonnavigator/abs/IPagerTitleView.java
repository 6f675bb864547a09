/* Stand-in for MagicIndicator's IPagerTitleView (stubs/): one tab title of a CommonNavigator.
   Implementations must be Views. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
