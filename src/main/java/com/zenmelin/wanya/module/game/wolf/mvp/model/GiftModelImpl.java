package com.zenmelin.wanya.module.game.wolf.mvp.model;

import com.zenmelin.wanya.module.game.wolf.mvp.contract.GiftContract;

/**
 * Empty GiftModel implementation adding no members to BaseModel.
 */
public class GiftModelImpl implements GiftContract.GiftModel {

}
