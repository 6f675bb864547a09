/*
 * Empty model for the profile contract; the class declares no members.
 */
package com.zenmelin.wanya.module.home.model;

import com.zenmelin.wanya.module.home.contract.ProfileContract;

public class HomeModelStubC implements ProfileContract.Model {
}
