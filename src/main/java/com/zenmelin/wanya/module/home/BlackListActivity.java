/*
 * Hosts the blacklist with no logic of its own: during initToolbar it sets its title and adds a
 * BlackListFragment into the layout's content container.
 */
package com.zenmelin.wanya.module.home;

import android.content.Context;
import android.content.Intent;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.widget.BaseTitleView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.FragmentUtil;

public class BlackListActivity extends WanYaBaseActivity {

    private BaseTitleView titleView;

    public static void start(Context context) {
        Intent intent = new Intent(context, BlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_content_v2;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView = (BaseTitleView) findViewById(R.id.titleBar);
        titleView.setTitle("黑名单");

        // The container ID is resolved at runtime from the resource name "contentView", so
        // layout_content_v2 must define a view with that ID.
        FragmentUtil.addFragment(this, BlackListFragment.newInstance(), ResourceHelper.getId("contentView"));
    }

    @Override
    protected void initData() {

    }
}
