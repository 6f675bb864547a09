package com.zenmelin.wanya.module.usercenter.models;

import com.zenmelin.wanya.module.usercenter.contract.UploadContract;

/**
 * Model of the profile edit screen (ProfilePresenter). UploadContract.Api declares no calls:
 * the presenter does its work itself.
 */
public class ProfileModel implements UploadContract.Api {
}
