/*
 * A frame layout that stacks a circular avatar image and a larger head-wear image, both centered.
 * The head wear is added second so it draws over the avatar. Sizes come from styled attributes at
 * construction, and the two setters load images through ImageLoader2.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.util.DensityUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarImageView extends FrameLayout {

    private CircleImageView avatarImage;
    private ImageView headWearImage;
    private int avatarSize;
    private int headWearSize;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageView);
        // Index 0 gives the avatar size (default 43 dp) and index 1 a head-wear scale (default
        // 1.52). Example: an 86 px avatar gives a head wear of (int)(86 * 1.52) = 130 px.
        avatarSize = ta.getDimensionPixelSize(0, DensityUtil.dpToPx(context, 43f));
        headWearSize = (int) (avatarSize * ta.getFloat(1, 1.52f));
        ta.recycle();

        initAvatar(context, attrs, defStyleAttr);
        initHeadWear();
    }

    public void setAvatarUrl(String avatarUrl) {
        ImageLoader2.loadImage(getContext(), avatarImage, avatarUrl);
    }

    public void setHeadWearUrl(String headWearUrl) {
        // An empty or null URL hides the image with INVISIBLE, so the head wear keeps its layout
        // space.
        if (TextUtils.isEmpty(headWearUrl)) {
            headWearImage.setVisibility(INVISIBLE);
        } else {
            headWearImage.setVisibility(VISIBLE);
            ImageLoader2.loadImageSized(getContext(), headWearImage, headWearUrl);
        }
    }

    public void setRingColor(int ringColor) {
        if (avatarImage != null) {
            avatarImage.setBorderColor(ringColor);
        }
    }

    private void initAvatar(Context context, AttributeSet attrs, int defStyle) {
        // The inner CircleImageView receives the same attrs and style as this layout, so avatar
        // styling attributes set on this view reach it.
        avatarImage = new CircleImageView(context, attrs, defStyle);
        LayoutParams lp = new LayoutParams(avatarSize, avatarSize, Gravity.CENTER);
        addView(avatarImage, lp);
    }

    private void initHeadWear() {
        headWearImage = new ImageView(getContext());
        headWearImage.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams headWearLayoutParams = new LayoutParams(headWearSize, headWearSize, Gravity.CENTER);
        addView(headWearImage, headWearLayoutParams);
    }
}
