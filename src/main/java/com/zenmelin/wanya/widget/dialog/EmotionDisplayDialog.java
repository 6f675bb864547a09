/*
 * Bottom dialog that inflates its emotion layout and stores the container, nickname text, avatar
 * image, view pager and page indicator in fields. The shown code puts no data into these views and
 * sets no listeners on them.
 */
package com.zenmelin.wanya.widget.dialog;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.widget.BaseBottomDialog;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Views are looked up in initView and are valid only after the base dialog has called it.
 */
public class EmotionDisplayDialog extends BaseBottomDialog {

    private LinearLayout container;
    private TextView nickNameView;
    private ImageView avatarView;
    private ViewPager emotionPager;
    private MagicIndicator indicator;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vr_display_emotions;
    }

    @Override
    protected void initView(View view) {
        container = view.findViewById(R.id.ll);
        nickNameView = view.findViewById(R.id.nick_name);
        avatarView = view.findViewById(R.id.avatar);
        emotionPager = view.findViewById(R.id.view_pager);
        indicator = view.findViewById(R.id.indicator);
    }

    /**
     * An empty Bundle is attached anyway, so getArguments() returns non-null for any code that
     * reads arguments later.
     */
    public static EmotionDisplayDialog newInstance() {
        Bundle bundle = new Bundle();
        EmotionDisplayDialog dialog = new EmotionDisplayDialog();
        dialog.setArguments(bundle);
        return dialog;
    }
}
