/*
 * Sends image requests to Glide and picks a source, a scale mode and placeholders for each kind of
 * target. Most helpers chain dontAnimate() and centerCrop() so the image appears without a fade
 * and fills the view. Avatar helpers load into the inner view returned by getAvatarView() rather
 * than into the wrapper widget. The adaptive loaders inspect the runtime type of the data and fix
 * the decode size from the screen metrics that DensityUtil reports.
 */
package com.zenmelin.wanya.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.widget.SimpleAvatarView;
import com.zenmelin.wanya.widget.TouchAvatarView;
import com.zenmelin.wolf.common.util.DensityUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * Static helpers that build every request through with(). Overloads differ only in
 * where the request starts (Fragment, FragmentActivity, Context or the target view) and in the
 * source type (String, resource id, File, Uri or Object).
 */
public class ImageLoader2 {

    /**
     * Glide ties the request to the lifecycle of the given context; an Activity context stops
     * loads when that Activity stops.
     */
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(FragmentActivity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    /**
     * Glide finds the Fragment or Activity that hosts the view and binds the request to its
     * lifecycle.
     */
    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    /**
     * 头像加载
     */
    public static void loadAvatar(Fragment fragment, SimpleAvatarView imageView, String url) {
        // The wrapper widget only supplies the target; the bitmap goes into its inner avatar
        // ImageView.
        with(fragment).load(url).dontAnimate().centerCrop().into(imageView.getAvatarView());
    }

    public static void loadImage(Context context, ImageView imageView, String url){
        with(context).load(url).dontAnimate().centerCrop().into(imageView);
    }

    /**
     * The same resource is shown while the load is in progress and again if it fails, so a bad or
     * null url still leaves a default head image.
     */
    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String url){
        // The default head avatar resource is passed to two separate calls, placeholder() and then error(),
        // before the target view.
        with(context).load(url).dontAnimate().centerCrop().placeholder(R.drawable.wanya_default_head_avatar)
                .error(R.drawable.wanya_default_head_avatar).into(imageView);
    }

    public static void loadImageRes(Context context, ImageView imageView, int resId){
        with(context).load(resId).dontAnimate().centerCrop().into(imageView);
    }

    /**
     * Builds the same request chain as loadImage(Context, ImageView, String).
     */
    public static void loadImageBasic(Context context, ImageView imageView, String url){
        with(context).load(url).dontAnimate().centerCrop().into(imageView);
    }

    public static void loadAvatar(Context context, TouchAvatarView imageView, String url){
        with(context).load(url).dontAnimate().centerCrop().into(imageView.getAvatarView());
    }


    public static void loadImage(Fragment fragment, ImageView imageView, String url) {
        with(fragment).load(url).dontAnimate().centerCrop().into(imageView);
    }

    public static void loadAvatar(FragmentActivity activity, SimpleAvatarView imageView, String url) {
        with(activity).load(url).dontAnimate().centerCrop().into(imageView.getAvatarView());
    }

    public static void loadAvatarFile(FragmentActivity activity, SimpleAvatarView imageView, File file) {
        with(activity).load(file).dontAnimate().centerCrop().into(imageView.getAvatarView());
    }

    public static void loadImageFile(FragmentActivity activity, ImageView imageView, File file) {
        with(activity).load(file).dontAnimate().centerCrop().into(imageView);
    }

    public static void loadImageFile(Context context, ImageView imageView, File file) {
        with(context).load(file).dontAnimate().centerCrop().into(imageView);
    }

    public static void loadAvatar(Context context, SimpleAvatarView imageView, String url){
        with(context).load(url).dontAnimate().centerCrop().into(imageView.getAvatarView());
    }
    /**
     * Same placeholder and error handling as loadImageWithPlaceholder, but targeting a
     * CircleImageView.
     */
    public static void loadCircleAvatar(Context context, CircleImageView imageView, String url) {
        with(context).load(url).dontAnimate().centerCrop().placeholder(R.drawable.wanya_default_head_avatar)
                .error(R.drawable.wanya_default_head_avatar).into(imageView);
    }

    /**
     * 适配Activity或是Fragment的图片加载  内容宽度撑满屏幕
     * @param data  界面传入 String类型 或是 图片资源ID Integer
     */
    public static void loadAdaptiveImage(Context componentContext, Object data, ImageView imageView) {
        //默认没有背景
        ColorDrawable noneBackground = new ColorDrawable(0);
        // Only String and Integer data load anything; any other type, or null, falls through both
        // branches and leaves the view as it was.
        if (data instanceof String) {
            String url = (String) data;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // The ColorDrawable built from color 0 is fully transparent and is passed to both
                // placeholder() and error().
                with(componentContext).load(url).dontAnimate().placeholder(noneBackground).error(noneBackground).centerCrop().into(imageView);
            }else {
                with(componentContext).load(Uri.parse(url)).dontAnimate().placeholder(noneBackground).error(noneBackground).centerCrop().into(imageView);
            }

        } else if (data instanceof Integer) {
            Integer imageRes = (Integer) data;
            // The resource is decoded at full screen width and one fifth of the screen height; on
            // a 1080x1920 screen that is 1080x384 before centerCrop.
            with(componentContext).load(imageRes).dontAnimate().placeholder(noneBackground)
                    .error(noneBackground).override(DensityUtil.getScreenWidth(componentContext), DensityUtil.getScreenHeight(componentContext) / 5).centerCrop().into(imageView);
        }
    }

    /**
     * 适配Activity或是Fragment的图片加载  内容宽度撑满屏幕 - 无背景
     *
     * @param data  界面传入 String类型 或是 图片资源ID Integer
     */
    public static void loadAdaptiveImageSimple(Context componentContext, Object data, ImageView imageView) {
        if (data instanceof String) {
            String url = (String) data;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                with(componentContext).load(url).dontAnimate().centerCrop().into(imageView);
            }else {
                with(componentContext).load(Uri.parse(url)).dontAnimate().centerCrop().into(imageView);
            }
        } else if (data instanceof Integer) {
            Integer imageRes = (Integer) data;
            // Both override arguments use the screen width, so the decode size is square: a
            // 1080-pixel-wide screen gives 1080x1080. This variant sets no placeholder or error
            // drawable.
            with(componentContext).load(imageRes).dontAnimate().
                    override(DensityUtil.getScreenWidth(componentContext), DensityUtil.getScreenWidth(componentContext)).centerCrop().into(imageView);
        }
    }

    public static void loadImageByData(Context context, Object data, ImageView imageView) {
        // Data keeps its Object type and goes to load(Object), so no String/Integer dispatch happens here.
        with(context).load(data).dontAnimate().placeholder(0).error(0).into(imageView);
    }

    public static void loadImage(ImageView into, String url) {
        // Without dontAnimate() or centerCrop(), Glide uses its default transition and fits the
        // image according to the view's own scaleType.
        with(into).load(url).placeholder(0).error(0).into(into);
    }

    /**
     * No override() is set, so the decode size comes from the measured size of the target view.
     */
    public static void loadImageSized(Context context, ImageView imageView, String url){
        with(context).load(url).error(0).placeholder(0).into(imageView);
    }

    /**
     * apply(options) runs last, so any placeholder, error or animation setting that options
     * carries replaces the ones set earlier in the chain.
     */
    public static void loadImageWithOptions(Context context, ImageView imageView,
         String url, com.bumptech.glide.request.RequestOptions options) {
        with(context).load(url).placeholder(0).error(0).dontAnimate()
                .apply(options).into(imageView);
    }

}
