/*
 * Shows a circular avatar image inside a decorative cover frame, kept square by measuring height
 * with the width spec. The constructor inflates a layout holding both images and reads the cover
 * resource and frame thickness from attributes. It sets the avatar's margins to that thickness so
 * the frame surrounds it, then selects the first player frame. Image setters forward to the
 * avatar, while setCoverType maps a cover type to a frame drawable and shows it through
 * setCoverImageRes.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenmelin.wolf.common.ResourceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SimpleAvatarView extends WFFrameLayout {

    private CircleImageView avatar;
    private WolfImageView coverImage;

    @IntDef({TYPE_PLAYER_01, TYPE_PLAYER_02, TYPE_PLAYER_03})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CoverType{}
    public static final int TYPE_PLAYER_01 = 0;
    public static final int TYPE_PLAYER_02 = 1;
    public static final int TYPE_PLAYER_03 = 2;
    /**
     * -1 marks that no type has been chosen yet; the constructor replaces it with TYPE_PLAYER_01.
     */
    @CoverType private int coverType = -1;

    private @DrawableRes int coverRes;
    private int coverWidth;

    public SimpleAvatarView(Context context) {
        this(context, null);
    }

    public SimpleAvatarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleAvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, ResourceHelper.getLayoutId("layout_simple_avatar"), this);
        TypedArray array = null;
        try{
            array = context.obtainStyledAttributes(attrs, ResourceHelper.getStyleable("SimpleAvatarView"));
            // Missing attributes fall back to the field's current value, which is 0 at this point
            // for both fields.
            coverRes = array.getResourceId(ResourceHelper.getStyleableIndex("SimpleAvatarView_cover"), coverRes);
            coverWidth = array.getDimensionPixelSize(ResourceHelper.getStyleableIndex("SimpleAvatarView_coverWidth"), coverWidth);
        }finally {
            if(array != null) array.recycle();
        }

        coverImage = findViewById(ResourceHelper.getId("cover"));
        avatar = (CircleImageView) findViewById(ResourceHelper.getId("circleAvatar"));
        FrameLayout.LayoutParams avatarParams = (FrameLayout.LayoutParams) avatar.getLayoutParams();
        // The same coverWidth is used on all four sides, so the avatar is inset evenly and the
        // cover image shows in the band around it; a coverWidth of 0 lets the avatar fill the
        // view.
        avatarParams.leftMargin = coverWidth;
        avatarParams.topMargin = coverWidth;
        avatarParams.rightMargin = coverWidth;
        avatarParams.bottomMargin = coverWidth;
        avatar.setLayoutParams(avatarParams);
        // Runs last because it needs coverImage, found above; it sets coverRes to the first frame,
        // replacing any cover read from attributes.
        setCoverType(TYPE_PLAYER_01);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the view as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setImageBitmap(Bitmap bm) {
        avatar.setImageBitmap(bm);
    }

    public void setImageDrawable(Drawable drawable) {
        avatar.setImageDrawable(drawable);
    }

    public void setImageResource(@DrawableRes int resId) {
        avatar.setImageResource(resId);
    }

    public void setImageURI(Uri uri) {
        avatar.setImageURI(uri);
    }

    public void setCoverImageRes(@DrawableRes int coverRes) {
        this.coverRes = coverRes;
        coverImage.setImageResource(coverRes);
    }

    public void setCoverType(@CoverType int type) {
        coverType = type;
        switch (coverType) {
            case TYPE_PLAYER_01:
                coverRes = ResourceHelper.getDrawableId("ui_frame_player_01");
                break;
            case TYPE_PLAYER_02:
                coverRes = ResourceHelper.getDrawableId("ui_frame_player_02");
                break;
            case TYPE_PLAYER_03:
                coverRes = ResourceHelper.getDrawableId("ui_frame_player_03");
                break;
            // An unknown type keeps the previous coverRes and applies it again, while coverType
            // still records the unknown value.
            default:
                break;
        }
        setCoverImageRes(coverRes);
    }

    public int getCoverType() {
        return coverType;
    }

    public ImageView getAvatarView() {
        return avatar;
    }
}
