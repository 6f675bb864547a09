/*
 * Maps currency ids, genders and score values to labels and drawable resources, formats counts for
 * display, and builds spannables that draw digits as images. Currency lookups treat "10002" as one
 * currency and give every other id, including null, the same result as "10001". The spannable
 * builders look up one drawable per character and fall back to plain text or unstyled text when
 * any drawable is missing.
 */
package com.zenmelin.wanya.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.widget.AlignedImageSpan;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.Locale;

/**
 * 处理货币icon替换
 */
public class CurrencyUtil {

    /**
     * equals is called on the literal, so a null id is allowed and takes the fallback.
     */
    public static int currencyIconRes(String currencyId) {
        if ("10002".equals(currencyId)) {  // 金币
            return ResourceHelper.getDrawableRes("ui_icon_jinbi");
        } else if("10001".equals(currencyId)) {  // 钻石
            return ResourceHelper.getDrawableRes("ui_icon_zuanshi");
        }
        return ResourceHelper.getDrawableRes("ui_icon_zuanshi");
    }

    public static String currencyName(String currencyId) {
        if ("10002".equals(currencyId)) {  // 金币
            return "金币";
        } else if("10001".equals(currencyId)) {  // 钻石
            return "钻石";
        }
        return "钻石";
    }

    public static int currencyDrawable(String currencyId) {
        // The starting value already matches the "10001" case, so the second branch changes
        // nothing and unknown ids keep it.
        int drawable = R.drawable.ui_picture_store_diamund6;
        if ("10002".equals(currencyId)) {  // 金币
            drawable = R.drawable.ui_qiandao_07;
        } else if("10001".equals(currencyId)) {  // 钻石
            drawable = R.drawable.ui_picture_store_diamund6;
        }
        return drawable;
    }

    /**
     * Returns the same labels as currencyName for every id.
     */
    public static String currencyTitle(String currencyId) {
        if ("10002".equals(currencyId)) {  // 金币
            return "金币";
        } else if("10001".equals(currencyId)) {  // 钻石
            return "钻石";
        }
        return "钻石";
    }

    /**
     * txt must hold one integer placeholder. With "%d": -3 gives "0", 42 gives "42", 99 gives
     * "99", and 150 gives "99+".
     */
    public static String formatBadgeCount(String txt, int badgeCount) {

        if (badgeCount < 0) {
            return String.format(txt, 0);
        }

        // 设置未读消息数最大值
        if (badgeCount <= 99) {
            return String.format(txt, badgeCount);
        }

        return String.format(txt, 99) + "+";
    }


    public static String formatNumber(int number) {
        // The check is strictly greater: 1000000 prints as is, and 1000001 becomes "1000000+".
        if (number > 1000000) {
            return "1000000+";
        } else {
            return String.valueOf(number);
        }
    }


    /**
     * 0 and 1 each have their own tag; any other value, including negatives, gets the third tag.
     */
    public static int genderIcon(int gender) {
        int id;
        switch (gender) {
            case 0:
                id = R.drawable.tag_boy;
                break;
            case 1:
                id = R.drawable.tag_girl;
                break;
            default:
                id = R.drawable.tag_sexless;
                break;
        }
        return id;
    }

    public static Spannable buildGiftSpannable(Context context, String giftCount) {
        // For "12", the text is "X12": the X image covers index 0, the image for '1' covers 1 to
        // 2, and the image for '2' covers 2 to 3.
        String num = String.format("%s%s", "X", giftCount);
        SpannableStringBuilder spannable = new SpannableStringBuilder(num);

        AlignedImageSpan firstSpan = new AlignedImageSpan(context, ResourceHelper.getDrawableRes("ui_shuzi_liwu_x"), 2);
        spannable.setSpan(firstSpan, 0, 1, 33);

        for (int i = 0; i < giftCount.length(); i++) {
            char character = giftCount.charAt(i);
            // The resource name is built from the character itself, so '7' looks up
            // "ui_shuzi_liwu07".
            Drawable drawable = ContextCompat.getDrawable(context, ResourceHelper.getDrawableRes(String.format(Locale.getDefault(), "ui_shuzi_liwu0%c", character)));
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                AlignedImageSpan span = new AlignedImageSpan(drawable, 2);
                spannable.setSpan(span, i + 1, i + 2, 33);
            } else {    // 如果有一个为null, 直接置为普通文本显示。
                // clear() removes the X span along with the text, so the result is just the bare
                // count with no images.
                spannable.clear();
                spannable.append(giftCount);
                break;
            }
        }

        return spannable;
    }

    /**
     * ratio scales each image's intrinsic size; a width of 40 with ratio 0.5 gives bounds of 20.
     * For 87, the text is "87分", with digit spans on 0 and 1 and the suffix image on the last
     * character.
     */
    public static SpannableStringBuilder buildScoreSpannable(Context context, int score, float ratio) {
        String scoreStr = String.format(Locale.getDefault(), "%d分", score);
        SpannableStringBuilder spannable = new SpannableStringBuilder(scoreStr);

        boolean fail = false;
        for (int i = 0; i < String.valueOf(score).length(); i++) {
            char character = String.valueOf(score).charAt(i);
            Drawable drawable = ContextCompat.getDrawable(context, ResourceHelper.getDrawableRes(String.format(Locale.getDefault(), "ui_shuzi_liwu0%c", character)));
            if (drawable != null) {
                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * ratio), (int) (drawable.getIntrinsicHeight() * ratio));
                AlignedImageSpan span = new AlignedImageSpan(drawable, 2);
                spannable.setSpan(span, i, i + 1, 33);
            } else {
                fail = true;
                break;
            }
        }

        // The suffix image is always attempted, even after a digit has failed.
        Drawable drawable = ContextCompat.getDrawable(context, ResourceHelper.getDrawableRes("ui_text_fen"));
        if (drawable != null) {
            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * ratio), (int) (drawable.getIntrinsicHeight() * ratio));
            AlignedImageSpan span = new AlignedImageSpan(drawable, 2);
            spannable.setSpan(span, spannable.length() - 1, spannable.length(), 33);
        } else {
            fail = true;

        }

        if (fail) {
            // On any failure, every span is removed but the text stays, so "87分" shows as plain
            // text.
            spannable.clearSpans();
        }

        return spannable;
    }

    public static int scoreIconSmall(int score) {
        // Thresholds run from the top: 95 gets the first icon, 85 the second, 60 the third, and 59
        // or lower the last.
        if (score >= 90) {
            return ResourceHelper.getDrawableRes("ui_icon_you_02");
        } else if (score >= 80) {
            return ResourceHelper.getDrawableRes("ui_icon_liang_02");
        } else if (score >= 60) {
            return ResourceHelper.getDrawableRes("ui_icon_zhong_02");
        } else {
            return ResourceHelper.getDrawableRes("ui_icon_cha_02");
        }
    }

    /**
     * Same thresholds as scoreIconSmall, using the larger icon names.
     */
    public static int scoreIcon(int score) {
        if (score >= 90) {
            return ResourceHelper.getDrawableRes("ui_icon_you");
        } else if (score >= 80) {
            return ResourceHelper.getDrawableRes("ui_icon_liang");
        } else if (score >= 60) {
            return ResourceHelper.getDrawableRes("ui_icon_zhong");
        } else {
            return ResourceHelper.getDrawableRes("ui_icon_cha");
        }
    }
}
