/*
 * Checks the shared helpers against Robolectric's resources and display: ResourceHelper's name
 * lookups must give the same ids and values as R, DensityUtil's conversions are pinned at xxhdpi,
 * and ValidateUtils' phone rule is traced case by case. The image tests give ImageViews a real
 * size, start a Glide load through ImageLoader2 on a path that does not exist, and read the
 * drawable the view shows once the request has failed.
 */
package com.zenmelin.wolf.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.common.LevelIcons;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.ValidateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import com.zenmelin.wanya.StandIns;

/**
 * The shared utilities' rules the screens rest on: resources looked up by name, dp/sp to pixels,
 * phone number validation, and the image loader's placeholder and error drawables.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void resourceNamesResolveToTheAppsResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.layout.fragment_wolf_chat, ResourceHelper.getLayoutId("fragment_wolf_chat"));
        assertEquals(R.id.btn_sure, ResourceHelper.getViewId("btn_sure"));
        assertEquals(R.drawable.abc_watch_no1, ResourceHelper.getDrawableId("abc_watch_no" + 1));
        assertEquals(context.getString(R.string.no_network), ResourceHelper.getString("no_network"));
        // An opaque dark grey, full alpha in the top byte.
        assertEquals(0xff333333, ResourceHelper.getColor("colorMainText"));
        assertArrayEquals(R.styleable.WerewolfVideoView, ResourceHelper.getStyleable("WerewolfVideoView"));
        assertEquals(R.styleable.VoiceRecordView_vrv_maxVolumeLength,
                ResourceHelper.getStyleableIndex("VoiceRecordView_vrv_maxVolumeLength"));
        // a level without an icon clears the image
        assertEquals(0, LevelIcons.iconOf(99));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpAndSpBecomePixelsAtTheScreensDensityRounded() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(30, DensityUtil.dp2px(context, 10));
        assertEquals(2, DensityUtil.dip2px(context, 0.5f));
        assertEquals(42, DensityUtil.sp2px(context, 14));
    }

    @Test
    public void onlyElevenDigitNumbersStartingWithOneAreMobileNumbers() {
        // Accepted: 11 digits starting with 1. Rejected: null, empty, 10 or 12 digits, a leading
        // 2, a letter, a leading space.
        assertTrue(ValidateUtils.isValidPhone("13800000000"));
        assertFalse(ValidateUtils.isValidPhone(null));
        assertFalse(ValidateUtils.isValidPhone(""));
        assertFalse(ValidateUtils.isValidPhone("1380000000"));
        assertFalse(ValidateUtils.isValidPhone("138000000001"));
        assertFalse(ValidateUtils.isValidPhone("23800000000"));
        assertFalse(ValidateUtils.isValidPhone("1380000000a"));
        assertFalse(ValidateUtils.isValidPhone(" 13800000000"));
    }

    /**
     * Glide waits for the target view to have a size before it starts a request, so the view is
     * laid out at 100 by 100.
     */
    private static ImageView sizedImageView(Context context) {
        FrameLayout parent = new FrameLayout(context);
        ImageView view = new ImageView(context);
        parent.addView(view, new ViewGroup.LayoutParams(100, 100));
        parent.measure(100, 100);
        parent.layout(0, 0, 100, 100);
        return view;
    }

    private static int resIdOf(Drawable drawable) {
        // -1 for no drawable keeps that case apart from a resource id of 0.
        return drawable == null ? -1 : shadowOf(drawable).getCreatedFromResId();
    }

    private static boolean failed(ImageView view) {
        // The target reads the request Glide stored on the view, so a new target sees the request
        // the loader started.
        Request request = new DrawableImageViewTarget(view).getRequest();
        return request != null && request.isFailed();
    }

    @Test
    public void aMissingAvatarShowsTheDefaultHeadAndAMissingBannerNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final ImageView avatar = sizedImageView(context);
        ImageLoader2.loadImageWithPlaceholder(context, avatar, "/no/such/avatar.png");
        // The placeholder is already shown before the load fails.
        assertEquals(R.drawable.wanya_default_head_avatar, resIdOf(avatar.getDrawable()));

        final ImageView banner = sizedImageView(context);
        // Set beforehand so the final check proves the failed load replaced it.
        banner.setImageResource(R.drawable.abc_watch_no1);
        ImageLoader2.loadAdaptiveImage(context, "/no/such/banner.png", banner);
        assertTrue(StandIns.waitFor(() -> failed(avatar) && failed(banner), 3000));
        assertEquals(R.drawable.wanya_default_head_avatar, resIdOf(avatar.getDrawable()));
        // The error drawable is a ColorDrawable of color 0, fully transparent.
        assertEquals(0, ((ColorDrawable) banner.getDrawable()).getColor());
    }
}
