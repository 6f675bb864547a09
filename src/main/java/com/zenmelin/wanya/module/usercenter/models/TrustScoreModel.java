package com.zenmelin.wanya.module.usercenter.models;

import com.zenmelin.wanya.module.usercenter.contract.SettingContract;

/**
 * Model of the credit screen (TrustScorePresenter). SettingContract.Api declares no calls:
 * the presenter does its work itself.
 */
public class TrustScoreModel implements SettingContract.Api {
}
