/*
 * Empty model for the praise contract; the class declares no members.
 */
package com.zenmelin.wanya.module.home.model;

import com.zenmelin.wanya.module.home.contract.PraiseContract;

public class HomeModelStubM implements PraiseContract.Model {
}
