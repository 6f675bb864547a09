/*
 * Shows one of three help-rule lists in a RecyclerView, picked by the integer "type" argument that
 * newInstance stores in the fragment's arguments. onAttach builds the divider and initView looks
 * up the views and creates the backing list. initViews then reads the argument, wires the adapter
 * and fills the list. Type 2 also reveals the user-protocol link and type 3 the tips text; any
 * other value leaves the list empty and both extra views untouched.
 */
package com.zenmelin.wanya.module.voice.ui.rule;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseFragment;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.manager.ServerUrls;
import com.zenmelin.wanya.module.basic.WebViewActivity;
import com.zenmelin.wanya.module.other.help.HelpContentAdapter;
import com.zenmelin.wanya.module.other.help.HelpSection;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则帮助
 */
public class RuleDetailFragment extends BaseFragment {

    private DividerItemDecoration divider;
    private RecyclerView recyclerView;
    private TextView protocolView;
    private TextView tipsView;
    private List<Object> items;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built in onAttach from the inherited context field and a custom drawable, so it already
        // exists by the time initViews adds it to the RecyclerView.
        divider = new DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this.context, R.drawable.divider_game_help));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_admin_rule_detail;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // The adapter created in initViews gets this same list object, so the later addAll calls
        // change what the adapter shows.
        items = new ArrayList<>();
        // This id comes from com.zenmelin.app.chat.R, not from this module's R.
        recyclerView = contentView.findViewById(com.zenmelin.app.chat.R.id.recyclerView);
        protocolView = contentView.findViewById(R.id.user_protocol);
        tipsView = contentView.findViewById(R.id.tips);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        // Expects the fragment to come from newInstance; a missing key reads as 0, which matches
        // no branch below.
        int type = getArguments().getInt("type");
        // Without LinkMovementMethod the clickable span in the protocol text would not receive
        // taps.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolView.setHintTextColor(getResources().getColor(android.R.color.transparent));
        // Tapping the link opens the user-protocol page from the server in WebViewActivity,
        // started from the fragment's activity.
        CharSequence builder = AppHelper.buildLinkText("用户协议及隐私保护政策", "用户协议及隐私保护政策", R.color.colorProtocolLight, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(activity, "用户协议", ServerUrls.getInstance().getWanyaUrl("user_protocol.html"));
            }
        });
        protocolView.setText(builder);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The decoration object is reused, so removing it first keeps a single divider if
        // initViews runs again on the same RecyclerView.
        recyclerView.removeItemDecoration(divider);
        recyclerView.addItemDecoration(divider);
        // Clearing first means a repeated initViews replaces the rules instead of appending a
        // second copy.
        items.clear();
        HelpContentAdapter adapter = new HelpContentAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.setPadding(0, DensityUtil.dp2px(context, 10.0F), 0, 0);
        // Each branch adds its section list and then notifies the adapter, because the adapter was
        // attached while the list was still empty.
        if (type == 1) {
            items.addAll(HelpSection.getAdminRules());
            adapter.notifyDataSetChanged();
        } else if (type == 2) {
            items.addAll(HelpSection.getRankRules());
            adapter.notifyDataSetChanged();
            protocolView.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            items.addAll(HelpSection.getLiveStatistics());
            adapter.notifyDataSetChanged();
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getPageName() {
        return RuleDetailFragment.class.getName();
    }

    public static RuleDetailFragment newInstance(int type) {
        Bundle args = new Bundle();
        RuleDetailFragment fragment = new RuleDetailFragment();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }
}
