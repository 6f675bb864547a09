package com.zenmelin.wanya.module.usercenter.models;

import com.zenmelin.wanya.module.usercenter.contract.UserInfoContract;

/**
 * Model of the profile screens (UserManagePresenter). UserInfoContract.Api declares no calls:
 * the presenter does its work itself.
 */
public class UserManageModel implements UserInfoContract.Api {
}
