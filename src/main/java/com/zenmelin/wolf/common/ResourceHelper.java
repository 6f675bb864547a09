package com.zenmelin.wolf.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;

/**
 * Looks resources up by name in the app package, against the application context. One method per
 * resource type does the lookup; the other names the callers use are aliases of it. A name that is
 * not found gives 0, as Resources.getIdentifier does.
 */
public class ResourceHelper {

    private ResourceHelper() {
    }

    public static Context getContext() {
        return AppController.getContext();
    }

    public static Context getInstance() {
        return getContext();
    }

    private static int getIdentifier(String name, String type) {
        Context context = getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    // ---------------------------id-----------------------------------------------

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getViewId(String name) {
        return getId(name);
    }

    public static int getIdRes(String name) {
        return getId(name);
    }

    public static int viewId(String name) {
        return getId(name);
    }

    public static int id(String name) {
        return getId(name);
    }

    public static int getIdByName(String name) {
        return getId(name);
    }

    public static int getResId(String name) {
        return getId(name);
    }

    // ---------------------------layout-----------------------------------------------

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getLayoutRes(String name) {
        return getLayoutId(name);
    }

    public static int getLayout(String name) {
        return getLayoutId(name);
    }

    public static int layout(String name) {
        return getLayoutId(name);
    }

    public static int layoutId(String name) {
        return getLayoutId(name);
    }

    // ---------------------------drawable-----------------------------------------------

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getDrawableRes(String name) {
        return getDrawableId(name);
    }

    public static int drawableId(String name) {
        return getDrawableId(name);
    }

    public static int drawable(String name) {
        return getDrawableId(name);
    }

    public static int getDrawable(String name) {
        return getDrawableId(name);
    }

    /**
     * Gift icons: the gift's iconUrl or item id is the drawable name.
     */
    public static int getResourceId(String name) {
        return getDrawableId(name);
    }

    /**
     * Voice-room menu and item icons: the key is the drawable name.
     */
    public static int getIconRes(String name) {
        return getDrawableId(name);
    }

    public static int getEmojiIconRes(String name) {
        return getDrawableId(name);
    }

    // ---------------------------string-----------------------------------------------

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static int getStringRes(String name) {
        return getStringId(name);
    }

    public static int getStringResId(String name) {
        return getStringId(name);
    }

    /**
     * The text itself; a name that is not found throws Resources.NotFoundException.
     */
    public static String getString(String name) {
        return getContext().getString(getStringId(name));
    }

    public static String getStringByName(String name) {
        return getString(name);
    }

    // ---------------------------color-----------------------------------------------

    public static int getColorId(String name) {
        return getIdentifier(name, "color");
    }

    public static int getColorRes(String name) {
        return getColorId(name);
    }

    public static int getColorResId(String name) {
        return getColorId(name);
    }

    /**
     * The color value itself; a name that is not found throws Resources.NotFoundException.
     */
    public static int getColor(String name) {
        return ContextCompat.getColor(getContext(), getColorId(name));
    }

    // ---------------------------style, anim, array-----------------------------------------------

    public static int getStyleId(String name) {
        return getIdentifier(name, "style");
    }

    public static int getAnimId(String name) {
        return getIdentifier(name, "anim");
    }

    public static int getAnimRes(String name) {
        return getAnimId(name);
    }

    public static int getArrayId(String name) {
        return getIdentifier(name, "array");
    }

    // ---------------------------styleable-----------------------------------------------

    /**
     * Styleables are not resources at run time, so they are read from the R.styleable fields:
     * the attribute array of the given declare-styleable, e.g. "SearchView".
     */
    public static int[] getStyleable(String name) {
        try {
            return (int[]) R.styleable.class.getField(name).get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("no styleable " + name, e);
        }
    }

    public static int[] getStyleableArray(String name) {
        return getStyleable(name);
    }

    /**
     * The index of an attribute in its styleable array, named as R.styleable names it:
     * "&lt;styleable&gt;_&lt;attr&gt;", e.g. "SearchView_insert".
     */
    public static int getStyleableIndex(String name) {
        try {
            return R.styleable.class.getField(name).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("no styleable index " + name, e);
        }
    }
}
