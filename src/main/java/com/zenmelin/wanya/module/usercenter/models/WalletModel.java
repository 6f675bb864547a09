package com.zenmelin.wanya.module.usercenter.models;

import com.zenmelin.wanya.module.usercenter.contract.WalletContract;

/**
 * Model of the room actions of the user card (RoomActionPresenter). WalletContract.Api declares no calls:
 * the presenter does its work itself.
 */
public class WalletModel implements WalletContract.Api {
}
