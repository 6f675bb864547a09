package com.zenmelin.wanya.module.home;

import android.content.Context;
import android.content.Intent;

import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.FragmentUtil;

public class PraiseListActivity extends WanYaBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PraiseListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The title and list fragment are set up here, after the base toolbar setup, because
        // initViews and initData are empty. The fragment goes into contentView from
        // layout_content_v3.
        getTitleView().setTitle("评论和点赞");
        FragmentUtil.addFragment(this, PraiseListFragment.newInstance(), ResourceHelper.viewId("contentView"));
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.layoutId("layout_content_v3");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

}
