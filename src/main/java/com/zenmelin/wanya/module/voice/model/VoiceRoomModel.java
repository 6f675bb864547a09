/*
 * Empty model typed as the VoiceRoomContract loading view; it adds no members.
 */
package com.zenmelin.wanya.module.voice.model;

import com.zenmelin.wanya.module.voice.contract.VoiceRoomContract;

public class VoiceRoomModel implements VoiceRoomContract.VoiceRoomLoadingView {
}
