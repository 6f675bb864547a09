/*
 * Builds the same title-bar page as a presenter-typed activity: it extends BaseMvpActivity<P> and
 * uses the shared layout with a title bar, content container and bottom container. initToolbar
 * looks up the views, sends back clicks to onBackClicked and submit clicks to the argument-less
 * onSubmitClicked, then inflates the subclass layouts into the containers. The view fields are
 * null until initToolbar runs, so setTopBar, setTitleText and getSubmitButton only work after it.
 */
package com.zenmelin.wanya.module.basic;

import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenmelin.wanya.base.BaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.widget.WolfImageView;
import com.zenmelin.wolf.common.ResourceHelper;

public abstract class LrsCommonMVPActivity<P extends Presenter> extends BaseMvpActivity<P> {
    /**
     * Package-private, so classes in this package can reach these views directly; all are assigned
     * in initToolbar.
     */
    FrameLayout contentView;
    FrameLayout bottomContentView;
    TextView titleView;
    WolfImageView btnBack;
    WolfImageView btnSubmit;

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutRes("layout_base_page");
    }


    @Override
    @CallSuper
    protected void initToolbar() {
        super.initToolbar();
        btnBack = (WolfImageView) findViewById(ResourceHelper.getIdRes("btn_back"));
        btnSubmit = (WolfImageView) findViewById(ResourceHelper.getIdRes("btn_submit"));
        contentView = (FrameLayout) findViewById(ResourceHelper.getIdRes("contentView"));
        bottomContentView = (FrameLayout) findViewById(ResourceHelper.getIdRes("bottom_content_view"));
        titleView = (TextView) findViewById(ResourceHelper.getIdRes("titleView"));
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackClicked();
                }
            });
        }
        if(btnSubmit != null) {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubmitClicked();
                }
            });
        }
        // Kept after the lookups because it fills contentView and bottomContentView.
        addContentLayouts();
    }

    public WolfImageView getSubmitButton() {
        return btnSubmit;
    }

    private void addContentLayouts() {
        // 0 ids skip inflation and leave the container as the base layout has it. Otherwise the
        // container is emptied first, so the inflated view is its only child.
        if (getContentLayoutId() != 0) {
            View childContent = getLayoutInflater().inflate(getContentLayoutId(), null);
            contentView.removeAllViews();
            contentView.addView(childContent);
        }
        if (getBottomLayoutId() != 0) {
            View childContent = getLayoutInflater().inflate(getBottomLayoutId(), null);
            bottomContentView.removeAllViews();
            bottomContentView.addView(childContent);
        }
    }

    public void setTopBar(@DrawableRes int backIcon, String title, @DrawableRes int submitIcon) {
        // Icon ids at or below 0 hide the button with INVISIBLE, which keeps its space. A null or
        // empty title hides the title view, and nothing here makes it visible again.
        if (backIcon > 0) {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setImageResource(backIcon);
        } else {
            btnBack.setVisibility(View.INVISIBLE);
        }

        if (submitIcon > 0) {
            btnSubmit.setVisibility(View.VISIBLE);
            btnSubmit.setImageResource(submitIcon);
        } else {
            btnSubmit.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            title = shortenTitle(title);
            titleView.setText(title);
        }
    }

    private String shortenTitle(String title) {
        // For example, the seven-character title ABCDEFG is shown as ABCDEF..., and titles of six
        // or fewer characters pass through.
        if (title.length() > 6) {
            StringBuilder titleBuilder = new StringBuilder();
            titleBuilder.append(title.subSequence(0, 6)).append("...");
            title = titleBuilder.toString();
        }
        return title;
    }

    /**
     * 一般的标题文字和右侧的按钮
     */
    public void setTitleWithBackIcon(String title, @DrawableRes int rightIcon) {
        setTopBar(ResourceHelper.getDrawableRes("ui_btn_return_01"), title, rightIcon);
    }

    /**
     * Unlike setTopBar, the title is set without shortening, so long titles are passed to the view
     * in full.
     */
    public void setTitleText(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
    }

    /**
     * find view
     */

    @CheckResult
    public <T extends View> T findView(@IdRes int viewId) {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment.
        return (T) findViewById(viewId);
    }



    @LayoutRes
    protected int getBottomLayoutId() {
        // Default 0 leaves the bottom container untouched.
        return 0;
    }

    @LayoutRes
    protected abstract int getContentLayoutId();


    public void onBackClicked() {
        // Routed through onBackPressed, so overriding that also changes this button.
        onBackPressed();
    }

    /**
     * No-op by default. It gets no view; use getSubmitButton to reach the button.
     */
    public void onSubmitClicked() {
    }
}
