/*
 * Empty model typed as the MemberListContract loading view; it adds no members.
 */
package com.zenmelin.wanya.module.voice.model;

import com.zenmelin.wanya.module.voice.contract.MemberListContract;

public class VoiceSeatModel implements MemberListContract.MemberListLoadingView {
}
