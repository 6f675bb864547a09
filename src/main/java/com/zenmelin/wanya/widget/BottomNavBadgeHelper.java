/*
 * Adds text badges to the items of a BottomNavigationView by putting a TextView into an item view
 * the first time that item needs one. The constructor finds the menu view among the navigation
 * view's children and indexes its item views 0, 1, 2 and so on in child order. updateBadge creates
 * or reuses the badge under R.id.navigation_bubble, picks margin and background from the count,
 * then sets text and visibility. setBadgeCount, showDot and hideBadge all go through updateBadge.
 * The item list is read once, so items added to the menu later get no index.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.text.TextPaint;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.Locale;

public class BottomNavBadgeHelper {

    private BottomNavigationView bottomNavigationView;
    private BottomNavigationMenuView menuView;

    /**
     * Each key is the map's size at insertion, so keys are dense and equal the item's order among
     * the menu's item views.
     */
    private SparseArray<BottomNavigationItemView> menuItemViews;

    public BottomNavBadgeHelper(BottomNavigationView bottomNavigationView) {
        this.bottomNavigationView = bottomNavigationView;

        for (int i = 0; i < this.bottomNavigationView.getChildCount(); i++) {
            View child = this.bottomNavigationView.getChildAt(i);
            if (child instanceof BottomNavigationMenuView) {
                this.menuView = (BottomNavigationMenuView) child;
                break;
            }
        }

        menuItemViews = new SparseArray<>(3);
        for (int i = 0 ; i < menuView.getChildCount(); i++) {
           View child = menuView.getChildAt(i);
            if (child instanceof  BottomNavigationItemView) {
                menuItemViews.put(menuItemViews.size(), (BottomNavigationItemView) child);
            }
        }
    }

    public void setBadgeCount(int _index, int count) {
        updateBadge(_index, count, false);
    }

    public void updateBadge(int _index, int count, boolean isDot) {
        // Indexes at or past the number of items are ignored without any effect.
        if (_index < menuItemViews.size()) {
            FrameLayout.LayoutParams lp = null;
            BottomNavigationItemView item = menuItemViews.get(_index);
            TextView badgeView = item.findViewById(R.id.navigation_bubble);
            Context context = item.getContext();
            // The badge is made once per item and found again by id on later calls, so repeat
            // calls only restyle it. It is centred horizontally, 3dp from the top, and the left
            // margin set below moves it off the centre line.
            if (badgeView == null) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                lp.topMargin = DensityUtil.dp2px(context, 3);

                badgeView = new TextView(item.getContext());
                badgeView.setId(R.id.navigation_bubble);
                badgeView.setTextColor(Color.WHITE);
                badgeView.setGravity(Gravity.CENTER);
                badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

                TextPaint paint = badgeView.getPaint();
                paint.setFakeBoldText(true);

                item.addView(badgeView, lp);
            }

            // Counts above 9 that are not dots get the wider background and a 22dp left margin.
            // Dots and counts up to 9 get 16dp. For example, count 12 shows "12" on the wide frame
            // and count 5 shows "5" on the narrow one.
            if (count > 9 && !isDot) {
                lp = (FrameLayout.LayoutParams) badgeView.getLayoutParams();
                lp.leftMargin = DensityUtil.dp2px(context, 22);

                badgeView.setBackgroundResource(R.drawable.ui_frame_xiaoxi02);
            } else {
                lp = (FrameLayout.LayoutParams) badgeView.getLayoutParams();
                lp.leftMargin = DensityUtil.dp2px(context, 16);
                badgeView.setBackgroundResource(R.drawable.ui_frame_xiaoxi);
            }

            // A dot shows the background with no text. Visibility depends only on count, so 0 or
            // less hides the badge even when isDot is set.
            String text = isDot ? null : formatCount(count);
            badgeView.setText(text);
            int visibility = count > 0 ? View.VISIBLE : View.GONE;
            badgeView.setVisibility(visibility);
        }
    }

    /**
     * 1 to 99 become the plain number in the default locale, anything above 99 becomes "99+", and
     * 0 or less gives null, which clears the text.
     */
    private String formatCount(int count) {
        return count > 0 && count <= 99 ?
                String.format(
                        Locale.getDefault(),
                        "%d",
                        count
                ) : count > 99 ? "99+" : null;
    }

    /**
     * Count 1 keeps the badge visible and on the narrow frame.
     */
    public void showDot(int index) {
        updateBadge(index,1, true);
    }

    /**
     * Count 0 makes updateBadge set the badge GONE; the view stays in the item for reuse.
     */
    public void hideBadge(int _index) {
        setBadgeCount(_index, 0);
    }
}
