/*
 * Shows the summary after a live room ends. start puts the duration in milliseconds and a
 * Serializable LiveRoomSummary into the intent. initToolbar binds the five text views and gives
 * the four statistics a custom font, and initData reads the extras back to fill in the duration
 * plus the audience, gift, follower and income figures. The more button opens LiveDataActivity.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.module.voice.data.LiveRoomSummary;

import java.util.Locale;

public class VoiceRoomFinishActivity extends WanYaBaseActivity {

    private TextView timeText;
    private TextView stat1Text;
    private TextView stat2Text;
    private TextView stat3Text;
    private TextView stat4Text;


    /**
     * The summary travels as a Serializable extra, which initData reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, long duration, LiveRoomSummary data) {
        Intent intent = new Intent(context, VoiceRoomFinishActivity.class);
        intent.putExtra("duration", duration);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).titleBarMarginTop(2131886150).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_room_finish;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        Typeface typeface = ResourcesCompat.getFont(this, R.font.impact_2);

        // initToolbar fills these fields and initData reads them, so initData needs them set here
        // first.
        timeText = (TextView) findViewById(R.id.timeView);

        stat1Text = (TextView) findViewById(R.id.text1);
        stat1Text.setTypeface(typeface);

        stat2Text = (TextView) findViewById(R.id.text2);
        stat2Text.setTypeface(typeface);

        stat3Text = (TextView) findViewById(R.id.text3);
        stat3Text.setTypeface(typeface);

        stat4Text = (TextView) findViewById(R.id.text4);
        stat4Text.setTypeface(typeface);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btnMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveDataActivity.start(activity);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without the extra, duration defaults to 0, which formats as zero hours, zero minutes and
        // zero seconds.
        long duration = intent.getLongExtra("duration", 0);
        // initData dereferences data without a null check, so every caller must pass a summary.
        LiveRoomSummary data = (LiveRoomSummary) intent.getSerializableExtra("data");

        timeText.setText(formatDuration(duration));
        stat1Text.setText(String.valueOf(data.getStatistics().getAudienceCount()));
        stat2Text.setText(String.valueOf(data.getStatistics().getGiftCount()));
        stat3Text.setText(String.valueOf(data.getStatistics().getFollowerCount()));
        stat4Text.setText(String.valueOf(data.getStatistics().getIncome()));
    }

    /**
     * Duration is in milliseconds. 3,725,000 ms gives 1 hour, 2 minutes, 5 seconds, and 45,000 ms
     * gives 0 hours, 0 minutes, 45 seconds.
     */
    private String formatDuration(long duration) {
        int hour;
        int minute = 0;
        int second = 0;

        // Whole hours come from integer division by 3,600,000 ms, and the remainder gives minutes
        // and seconds.
        hour = (int) (duration / (1000 * 60 * 60));
        if (hour > 0) {
            minute = (int) ((duration % (1000 * 60 * 60)) / (1000 * 60));
            second = (int) ((duration % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        } else {
            // Under an hour, the full duration is below 3,600,000 ms, so dividing it directly
            // gives the same result as the remainder form above.
            minute = (int) (duration / (1000 * 60));
            second = (int) ((duration % (1000 * 60)) / 1000);
        }

        return String.format(Locale.getDefault(), "直播时长 %d小时%d分钟%d秒", hour, minute, second);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
