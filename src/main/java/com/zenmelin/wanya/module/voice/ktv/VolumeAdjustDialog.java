/*
 * Bottom sheet with two SeekBars bound to LiveSongMgr. initData loads the current volumes into the
 * bars, and initViews installs listeners that pass back only the moves the user makes. The bars
 * are looked up in initCloseButton, so that hook must run before initData and initViews, which use
 * them without a null check.
 */
package com.zenmelin.wanya.module.voice.ktv;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.voice.LiveSongMgr;
import com.zenmelin.wanya.widget.dialog.AnimatedDialogFragment;
import com.zenmelin.wolf.common.ResourceHelper;

/**
 * The KTV volumes: the accompaniment (0-100) and the singers' voices (0-400). Each move of a bar
 * goes to the engine and is saved.
 */
public class VolumeAdjustDialog extends AnimatedDialogFragment {

    private SeekBar accompanyBar;
    private SeekBar voiceBar;

    public static VolumeAdjustDialog newInstance() {
        return new VolumeAdjustDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_volume_adjust;
    }

    @Override
    protected void initCloseButton(View view) {
        super.initCloseButton(view);
        // Bound here alongside the close button; both bars stay null until this runs.
        accompanyBar = (SeekBar) view.findViewById(R.id.accompany_seek_bar);
        voiceBar = (SeekBar) view.findViewById(R.id.voice_seek_bar);
    }

    @Override
    protected void initData() {
        accompanyBar.setMax(100);
        accompanyBar.setProgress(LiveSongMgr.INSTANCE.getAccVoiceVolume());
        // setMax comes before setProgress because setProgress clamps to the current max: with the
        // default max of 100, a saved voice volume of 250 would be shown as 100.
        voiceBar.setMax(400);
        voiceBar.setProgress(LiveSongMgr.INSTANCE.getHumeVoiceVolume());
    }

    @Override
    protected void initViews() {
        accompanyBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set from code, as in initData, arrives with fromUser false and is not
                // sent back to the engine; only the user's drags are.
                if (fromUser) {
                    LiveSongMgr.INSTANCE.adjustAccVoiceVolume(progress);
                }
            }
        });
        voiceBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    LiveSongMgr.INSTANCE.setHumanVoiceVolume(progress);
                }
            }
        });
    }

    @Override
    protected String getPageName() {
        return VolumeAdjustDialog.class.getSimpleName();
    }

    @Override
    protected void applyWindowLayout() {
        // Transparent window background, full width and content height, pinned to the bottom edge
        // of the screen.
        dialog.getWindow().setBackgroundDrawableResource(ResourceHelper.getColorId("colorTransparent"));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Start and stop callbacks are empty here, so each bar's listener overrides only
     * onProgressChanged.
     */
    private abstract static class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
