/*
 * Wraps a support Toolbar with chainable setters for the navigation icon, title, menu, background
 * and overflow icon. Every public method checks for a toolbar first, so a helper built with null
 * does nothing and its getters return null. With an activity, the toolbar becomes the support
 * action bar, which the title modes, action-bar show/hide and custom views need; without one,
 * those calls only touch the toolbar. Titles go to a TextView named toolbar_title_view in
 * MODE_CUSTOM_TITLE and to the action bar otherwise. The default navigation click finishes the
 * activity.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.SystemUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ToolbarHelper implements View.OnClickListener {

    /**
     * A source-only annotation that limits titleMode and setTitleMode to the three MODE constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {MODE_ACTION_BAR, MODE_CUSTOM_TITLE, MODE_HIDDEN})
    public @interface ToolbarMarker {}
    /**
     * 显示标题栏
     */
    public static final int MODE_ACTION_BAR = 0;
    /**
     * 自定义标题栏
     */
    public static final int MODE_CUSTOM_TITLE = 1;
    /**
     * 不显示
     */
    public static final int MODE_HIDDEN = 2;

    /**
     * Resolved by name when the helper is created. setNavigationIcon overwrites it, so
     * setNavigationVisible(true) reapplies whatever was stored last, and that value is -1 after a
     * hide.
     */
    private int navigationIconRes = ResourceHelper.getDrawableId("ui_btn_return_01"); // 默认为返回

    private Toolbar toolbar;
    private AppCompatActivity activity;
    /**
     * Set only by the activity constructor when given a toolbar. Every action-bar call checks it
     * for null.
     */
    private ActionBar actionBar;

    private TextView titleView;

    /**
     * Stays 0, which is MODE_ACTION_BAR, when the toolbar is null, because the constructors return
     * before setTitleMode.
     */
    private @ToolbarMarker int titleMode;

    /**
     * Starts with the stored back icon shown and custom title mode. There is no activity here, so
     * the default navigation click does nothing until a listener is bound.
     */
    public ToolbarHelper(@Nullable Toolbar toolbar) {
        if (toolbar == null) {
            return;
        } else {
            this.toolbar = toolbar;
            setNavigationVisible(true);
            setNavigationIcon(navigationIconRes);
            setTitleMode(MODE_CUSTOM_TITLE);
            this.toolbar.setNavigationOnClickListener(this);
        }
    }

    public ToolbarHelper(@Nullable Toolbar toolbar, @NonNull AppCompatActivity activity) {
        if (toolbar == null) {
            return;
        } else {
            this.toolbar = toolbar;
            this.activity = activity;
            // setSupportActionBar has to run before getSupportActionBar so that actionBar belongs
            // to this toolbar. Navigation starts hidden.
            this.activity.setSupportActionBar(this.toolbar);
            this.actionBar = this.activity.getSupportActionBar();
            setNavigationVisible(false);
            setNavigationIcon(navigationIconRes);
            setTitleMode(MODE_CUSTOM_TITLE);
            // Registers this helper, so a navigation click finishes the activity until
            // setNavigationClickListener or bindNavigationClick replaces it.
            this.toolbar.setNavigationOnClickListener(this);
        }
    }

    public ToolbarHelper inflateMenu(@MenuRes int menuRes) {
        if (toolbar != null) {
            toolbar.inflateMenu(menuRes);
        }
        return this;
    }

    public Menu getMenu() {
        return toolbar == null ? null : toolbar.getMenu();
    }

    public ToolbarHelper setOnMenuItemClickListener(@NonNull Toolbar.OnMenuItemClickListener listener) {
        if (toolbar != null) {
            toolbar.setOnMenuItemClickListener(listener);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Null on the one-argument constructor path, so the click is ignored there.
        if (activity != null) {
            activity.finish();
        }
    }

    public ToolbarHelper setNavigationClickListener(View.OnClickListener l) {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(l);
        }
        return this;
    }

    public ToolbarHelper setBackgroundColorRes(@ColorRes int colorRes) {
        if (toolbar != null) {
            Context context = toolbar.getContext();
            int colorValue = ContextCompat.getColor(context, colorRes);
            toolbar.setBackgroundColor(colorValue);
        }
        return this;
    }

    public ToolbarHelper clearBackground() {
        if (toolbar != null) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
        }
        return this;
    }

    public ToolbarHelper setTitle(CharSequence title) {
        if (toolbar != null) {
            // In MODE_CUSTOM_TITLE this throws IllegalStateException if the layout lacks
            // toolbar_title_view. In other modes the action bar title is used instead, even when
            // a title view was looked up in custom mode before.
            ensureTitleView();
            if (titleView != null && titleMode == MODE_CUSTOM_TITLE) {
                titleView.setText(title);
            } else if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
        return this;
    }

    public void setTitleClickListener(View.OnClickListener l) {
        // Needs a toolbar and MODE_CUSTOM_TITLE; otherwise titleView is still null and nothing
        // happens.
        if (titleView == null) {
            ensureTitleView();
        }
        if (titleView != null) {
            titleView.setOnClickListener(l);
        }
    }

    /**
     * @param titleRes title id
     */
    public ToolbarHelper setTitleRes(@StringRes int titleRes) {
        // Resolves the string with the toolbar's context and passes it to setTitle, so the same
        // mode rules and the same lookup failure apply.
        return SystemUtils.isNull(toolbar) ?
                this :
                setTitle(toolbar.getContext().getString(titleRes))
                ;
    }

    /**
     * 检查标题栏TextView
     */
    private void ensureTitleView() {
        // The lookup runs only in custom mode and only until a view is found; the cached view is
        // kept across later mode changes. toolbar is non-null here, because setTitle checks it and
        // setTitleClickListener reaches this point only after setTitleMode stored custom mode,
        // which needs a toolbar.
        if (titleView == null && titleMode == MODE_CUSTOM_TITLE) {
            titleView = toolbar.findViewById(ResourceHelper.getViewId("toolbar_title_view"));
            if (titleView == null) {
                throw new IllegalStateException("请使用R.toolbar_simple_layout,或者标题设置为LrsRemoteProxy.send.toolbar_title_view");
            }
        }
    }

    public ToolbarHelper showActionBar() {
        if (toolbar != null) {
            if (actionBar != null) {
                actionBar.show();
            }
        }
        return this;
    }

    public ToolbarHelper hideActionBar() {
        if (toolbar != null) {
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        return this;
    }

    /**
     * 设置返回按钮是否显示<br/>
     *
     * @param visible true,显示,false,隐藏
     */
    public ToolbarHelper setNavigationVisible(boolean visible) {
        // Hiding passes -1, which also replaces the stored icon resource.
        if (!visible) {
            setNavigationIcon(-1);
        } else {
            setNavigationIcon(navigationIconRes);
        }
        return this;
    }

    /**
     * 标题栏模式<br/>
     *
     * @see {@link #MODE_ACTION_BAR}<br/>
     * @see {@link #MODE_CUSTOM_TITLE}<br/>
     * @see {@link #MODE_HIDDEN}<br/>
     */
        public ToolbarHelper setTitleMode(@ToolbarMarker int mode) {
            // The mode is stored only when there is a toolbar. During construction titleView is
            // still null, so only the action-bar title flag changes. The view's visibility follows
            // later mode changes once setTitle or setTitleClickListener has found it.
            if(toolbar != null) {
                titleMode = mode;
                switch(titleMode) {
                    case MODE_ACTION_BAR:
                        if(titleView != null) {
                            titleView.setVisibility(View.GONE);
                        }
                        if(actionBar != null) {
                            actionBar.setDisplayShowTitleEnabled(true);
                        }
                        break;
                    // Custom mode turns off the action bar's own title so the two titles never
                    // show together.
                    case MODE_CUSTOM_TITLE:
                        if(titleView != null) {
                            titleView.setVisibility(View.VISIBLE);
                        }
                        if(actionBar != null) {
                            actionBar.setDisplayShowTitleEnabled(false);
                        }
                        break;
                    case MODE_HIDDEN:
                        if(titleView != null) {
                            titleView.setVisibility(View.GONE);
                        }
                        if(actionBar != null) {
                            actionBar.setDisplayShowTitleEnabled(false);
                        }
                        break;
                    default:
                        break;
                }
            }

            return this;
        }

    /**
     * @param iconRes toolbar navigationIcon icon res id, -1 for none
     */
    public ToolbarHelper setNavigationIcon(@DrawableRes int iconRes) {
        if (toolbar != null) {
            navigationIconRes = iconRes;
            Drawable navigationIcon = null;
            // -1 means no icon. Passing null to the toolbar removes any current icon.
            if (iconRes != -1) {
                navigationIcon = AppCompatResources.getDrawable(toolbar.getContext(), iconRes);
            }
            toolbar.setNavigationIcon(navigationIcon);
        }
        return this;
    }

    /**
     * Does the same as setNavigationClickListener; either one replaces the helper's
     * finish-on-click handler.
     */
    public ToolbarHelper bindNavigationClick(View.OnClickListener l) {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(l);
        }
        return this;
    }

    public ToolbarHelper setOverflowIconRes(@DrawableRes int overflowIconRes) {
        if (toolbar != null) {
            Drawable drawable = ContextCompat.getDrawable(toolbar.getContext(), overflowIconRes);
            toolbar.setOverflowIcon(drawable);
        }
        return this;
    }

    /**
     * 自定义标题
     *
     * @param customView 标题视图
     * @param lp 布局参数, 为null时使用默认参数
     */
    public ToolbarHelper setCustomView(View customView, ActionBar.LayoutParams lp) {
        // Has an effect only with the activity constructor. A null lp uses the one-argument
        // overload.
        if (toolbar != null) {
            if (actionBar != null) {
                if (lp == null) {
                    actionBar.setCustomView(customView);
                } else {
                    actionBar.setCustomView(customView, lp);
                }
            }
        }
        return this;
    }

    public View getCustomView() {
        // Null when there is no toolbar or no action bar.
        return toolbar == null ? null : (actionBar == null ? null : actionBar.getCustomView());
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

}
