/*
 * Empty model typed as the VoiceEmptyContract loading view; it adds no members.
 */
package com.zenmelin.wanya.module.voice.model;

import com.zenmelin.wanya.module.voice.contract.VoiceEmptyContract;

public class VoiceMicModel implements VoiceEmptyContract.VoiceEmptyLoadingView {
}
