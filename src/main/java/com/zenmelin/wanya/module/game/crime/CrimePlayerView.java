/*
 * Displays one seat: its fixed number, the seated player's avatar and nickname, a microphone mark,
 * a volume bar and a speaking countdown. setPlayer swaps the seat's content, voice code drives the
 * mark and the volume bar, and the page starts countdowns from server end times. At most one
 * countdown timer exists per view: starting a new one cancels the old one, and detaching from the
 * window cancels it as well.
 */
package com.zenmelin.wanya.module.game.crime;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.Locale;

/**
 * 犯罪现场的一个座位：号码、头像、昵称，发言时的麦克风标记、音量条和倒计时
 */
public class CrimePlayerView extends LinearLayout {

    private final TextView numberView;
    private final ImageView avatarView;
    private final TextView nicknameView;
    private final ImageView voiceInputView;
    private final ProgressBar volumeView;
    private final TextView countDownView;

    /**
     * Seat data, or null for an empty seat; the page reads it through getPlayer to decide what a
     * tap does.
     */
    private CrimePlayerData player;
    /**
     * When true, setVoiceLevel stops hiding the bar at zero volume.
     */
    private boolean keepVolumeShown;
    private CountDownTimer countDownTimer;

    public CrimePlayerView(Context context) {
        this(context, null);
    }

    public CrimePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(ResourceHelper.getLayout("layout_crime_player"), this);
        numberView = (TextView) findViewById(ResourceHelper.getId("numberView"));
        avatarView = (ImageView) findViewById(ResourceHelper.getId("avatarView"));
        nicknameView = (TextView) findViewById(ResourceHelper.getId("nicknameView"));
        voiceInputView = (ImageView) findViewById(ResourceHelper.getId("voiceInputView"));
        volumeView = (ProgressBar) findViewById(ResourceHelper.getId("volumeView"));
        countDownView = (TextView) findViewById(ResourceHelper.getId("countDownView"));
        // Volume values are read on a 0 to 255 scale; the bar clamps anything above that.
        volumeView.setMax(255);
    }

    public void setNumber(int number) {
        numberView.setText(String.valueOf(number));
    }

    /**
     * null 表示空座位
     */
    public void setPlayer(CrimePlayerData player) {
        this.player = player;
        if (player == null) {
            nicknameView.setText("");
            // Resource 0 clears the image.
            avatarView.setImageResource(0);
        } else {
            nicknameView.setText(player.user.nickname);
            ImageLoader2.loadImage(getContext(), avatarView, player.user.avatar);
        }
    }

    public CrimePlayerData getPlayer() {
        return player;
    }

    public void setVoiceInputViewShown(boolean shown) {
        voiceInputView.setVisibility(shown ? VISIBLE : GONE);
    }

    public boolean isVoiceInputViewShown() {
        return voiceInputView.getVisibility() == VISIBLE;
    }

    /**
     * 发言期间音量条一直显示，否则随音量出现和消失
     */
    public void setKeepVolumeShown(boolean keep) {
        keepVolumeShown = keep;
        volumeView.setVisibility(keep ? VISIBLE : GONE);
    }

    public void setVoiceLevel(int volume) {
        volumeView.setProgress(volume);
        if (!keepVolumeShown) {
            // For example, volume 0 hides the bar and 40 shows it, unless keep is on.
            volumeView.setVisibility(volume > 0 ? VISIBLE : GONE);
        }
    }

    /**
     * 按剩余毫秒数倒计时，不大于 0 时停止并隐藏
     */
    public void startCountDown(long millis) {
        if (countDownTimer != null) {
            // The old timer is cancelled first so it cannot overwrite or hide the new countdown.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (millis <= 0) {
            countDownView.setVisibility(GONE);
            return;
        }
        countDownView.setVisibility(VISIBLE);
        // Ticks once a second. For example, 15500 ms shows "15s" at the first tick and counts down
        // from there, and onFinish hides the label.
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the partial second.
                countDownView.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                countDownView.setVisibility(GONE);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (countDownTimer != null) {
            // Stops callbacks to a view that is off screen; the field is kept, and a later
            // startCountDown cancels it again before replacing it.
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
