/* Stand-in for MagicIndicator's BadgePagerTitleView (stubs/): small working replacement, wraps a
   title and shows an optional badge view placed by an x and a y BadgeRule. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {

    private IPagerTitleView innerPagerTitleView;
    private View badgeView;
    private BadgeRule xBadgeRule;
    private BadgeRule yBadgeRule;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (this.innerPagerTitleView != null) {
            removeView((View) this.innerPagerTitleView);
        }
        this.innerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView != null) {
            // Wrapped width and centred, so the inner view's bounds are the text's bounds.
            addView((View) innerPagerTitleView, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        }
    }

    /** Replaces the badge; null removes it. */
    public void setBadgeView(View badgeView) {
        if (this.badgeView == badgeView) {
            return;
        }
        if (this.badgeView != null) {
            removeView(this.badgeView);
        }
        this.badgeView = badgeView;
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule xBadgeRule) {
        this.xBadgeRule = xBadgeRule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule yBadgeRule) {
        this.yBadgeRule = yBadgeRule;
        requestLayout();
    }

    /** When on, selecting this title removes its badge. */
    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    /**
     * A null rule leaves that axis at the inner view's left or top edge. The library reads content
     * edges from its measurable title views and supports more anchors; here CONTENT_RIGHT is the
     * inner view's right edge minus its right padding, and CONTENT_TOP adds the TextView's total
     * top padding.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView == null || innerPagerTitleView == null) {
            return;
        }
        View inner = (View) innerPagerTitleView;
        int x = inner.getLeft();
        int y = inner.getTop();
        if (xBadgeRule != null && xBadgeRule.anchor == BadgeAnchor.CONTENT_RIGHT) {
            x = inner.getRight() - inner.getPaddingRight() + xBadgeRule.offset;
        }
        if (yBadgeRule != null && yBadgeRule.anchor == BadgeAnchor.CONTENT_TOP) {
            int contentTop = inner instanceof TextView
                    ? ((TextView) inner).getTotalPaddingTop() : inner.getPaddingTop();
            y = inner.getTop() + contentTop + yBadgeRule.offset;
        }
        badgeView.layout(x, y, x + badgeView.getMeasuredWidth(), y + badgeView.getMeasuredHeight());
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
        if (autoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }
}
