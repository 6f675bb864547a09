package com.zenmelin.wanya.event;

import com.zenmelin.wanya.module.voice.data.MicSeat;

/**
 * An action (0-5) chosen in VoiceSeatSettingDialog for a mic seat.
 */
public class SeatSettingClickEvent {

    public int type;
    public MicSeat seat;

    public SeatSettingClickEvent(int type, MicSeat seat) {
        this.type = type;
        this.seat = seat;
    }
}
