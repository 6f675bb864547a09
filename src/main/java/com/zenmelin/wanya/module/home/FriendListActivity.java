package com.zenmelin.wanya.module.home;

import android.content.Context;
import android.content.Intent;

import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.FragmentUtil;

/**
 * Own following (type 1) or fans (type 3) list, the same FriendListFragment the Message tab shows.
 */
public class FriendListActivity extends WanYaBaseActivity {

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, FriendListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        int type = getIntent().getIntExtra("type", 1);
        getTitleView().setTitle(type == 3 ? "粉丝" : "关注");
        FriendListFragment fragment = FriendListFragment.newInstance(type);
        // Outside a pager nothing sets the hint, and the lazy fragment loads only when visible.
        fragment.setUserVisibleHint(true);
        FragmentUtil.addFragment(this, fragment, ResourceHelper.viewId("contentView"));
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
