/*
 * Displays one period of a room's live statistics, either the previous day or the month, chosen by
 * the type argument (0 or 1) that newInstance stores. initView builds the views and a
 * LiveDataListAdapter, and initListeners applies the font, icon and labels for the type. initViews
 * reads the type and replays any StatResult that arrived earlier. showData fills the header fields
 * and six list rows; if it is called before the adapter exists, it only stores the result in
 * liveData for initViews to show.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseFragment;
import com.zenmelin.wanya.http.result.StatResult;
import com.zenmelin.wanya.module.voice.adapter.LiveDataListAdapter;
import com.zenmelin.wanya.module.voice.data.LiveDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播数据
 */
public class LiveDataFragment extends BaseFragment {

    private TextView roomNoText;
    private TextView liveTimeLabel;
    private TextView liveTimeText;
    private TextView dateText;
    private TextView validTimeLabel;
    private TextView validTimeText;
    private ImageView liveDataIcon;
    private LiveDataListAdapter adapter;
    private Typeface typeface;
    /**
     * 0 means daily and 1 means monthly; the value is read from the arguments in initViews, and
     * any other value leaves the labels and data unset.
     */
    private int type;
    /**
     * Holds a result passed to showData before initView created the adapter.
     */
    private StatResult liveData;

    public static LiveDataFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        LiveDataFragment fragment = new LiveDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View layout) {
        super.initView(layout);
        liveDataIcon = layout.findViewById(R.id.live_data_iv);
        roomNoText = layout.findViewById(R.id.roomNo);
        liveTimeLabel = layout.findViewById(R.id.live_time_text);
        liveTimeText = layout.findViewById(R.id.live_time);
        validTimeLabel = layout.findViewById(R.id.live_valid_time_text);
        validTimeText = layout.findViewById(R.id.live_valid_time);
        dateText = layout.findViewById(R.id.date);
        RecyclerView rv = layout.findViewById(R.id.live_data_rv);
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        rv.setLayoutManager(layoutManager);
        adapter = new LiveDataListAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // The impact_2 font is loaded from resources and applied to both duration values.
        typeface = ResourcesCompat.getFont(AppController.getContext(), R.font.impact_2);
        liveTimeText.setTypeface(typeface);
        validTimeText.setTypeface(typeface);
        // 0: daily data, 1: monthly data
        if (type == 0) {
            liveDataIcon.setImageResource(R.drawable.ui_icon_day_live_data);
            liveTimeLabel.setText("昨日直播时长");
            validTimeLabel.setText("昨日有效直播时长");
        } else if (type == 1) {
            liveDataIcon.setImageResource(R.drawable.ui_icon_month_live_data);
            liveTimeLabel.setText("月直播时长");
            validTimeLabel.setText("月有效直播时长");
        }
    }

    @Override
    protected void initViews() {
        if (getArguments() != null) {
            // Without arguments, type stays 0, the daily view.
            type = getArguments().getInt("type");
        }
        // data that came before the views
        if (liveData != null) {
            showData(liveData);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_data;
    }

    @Override
    public String getPageName() {
        return LiveDataFragment.class.getSimpleName();
    }

    @SuppressLint("SetTextI18n")
    public void showData(StatResult statResult) {
        // adapter is null until initView has run, which is how an early call is detected; only the
        // latest early result is kept.
        if (adapter == null) {
            // kept for initViews
            liveData = statResult;
            return;
        }
        // For the daily view, the date comes from statResult.yesterday and the values from
        // yesterData; if yesterData is null, only the date changes.
        if (type == 0) {
            dateText.setText(statResult.yesterday);
            if (statResult.yesterData != null) {
                liveTimeText.setText("" + statResult.yesterData.onlineMin);
                validTimeText.setText("" + statResult.yesterData.validMin);
                roomNoText.setText("房间号：" + statResult.yesterData.roomNo);
                // Six rows in a fixed order: room entries, gift senders, room diamond gifts, room
                // gold gifts, then the user's own gold and diamond gifts.
                List<LiveDataItem> items = new ArrayList<>();
                items.add(new LiveDataItem("昨日房间进入人次", statResult.yesterData.entryTimes));
                items.add(new LiveDataItem("昨日房间送礼人次", statResult.yesterData.giftTimes));
                items.add(new LiveDataItem("昨日房间钻石礼物", statResult.yesterData.giftDiamond));
                items.add(new LiveDataItem("昨日房间金币礼物", statResult.yesterData.giftGold));
                items.add(new LiveDataItem("昨日你的金币礼物", statResult.yesterData.receiveGold));
                items.add(new LiveDataItem("昨日你的钻石礼物", statResult.yesterData.receiveDiamond));
                // replaceData swaps in the new rows; the explicit notifyDataSetChanged then
                // refreshes the whole list.
                adapter.replaceData(items);
                adapter.notifyDataSetChanged();
            }
        } else if (type == 1) {
            // For the monthly view, the date shows the range as firstday, a tilde, then lastday,
            // and the values come from monthData, which is skipped when null.
            dateText.setText(statResult.firstday + "~" + statResult.lastday);
            if (statResult.monthData != null) {
                roomNoText.setText("房间号：" + statResult.monthData.roomNo);
                liveTimeText.setText("" + statResult.monthData.onlineMin);
                validTimeText.setText("" + statResult.monthData.validMin);
                List<LiveDataItem> items = new ArrayList<>();
                items.add(new LiveDataItem("月房间进入人次", statResult.monthData.entryTimes));
                items.add(new LiveDataItem("月房间送礼人次", statResult.monthData.giftTimes));
                items.add(new LiveDataItem("月房间钻石礼物", statResult.monthData.giftDiamond));
                items.add(new LiveDataItem("月房间金币礼物", statResult.monthData.giftGold));
                items.add(new LiveDataItem("你的月入金币礼物", statResult.monthData.receiveGold));
                items.add(new LiveDataItem("你的月入钻石礼物", statResult.monthData.receiveDiamond));
                adapter.replaceData(items);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
