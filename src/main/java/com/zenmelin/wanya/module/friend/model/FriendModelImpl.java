/*
 * Friend model with no behavior beyond the BaseModel contract.
 */
package com.zenmelin.wanya.module.friend.model;

import com.zenmelin.wanya.module.friend.contract.FriendContract;

public class FriendModelImpl implements FriendContract.FriendModel{
}
