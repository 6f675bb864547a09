/*
 * Activity that shows a seven-day check-in grid built from the RewardItem list that start passes
 * under the items extra, and lets the user claim today's reward. initToolbar sizes the seven
 * cells, gathers their day label, coin label and icon views into four parallel lists in cell
 * order, and wires the clicks; refreshRewardItems then repaints every cell from rewardItems.
 * Claims go through WeeklyCheckIn.receiveReward, whose response marks items claimed and repaints
 * them, after which refreshButtonState syncs the submit button with WeeklyCheckIn's received-today
 * state. The request is held in disposables, created in initData and disposed in onDestroy.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.result.ActivityResult.RewardData;
import com.zenmelin.wanya.module.home.model.RewardItem;
import com.zenmelin.wanya.widget.dialog.checkin.WeeklyCheckIn;
import com.zenmelin.wolf.common.util.DensityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class WeeklyCheckInDialog extends WanYaBaseActivity {
    private GridLayout gridLayout;
    private TextView submitButton;
    /**
     * Must exist before claimReward adds to it; disposing it in onDestroy stops a late response
     * from updating a destroyed screen.
     */
    private CompositeDisposable disposables;
    /**
     * Drives every cell: entry i maps to index i of each view list, so it must hold at most seven
     * items.
     */
    private ArrayList<RewardItem> rewardItems;
    /**
     * dayTexts, itemLayouts, coinTexts and iconImages are parallel lists in cell order item1 to
     * item7.
     */
    private ArrayList<TextView> dayTexts;
    private ArrayList<ConstraintLayout> itemLayouts;
    private ArrayList<TextView> coinTexts;
    private ArrayList<ImageView> iconImages;

    @Override
    public void initToolbar() {
        super.initToolbar();

        submitButton = (TextView) findViewById(R.id.btn_submit);
        gridLayout = (GridLayout) findViewById(R.id.gridLayout);

        Intent intent = getIntent();
        rewardItems = intent.getParcelableArrayListExtra("items");

        GridLayoutManager manager = new GridLayoutManager(activity, 4);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);

        // Called right after submitButton is found, so the button shows the right label before any
        // claim.
        refreshButtonState();

        // the seventh item spans two columns
        int itemWidth = (DensityUtil.getScreenWidth(activity) - DensityUtil.dp2px(activity, 62.0F)) / 4;
        // Worked example with a 1080 px wide screen where 62dp is 186 px and 10dp is 30 px:
        // itemWidth = (1080 - 186) / 4 = 223 by integer division, and the wide cell is 223 x 2 +
        // 30 = 476.
        int sevenItemWidth = itemWidth * 2 + DensityUtil.dp2px(activity, 10.0F);
        // Keeps a 79:130 width-to-height ratio; multiplying before dividing keeps integer
        // precision, e.g. 223 x 130 / 79 = 366.
        int itemHeight = itemWidth * 130/ 79;

        ConstraintLayout item1 = (ConstraintLayout) gridLayout.findViewById(R.id.item1);
        ConstraintLayout item2 = (ConstraintLayout) gridLayout.findViewById(R.id.item2);
        ConstraintLayout item3 = (ConstraintLayout) gridLayout.findViewById(R.id.item3);
        ConstraintLayout item4 = (ConstraintLayout) gridLayout.findViewById(R.id.item4);
        ConstraintLayout item5 = (ConstraintLayout) gridLayout.findViewById(R.id.item5);
        ConstraintLayout item6 = (ConstraintLayout) gridLayout.findViewById(R.id.item6);
        ConstraintLayout item7 = (ConstraintLayout) gridLayout.findViewById(R.id.item7);

        itemLayouts = new ArrayList<>();
        itemLayouts.add(item1);
        itemLayouts.add(item2);
        itemLayouts.add(item3);
        itemLayouts.add(item4);
        itemLayouts.add(item5);
        itemLayouts.add(item6);
        itemLayouts.add(item7);

        for (int i = 0; i < itemLayouts.size(); i++) {
            // Index 6 is the seventh cell, which gets the wide width; all cells share one height.
            if (i == 6) {
                ConstraintLayout view = itemLayouts.get(i);
                GridLayout.LayoutParams params = (GridLayout.LayoutParams) view.getLayoutParams();
                params.width = sevenItemWidth;
                params.height = itemHeight;
                view.setLayoutParams(params);
            } else {
                ConstraintLayout view = itemLayouts.get(i);
                GridLayout.LayoutParams params = (GridLayout.LayoutParams) view.getLayoutParams();
                params.width = itemWidth;
                params.height = itemHeight;
                view.setLayoutParams(params);
            }
        }

        TextView day1 = (TextView) gridLayout.findViewById(R.id.day1);
        TextView day2 = (TextView) gridLayout.findViewById(R.id.day2);
        TextView day3 = (TextView) gridLayout.findViewById(R.id.day3);
        TextView day4 = (TextView) gridLayout.findViewById(R.id.day4);
        TextView day5 = (TextView) gridLayout.findViewById(R.id.day5);
        TextView day6 = (TextView) gridLayout.findViewById(R.id.day6);
        TextView day7 = (TextView) gridLayout.findViewById(R.id.day7);

        dayTexts = new ArrayList<>();
        dayTexts.add(day1);
        dayTexts.add(day2);
        dayTexts.add(day3);
        dayTexts.add(day4);
        dayTexts.add(day5);
        dayTexts.add(day6);
        dayTexts.add(day7);

        TextView text1 = (TextView) gridLayout.findViewById(R.id.text1);
        TextView text2 = (TextView) gridLayout.findViewById(R.id.text2);
        TextView text3 = (TextView) gridLayout.findViewById(R.id.text3);
        TextView text4 = (TextView) gridLayout.findViewById(R.id.text4);
        TextView text5 = (TextView) gridLayout.findViewById(R.id.text5);
        TextView text6 = (TextView) gridLayout.findViewById(R.id.text6);
        TextView text7 = (TextView) gridLayout.findViewById(R.id.text7);

        coinTexts = new ArrayList<>();
        coinTexts.add(text1);
        coinTexts.add(text2);
        coinTexts.add(text3);
        coinTexts.add(text4);
        coinTexts.add(text5);
        coinTexts.add(text6);
        coinTexts.add(text7);

        ImageView image1 = (ImageView) gridLayout.findViewById(R.id.image1);
        ImageView image2 = (ImageView) gridLayout.findViewById(R.id.image2);
        ImageView image3 = (ImageView) gridLayout.findViewById(R.id.image3);
        ImageView image4 = (ImageView) gridLayout.findViewById(R.id.image4);
        ImageView image5 = (ImageView) gridLayout.findViewById(R.id.image5);
        ImageView image6 = (ImageView) gridLayout.findViewById(R.id.image6);
        ImageView image7 = (ImageView) gridLayout.findViewById(R.id.image7);

        iconImages = new ArrayList<>();
        iconImages.add(image1);
        iconImages.add(image2);
        iconImages.add(image3);
        iconImages.add(image4);
        iconImages.add(image5);
        iconImages.add(image6);
        iconImages.add(image7);

        for (int i = 0; i < itemLayouts.size(); i++) {
            // A final copy of i, so each listener captures its own cell index.
            final int position = i;
            itemLayouts.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RewardItem rewardItem = rewardItems.get(position);
                    // Only cells not yet claimed and marked special react, and they claim today's
                    // day from WeeklyCheckIn rather than the clicked position; as
                    // refreshRewardItems enables only today's cell and disabled views deliver no
                    // clicks, in practice only that cell fires.
                    if (!rewardItem.claimed && rewardItem.special) {
                        int today = WeeklyCheckIn.getInstance().getToday();
                        claimReward(today);
                    }
                }
            });
        }

        // First paint of the cells, after all four view lists exist.
        refreshRewardItems();
    }

    private void refreshRewardItems() {
        // Loops over rewardItems, not the view lists, so fewer than seven items leave the
        // remaining cells as inflated, while more than seven would throw on the view lookup.
        for (int i = 0; i < rewardItems.size(); i++) {
            RewardItem rewardItem = rewardItems.get(i);

            TextView dayText = dayTexts.get(i);
            View itemLayout = itemLayouts.get(i);
            TextView coinText = coinTexts.get(i);
            ImageView iconImage = iconImages.get(i);
            // quantity is used as a drawable resource id, with 0 meaning no icon; only the plain
            // branch below shows it.
            Drawable drawable = rewardItem.quantity != 0 ? ContextCompat.getDrawable(activity, rewardItem.quantity) : null;

            dayText.setText(rewardItem.name);
            // Four cases in priority order: claimed, selected and special, selected, plain; the
            // name 07 picks the wider seventh-cell backgrounds in each case.
            if (rewardItem.claimed) {
                if ("07".equals(rewardItem.name)) {
                    itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.ui_bg_reward_seven_has_received));
                } else {
                    itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.ui_bg_reward_has_received));
                }
                // Claimed cells prefix the amount with a plus, e.g. 50 coins shows +50金币, while
                // the other states show 50金币.
                coinText.setText(String.format(Locale.getDefault(), "+%d金币", rewardItem.coins));
                coinText.setTextColor(activity.getResources().getColor(R.color.reward_coin_text_high_color));
                dayText.setTextColor(activity.getResources().getColor(R.color.reward_coin_text_normal_color));
                iconImage.setImageResource(0);
            } else if (rewardItem.selected && rewardItem.special) {
                if ("07".equals(rewardItem.name)) {
                    itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.ui_bg_reward_seven_unreceive));
                } else {
                    itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.ui_bg_reward_unreceive));
                }
                coinText.setText(String.format(Locale.getDefault(), "%d金币", rewardItem.coins));
                coinText.setTextColor(activity.getResources().getColor(R.color.normal_grey_text_color));
                dayText.setTextColor(activity.getResources().getColor(R.color.reward_coin_text_normal_color));
                iconImage.setImageResource(0);
            } else if (rewardItem.selected) {
                if ("07".equals(rewardItem.name)) {
                    itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.ui_bg_reward_seven_unreceive));
                } else {
                    itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.ui_bg_reward_unreceive));
                }
                coinText.setText(String.format(Locale.getDefault(), "%d金币", rewardItem.coins));
                coinText.setTextColor(activity.getResources().getColor(R.color.normal_grey_text_color));
                dayText.setTextColor(activity.getResources().getColor(R.color.reward_coin_text_normal_color));
                iconImage.setImageResource(0);
            } else {
                if ("07".equals(rewardItem.name)) {
                    itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.bg_day_reward_seven_item));
                } else {
                    itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.bg_day_reward_item));
                }
                coinText.setText(String.format(Locale.getDefault(), "%d金币", rewardItem.coins));
                coinText.setTextColor(activity.getResources().getColor(R.color.reward_coin_text_high_color));
                dayText.setTextColor(activity.getResources().getColor(R.color.reward_day_text_high_color));
                iconImage.setImageDrawable(drawable);
            }

            // Only the cell whose day equals today stays enabled, which limits cell clicks to it.
            if (rewardItem.day == WeeklyCheckIn.getInstance().getToday()) {
                itemLayout.setEnabled(true);
            } else {
                itemLayout.setEnabled(false);
            }
        }
    }

    @Override
    protected void initData() {
        disposables = new CompositeDisposable();
    }

    @Override
    protected void initViews() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit claims today's day regardless of any cell's state; refreshButtonState
                // disables it once today's reward is received.
                claimReward(WeeklyCheckIn.getInstance().getToday());
            }
        });
    }

    private void claimReward(int day) {
        // Results are handled on the main thread because doOnNext edits the items and repaints
        // views.
        Disposable disposable = WeeklyCheckIn.getInstance().receiveReward(day)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ApiResponse<RewardData>>() {
                    @Override
                    public void accept(ApiResponse<RewardData> response) throws Exception {
                        if (response.isSuccess() && response.data != null) {
                            RewardData rewardData = response.data;
                            if (rewardData.reward != null) {
                                // Reward keys are 1-based day numbers and a positive value means
                                // that day was rewarded, e.g. {3: 20} marks rewardItems index 2
                                // claimed and clears available and special; a key outside 1 to
                                // size throws, and the error consumer then handles it.
                                for (Map.Entry<Integer, Integer> entry : rewardData.reward.entrySet()) {
                                    if (entry.getValue() > 0) {
                                        int day = entry.getKey() - 1;
                                        RewardItem rewardItem = rewardItems.get(day);

                                        if (rewardItem != null) {
                                            rewardItem.available = false;
                                            rewardItem.special = false;
                                            rewardItem.claimed = true;
                                            // Repaints all cells for each rewarded entry, so a map
                                            // with several days repaints several times.
                                            refreshRewardItems();
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
                .subscribe(
                        new Consumer<ApiResponse<RewardData>>() {
                            @Override
                            public void accept(ApiResponse<RewardData> rewardDataApiResponse) throws Exception {
                                // Success and error both refresh the button, so its label follows
                                // WeeklyCheckIn's state whatever the outcome; the error consumer
                                // also keeps RxJava from treating a failure as unhandled.
                                refreshButtonState();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                refreshButtonState();
                            }
                        }
                );
        disposables.add(disposable);
    }

    private void refreshButtonState() {
        // Enabled with the 领取 label while today's reward is unclaimed; otherwise disabled with
        // 已领取.
        boolean canReceive = !WeeklyCheckIn.getInstance().isReceivedToday();
        submitButton.setEnabled(canReceive);
        submitButton.setText(canReceive ? "领取" : "已领取");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_weekly_check_in;
    }

    public static void start(Context context, ArrayList<RewardItem> rewardItems) {
        Intent intent = new Intent(context, WeeklyCheckInDialog.class);
        // Stored under items, the key initToolbar reads back with getParcelableArrayListExtra.
        intent.putExtra("items", rewardItems);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers destruction before initData ran.
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
