/*
 * Abstract base for pages built on one shared layout with a title bar, a content container and a
 * bottom container. initToolbar looks up those views and routes back and submit clicks to the
 * overridable onBackClicked and onBtnSubmitClicked hooks. It then inflates the layouts from
 * getContentLayoutId and getBottomLayoutId into the containers. The view fields stay null until
 * initToolbar has run, so setTopBar, setTitleWithBackIcon and setSubmitEnabled must be called
 * after it.
 */
package com.zenmelin.wanya.module.basic;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenmelin.wanya.base.BaseActivity;
import com.zenmelin.wanya.widget.WolfImageView;
import com.zenmelin.wolf.common.ResourceHelper;

/**
 * 通用的带有标题栏和内容区域的activity
 */
public abstract class LrsCommonMVCActivity extends BaseActivity {
    /**
     * Page built from layout_base_page: a title bar with back and submit buttons, a content
     * container filled from getContentLayoutId(), and a bottom container filled from
     * getBottomLayoutId().
     */
    protected FrameLayout contentView;
    protected FrameLayout bottomContentView;
    protected TextView titleView;
    protected WolfImageView btnBack;
    protected WolfImageView btnSubmit;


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
        // A layout without a back or submit button is allowed: the null check only skips wiring
        // that listener.
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }
        if(btnSubmit != null) {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBtnSubmitClicked(v);
                }
            });
        }

        // Must come last, because addContentLayouts writes into contentView and bottomContentView,
        // which are only assigned above.
        addContentLayouts();
    }

    private void addContentLayouts() {
        // A 0 id keeps the container as the base layout defined it. Otherwise any old children are
        // removed, so the inflated view is the only child.
        if (getContentLayoutId() != 0) {
            View childContent = getLayoutInflater().inflate(getContentLayoutId(), null);
            contentView.removeAllViews();
            contentView.addView(childContent);
        }

        // A layout id for the bottom container; 0 leaves that container untouched.
        if (getBottomLayoutId() != 0) {
            View childContent = getLayoutInflater().inflate(getBottomLayoutId(), null);
            bottomContentView.removeAllViews();
            bottomContentView.addView(childContent);
        }
    }

    @SuppressLint("ResourceType")
    public void setTopBar(@DrawableRes int backIcon, String title, @DrawableRes int submitIcon) {
        // Drawable ids are positive, so 0 or below means no icon. INVISIBLE hides the button but
        // keeps its space in the bar.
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

        // A null or empty title hides the title with GONE. The other branch never sets VISIBLE
        // again, so a title hidden by an earlier call stays hidden.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            title = shortenTitle(title);
            titleView.setText(title);
        }
    }

    public void setSubmitEnabled(boolean enabled){
        btnSubmit.setEnabled(enabled);
    }

    private String shortenTitle(String title) {
        // Titles over six characters keep their first six and gain "...". For example, ABCDEFGH
        // becomes ABCDEF..., while a six-character title is returned unchanged.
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
     * find view
     */

    @CheckResult
    public <T extends View> T findView(@IdRes int viewId) {
        // T is inferred from the assignment target and the cast is unchecked, so a wrong type
        // fails with ClassCastException where the result is assigned.
        return (T) findViewById(viewId);
    }



    @LayoutRes
    protected int getBottomLayoutId() {
        // Default 0 means no bottom layout is inflated.
        return 0;
    }

    @LayoutRes
    protected abstract int getContentLayoutId();


    /**
     * The back button goes through onBackPressed, so overriding onBackPressed also covers this
     * button.
     */
    public void onBackClicked() {
        onBackPressed();
    }

    /**
     * No-op by default; it receives the clicked submit button view.
     */
    public void onBtnSubmitClicked(View v) {

    }
}
