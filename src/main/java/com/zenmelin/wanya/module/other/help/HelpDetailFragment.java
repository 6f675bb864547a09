/*
 * Shows one help category as a vertical list. onLazyLoad reads the category code from the type
 * argument and fills a list from the matching static factory on HelpSection, RoleInfo2,
 * SpeechTactic or BoardConfig. It then hands that list to a HelpContentAdapter. The work runs only
 * when the fragment is visible and its view exists, and each such call rebuilds the adapter from
 * scratch.
 */
package com.zenmelin.wanya.module.other.help;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.LazyFragment;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class HelpDetailFragment extends LazyFragment {

    private RecyclerView recyclerView;

    /**
     * Created in initView and reused; each lazy load clears and refills it, and the adapter reads
     * from this same list.
     */
    private List<Object> items;

    private int itemType;

    private DividerItemDecoration divider;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built in onAttach, before the view exists, so it is ready by the time onLazyLoad
        // attaches it.
        divider = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, ResourceHelper.getDrawableRes("divider_game_help")));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        items = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(ResourceHelper.getIdRes("recyclerView"));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_help_detail;
    }

    @Override
    public String getPageName() {
        return HelpDetailFragment.class.getName();
    }

    public static HelpDetailFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        HelpDetailFragment fragment = new HelpDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLazyLoad() {
        if (visibleToUser && viewCreated) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Removing first stops repeated lazy loads from adding the same divider several times.
            recyclerView.removeItemDecoration(divider);
            recyclerView.addItemDecoration(divider);
            items.clear();
            // The adapter wraps the list while it is still empty; the addAll below and the
            // notifyDataSetChanged at the end make the rows appear.
            HelpContentAdapter adapter = new HelpContentAdapter(items);
            recyclerView.setAdapter(adapter);

            // newInstance always sets this argument; a code matched by no case below leaves the
            // list empty.
            itemType = getArguments().getInt("type");
            switch (itemType) {
                case HelpCategory.GAME_FLOW:
                    items.addAll(HelpSection.getGameStages());
                    // Only the flow, role and phrase lists get 10dp of top padding; the board
                    // lists keep the padding the view already has.
                    recyclerView.setPadding(0, DensityUtil.dp2px(context, 10), 0, 0);
                    break;
                case HelpCategory.ROLE_GUIDE:
                    items.addAll(RoleInfo2.createRoles());
                    recyclerView.setPadding(0, DensityUtil.dp2px(context, 10), 0, 0);
                    break;
                case HelpCategory.COMMON_PHRASES:
                    items.addAll(SpeechTactic.createSpeechTactics());
                    recyclerView.setPadding(0, DensityUtil.dp2px(context, 10), 0, 0);
                    break;
                case HelpCategory.DOUBLE_IDENTITY_3:
                    items.addAll(BoardConfig.createQuickStartBoards());
                    break;
                case HelpCategory.DOUBLE_IDENTITY_6:
                    items.addAll(BoardConfig.createOrdinaryBoards());
                    break;
                case HelpCategory.STANDARD_6:
                    items.addAll(BoardConfig.createDefendBoards());
                    break;
                case HelpCategory.STANDARD_9:
                    items.addAll(BoardConfig.createHunterBoards());
                    break;
                case HelpCategory.STANDARD_12:
                    items.addAll(BoardConfig.createGuardBoards());
                    break;
                case HelpCategory.WOLF_HUNT_9:
                    items.addAll(BoardConfig.createIdiotBoards());
                    break;
                case HelpCategory.RANDOM_EVENT_9:
                    items.addAll(BoardConfig.createKnightBoards());
                    break;
            }
            adapter.notifyDataSetChanged();
        }
    }
}
