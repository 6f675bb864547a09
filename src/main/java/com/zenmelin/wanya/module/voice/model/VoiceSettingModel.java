/*
 * Empty model typed as the VoiceTextContract loading view; it adds no members.
 */
package com.zenmelin.wanya.module.voice.model;

import com.zenmelin.wanya.module.voice.contract.VoiceTextContract;

public class VoiceSettingModel implements VoiceTextContract.VoiceTextLoadingView {
}
