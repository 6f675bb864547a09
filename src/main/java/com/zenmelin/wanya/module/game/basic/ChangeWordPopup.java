/*
 * Popup showing a fixed change-word description layout, three eighths of the screen wide, placed
 * beside an anchor view. showTopStart builds it and takes a position from computeAnchorPosition.
 * It then nudges that position left and up and shows the popup with START|TOP gravity. A tap
 * outside dismisses it.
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

public class ChangeWordPopup extends PopupWindow {

    private Context context;

    private ChangeWordPopup(final Context context) {
        super(context);

        this.context = context;

        setWidth(getScreenWidth(context) / 8 * 3);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        LayoutInflater inflater = LayoutInflater.from(this.context);
        final View view = inflater.inflate(R.layout.layout_change_word_description_popup, null);
        setContentView(view);
    }

    /**
     * Moves the popup 60 px left and 80 px up from the computed spot, so a computed {200, 500}
     * becomes {140, 420}.
     */
    public static ChangeWordPopup showTopStart(Context context, View anchor) {
        ChangeWordPopup popup = new ChangeWordPopup(context);
        int[] anchorPosition = computeAnchorPosition(anchor, popup.getContentView());
        anchorPosition[0] = anchorPosition[0] - 60;
        anchorPosition[1] = anchorPosition[1] - 80;
        popup.showAtLocation(anchor, Gravity.START | Gravity.TOP, anchorPosition[0], anchorPosition[1]);
        return popup;
    }

    /**
     * Puts the popup's right edge at the anchor's left edge and centres the popup vertically on
     * the anchor's top edge. For example, an anchor at {500, 800} with a 300×200 popup gives {200,
     * 700}.
     */
    private static int[] computeAnchorPosition(View anchorView, View contentView){
        int[] anchorPosition=new int[2];
        int[] anchorCoordinates=new int[2];
        anchorView.getLocationOnScreen(anchorCoordinates);
        int anchorHeight=anchorView.getHeight();
        int screenHeight=getScreenHeight(anchorView.getContext());
        int screenWidth=getScreenWidth(anchorView.getContext());
        // A spec of 0 is UNSPECIFIED, so the measured width and height are the content's natural
        // size.
        contentView.measure(0,0);

        int popUpContentHeight=contentView.getMeasuredHeight();
        int popUpContentWidth=contentView.getMeasuredWidth();
        boolean onBottom=screenHeight- anchorCoordinates[1]-anchorHeight<popUpContentHeight;
        if (onBottom){
        }
        anchorPosition[0] = anchorCoordinates[0] - popUpContentWidth;
        anchorPosition[1] = anchorCoordinates[1] - popUpContentHeight/2;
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
