/*
 * Popup showing a fixed card description layout, three eighths of the screen wide, placed relative
 * to an anchor view. Each static show method builds a new popup and measures its content. It then
 * takes screen coordinates from computeAnchorPosition and shows the popup with its own gravity and
 * offset. A tap outside dismisses it, and the background is transparent.
 */
package com.zenmelin.wanya.module.game.basic;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenmelin.wanya.R;

public class CardDescriptionPopup extends PopupWindow {

    private Context context;

    /**
     * Private, so popups are made only through the show methods. The width is screen width / 8 * 3
     * in integer steps, for example 1080 / 8 = 135, × 3 = 405.
     */
    private CardDescriptionPopup(final Context context) {
        super(context);

        this.context = context;

        setWidth(getScreenWidth(context) / 8 * 3);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        LayoutInflater inflter = LayoutInflater.from(this.context);
        final View view = inflter.inflate(R.layout.layout_card_description_popup, null);
        setContentView(view);
    }

    /**
     * Subtracts 50 px from x before showing. With END gravity, x is measured from the right edge
     * of the screen.
     */
    public static CardDescriptionPopup showTopRight(Context context, View anchor) {
        CardDescriptionPopup popup = new CardDescriptionPopup(context);
        int[] anchorPosition = computeAnchorPosition(anchor, popup.getContentView());
        anchorPosition[0] = anchorPosition[0] - 50;
        popup.showAtLocation(anchor, Gravity.END | Gravity.TOP, anchorPosition[0], anchorPosition[1]);
        return popup;
    }

    /**
     * Shows the popup at the computed spot with no extra offset.
     */
    public static CardDescriptionPopup showTop(Context context, View anchor) {
        CardDescriptionPopup popup = new CardDescriptionPopup(context);
        int[] anchorPosition = computeAnchorPosition(anchor, popup.getContentView());
        popup.showAtLocation(anchor, Gravity.TOP, anchorPosition[0], anchorPosition[1]);
        return popup;
    }
    /**
     * Returns {x, y}. Example of the below-anchor case: screen 1080 wide, popup 400 wide, anchor
     * top 300 and height 100 gives {680, 400}.
     */
    private static int[] computeAnchorPosition(View anchorView,View contentView){
        int[] anchorPosition=new int[2];
        int[] anchorCoordinates=new int[2];
        anchorView.getLocationOnScreen(anchorCoordinates);
        int anchorHeight=anchorView.getHeight();
        int screenHeight=getScreenHeight(anchorView.getContext());
        int screenWidth=getScreenWidth(anchorView.getContext());
        // A spec of 0 is UNSPECIFIED with size 0, so the measured size is the content's natural
        // size.
        contentView.measure(0,0);

        int popUpContentHeight=contentView.getMeasuredHeight();
        int popUpContentWidth=contentView.getMeasuredWidth();
        // True when the space below the anchor is smaller than the popup. Example: screen 1920,
        // anchor top 1700, height 100 leaves 120 px. A 200 px popup then moves above, at y = 1700
        // - 200 = 1500.
        boolean onBottom=screenHeight- anchorCoordinates[1]-anchorHeight<popUpContentHeight;
        if (onBottom) {
            anchorPosition[0] = popUpContentWidth / 2;
            anchorPosition[1] = anchorCoordinates[1] - popUpContentHeight;
        }
        else {
            anchorPosition[0] = screenWidth-popUpContentWidth;
            anchorPosition[1] = anchorCoordinates[1] + anchorHeight;
        }
        return anchorPosition;
    }
    /**
     * Screen size in pixels, read from the context's display metrics.
     */
    public static int getScreenHeight(Context context){
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    public static int getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
