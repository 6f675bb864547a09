/*
 * Empty model for the room contract; the class declares no members.
 */
package com.zenmelin.wanya.module.home.model;

import com.zenmelin.wanya.module.home.contract.RoomContract;

public class HomeModelStubO implements RoomContract.Model {
}
