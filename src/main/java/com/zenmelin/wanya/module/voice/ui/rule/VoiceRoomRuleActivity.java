/*
 * Hosts RuleDetailFragment under a title chosen by the "type" extra that launch puts in the
 * Intent. The work is done in initToolbar, which sets the title and adds the fragment for types 1
 * to 3. Any other value leaves an untitled, empty container.
 */
package com.zenmelin.wanya.module.voice.ui.rule;

import android.content.Context;
import android.content.Intent;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;

/**
 * 语音房规则说明
 */
public class VoiceRoomRuleActivity extends WanYaBaseActivity {

    public static void launch(Context context, int type) {
        Intent i = new Intent(context, VoiceRoomRuleActivity.class);
        i.putExtra("type", type);//1:管理员说明页面 2:排行榜规则 3:直播时长说明
        context.startActivity(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_administrator_rule;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // A missing extra reads as 0, which matches none of the branches.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            getTitleView().setTitle("管理员说明");
            RuleDetailFragment fragment = RuleDetailFragment.newInstance(type);
            // After recreation the fragment manager has already restored the earlier fragment into
            // the container, so this check keeps a second one from being stacked on top; each type
            // also uses its own tag.
            if (getSupportFragmentManager().findFragmentById(R.id.contentView) == null)
                getSupportFragmentManager().beginTransaction().add(R.id.contentView, fragment, "AdminRule").commit();
        } else if (type == 2) {
            getTitleView().setTitle("排行榜规则");
            RuleDetailFragment fragment = RuleDetailFragment.newInstance(type);
            if (getSupportFragmentManager().findFragmentById(R.id.contentView) == null)
                getSupportFragmentManager().beginTransaction().add(R.id.contentView, fragment, "RankingRule").commit();
        } else if (type == 3) {
            getTitleView().setTitle("直播时长说明");
            RuleDetailFragment fragment = RuleDetailFragment.newInstance(type);
            if (getSupportFragmentManager().findFragmentById(R.id.contentView) == null)
                getSupportFragmentManager().beginTransaction().add(R.id.contentView, fragment, "LiveDataRule").commit();
        }
    }
}
