/*
 * Empty model, returned by CreateRoomPresenter's model factory.
 */
package com.zenmelin.wanya.module.game.create.model;

import com.zenmelin.wanya.module.game.create.contract.CreateRoomContract;

public class CreateRoomModel implements CreateRoomContract.Model {

}
