/* Stand-in for MagicIndicator's BadgeRule (stubs/): an anchor plus a pixel offset for one axis of a
   badge's position. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public class BadgeRule {

    final BadgeAnchor anchor;
    final int offset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }
}
