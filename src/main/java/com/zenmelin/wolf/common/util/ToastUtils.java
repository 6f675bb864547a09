/*
 * Shows custom-layout toasts at three screen positions and keeps the current one in a static
 * field, so each new toast cancels the previous one. All state is static. initDefault or
 * initWithLayout must run first to store the application context and layout ID, because every show
 * method inflates from that context. A layout ID of -1 selects the layout named
 * layout_toast_notification through ResourceHelper. Either layout must contain a view with the ID
 * name message, which is cast to TextView. showPlain ignores the stored layout and does nothing
 * before initialization.
 */
package com.zenmelin.wolf.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmelin.wolf.common.ResourceHelper;

public class ToastUtils {

    /**
     * Holds the toast last created by a show*At method so cancelToast can cancel it; showPlain
     * does not store its toast here.
     */
    private static Toast toast;

    /**
     * Set by init from getApplicationContext of the caller's context; all toast creation and
     * inflation use it.
     */
    private static Context appContext;

    /**
     * -1 means inflate the default layout looked up by name; any other value is inflated directly.
     */
    private static int layoutId;

    /**
     * Created lazily so that init, cancelToast and cancel, which are instance methods, can be
     * called on the static fields.
     */
    private static ToastUtils instance;


    /**
     * Although it is an instance method, it writes the static fields, so every later show call
     * sees these values; calling it again replaces both.
     */
    public void init(Context context, int layoutId) {
        this.layoutId = layoutId;
        this.appContext = context.getApplicationContext();
    }

    private ToastUtils() {}

    public static void initDefault(Context context) {
        ToastUtils utils = getInstance();
        utils.init(context, -1);
    }

    public static void initWithLayout(Context context, int layoutId) {
        ToastUtils utils = getInstance();
        utils.init(context, layoutId);
    }




    private static ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }

        return instance;
    }

    //当前屏幕中显示
    public static void showCenterAt(Context context, String text) {
        // The context argument is only handed to cancelCurrent, which does not use it; the toast
        // itself is built from appContext, so initialization must already have run.
        cancelCurrent(context);
        // Created with empty text because the message appears in the custom view set below.
        toast = Toast.makeText(appContext, "", Toast.LENGTH_LONG);
        // Centered, with the vertical offset taken from DensityUtil.dip2px applied to -60.
        toast.setGravity(Gravity.CENTER, 0, DensityUtil.dip2px(appContext, -60));

        LayoutInflater inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view is handed to the toast rather than attached
        // to a layout.
        View layout = inflater.inflate(layoutId==-1 ? ResourceHelper.getLayoutId("layout_toast_notification") : layoutId, null);
        TextView text_tv = (TextView) layout.findViewById(ResourceHelper.getId("message"));
        text_tv.setText(text);

        toast.setView(layout);
        toast.show();
    }

    public static void showCenter(String text) {
        // Passing null is acceptable because showCenterAt uses the context only for cancelCurrent,
        // which ignores it.
        showCenterAt(null, text);
    }

    public static void showUpper(String text) {
        showUpperAt(text);
    }

    public static void showBottom(String text) {
        showBottomAt(text);
    }

    public static void cancelCurrent(Context context) {
        ToastUtils utils = getInstance();
        utils.cancelToast();
    }

    public static void cancelAll(Context context) {
        ToastUtils utils = getInstance();
        utils.cancel();
    }

    private static void showUpperAt(String text) {
        cancelCurrent(appContext);
        int height = DensityUtil.getScreenHeight(appContext);
        // Moves the toast up from center by a quarter of the screen height; e.g. a height of 1920
        // gives y = 480 and a gravity offset of -480.
        int y = height / 4;
        toast = Toast.makeText(appContext, "", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, -y);

        LayoutInflater inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutId==-1 ? ResourceHelper.getLayoutId("layout_toast_notification") : layoutId, null);
        TextView text_tv = (TextView) layout.findViewById(ResourceHelper.getId("message"));
        text_tv.setText(text);

        toast.setView(layout);
        toast.show();
    }

    private static void showBottomAt(String text) {
        cancelCurrent(appContext);
        toast = Toast.makeText(appContext, "", Toast.LENGTH_LONG);
        // Anchored to the bottom and centered horizontally, lifted by DensityUtil.dip2px applied
        // to 140.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dip2px(appContext, 140));

        LayoutInflater inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutId==-1 ? ResourceHelper.getLayoutId("layout_toast_notification") : layoutId, null);
        TextView text_tv = (TextView) layout.findViewById(ResourceHelper.getId("message"));
        text_tv.setText(text);

        toast.setView(layout);
        toast.show();
    }

    /**
     * 取消当前的Toast
     */

    @SuppressLint("ShowToast")
    public void cancelToast() {
        // The field is null until a show*At call has run, so this check lets cancel be called at
        // any time.
        if (toast != null) {
            toast.cancel();
        }

    }

    /**
     * 取消当前的Toast
     */
    public void cancel() {
        // Same effect as cancelToast; cancelAll reaches it, so both cancel only the one stored
        // toast.
        cancelToast();
    }

    public static void showPlain(String text) {
        if (appContext != null) {
            // A short toast with the default look that is not stored in the toast field, so
            // cancelCurrent cannot cancel it.
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        }
    }
}
