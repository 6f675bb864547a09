/*
 * Empty model typed as the VoiceHintContract loading view; it adds no members.
 */
package com.zenmelin.wanya.module.voice.model;

import com.zenmelin.wanya.module.voice.contract.VoiceHintContract;

public class VoiceQueueModel implements VoiceHintContract.VoiceHintLoadingView {
}
