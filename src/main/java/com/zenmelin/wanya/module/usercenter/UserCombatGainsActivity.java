/*
 * Shows win and loss statistics from a UserRecord passed as the "user_stat" parcelable extra.
 * handleIntent stores the record, and afterContentSet finds the views and empties the row
 * container. If a record exists, initData then inflates one row each for total, standard and
 * entertainment games and fills three header percentages. Without a record, every view keeps its
 * layout content.
 */
package com.zenmelin.wanya.module.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.http.result.ProgressFactory;
import com.zenmelin.wanya.module.basic.bean.UserRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserCombatGainsActivity extends WanYaBaseActivity {

    private TextView totalWinRate;
    private TextView standardWinRate;
    private TextView entertainmentWinRate;
    private LinearLayout recordContainer;

    private UserRecord userRecord;

    @Override
    protected void afterContentSet(Bundle savedInstanceState) {
        super.afterContentSet(savedInstanceState);
        totalWinRate = findViewById(R.id.text01);
        standardWinRate = findViewById(R.id.text02);
        entertainmentWinRate = findViewById(R.id.text03);
        recordContainer = findViewById(com.zenmelin.app.chat.R.id.recyclerView);
        // Clears any children from the layout so only the rows added in initData remain.
        recordContainer.removeAllViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_combat_gains;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);
        userRecord = intent.getParcelableExtra("user_stat");
    }

    @Override
    protected void initData() {
        if (userRecord != null) {
            List<ProgressFactory.Progress> shows = new ArrayList<>(3);
            // The total row sums both modes. For example, standardWin 10 plus enterWin 5 gives 15
            // wins, and losses are summed the same way.
            ProgressFactory.Progress total = ProgressFactory.create("总场数", userRecord.standardWin + userRecord.enterWin,
                    userRecord.standardLost + userRecord.enterLost);
            ProgressFactory.Progress standardWar = ProgressFactory.create("标准场", userRecord.standardWin, userRecord.standardLost);
            ProgressFactory.Progress entertainment = ProgressFactory.create("娱乐场", userRecord.enterWin, userRecord.enterLost);
            shows.add(total);
            shows.add(standardWar);
            shows.add(entertainment);
            for (ProgressFactory.Progress progress : shows) {
                // Inflating with a null parent ignores the layout parameters on the row's root, so
                // addView applies the container's defaults.
                View view = LayoutInflater.from(activity).inflate(R.layout.item_person_record, null);
                TextView label = view.findViewById(R.id.tv_label);
                label.setText(progress.label);
                TextView totalCount = view.findViewById(R.id.tv_total);
                totalCount.setText(String.valueOf(progress.total()));
                TextView mostWin = view.findViewById(R.id.tv_total_win);
                mostWin.setText(String.valueOf(progress.done));
                // This local variable shadows the field of the same name; the field is filled
                // after the loop.
                TextView totalWinRate = view.findViewById(R.id.tv_total_win_radio);
                totalWinRate.setText(progress.percentText());
                recordContainer.addView(view);
            }
            // The headers take the wolf, god and vlg ratios in turn, truncated toward zero. For
            // example, 2 wins of 3 gives 66.67, shown as 66%. A zero total shows 0% instead of
            // dividing by zero.
            totalWinRate.setText(String.format(Locale.getDefault(), "%d%%", userRecord.wolfAll != 0 ?
                    (int) (userRecord.wolfWin * 1.0f / userRecord.wolfAll * 100) : 0));
            standardWinRate.setText(String.format(Locale.getDefault(), "%d%%", userRecord.godAll != 0 ?
                    (int) (userRecord.godWin * 1.0f / userRecord.godAll * 100) : 0));
            entertainmentWinRate.setText(String.format(Locale.getDefault(), "%d%%", userRecord.vlgAll != 0 ?
                    (int) (userRecord.vlgWin * 1.0f / userRecord.vlgAll * 100) : 0));
        }
    }


    /**
     * The record goes in as a parcelable under "user_stat", the key handleIntent reads.
     */
    public static void start(Context context, UserRecord record) {
        Intent intent = new Intent(context, UserCombatGainsActivity.class);
        intent.putExtra("user_stat", record);
        context.startActivity(intent);
    }
}
