/*
 * Empty model for the notice contract; the class declares no members.
 */
package com.zenmelin.wanya.module.home.model;

import com.zenmelin.wanya.module.home.contract.NoticeContract;

public class HomeModelStubD implements NoticeContract.Model {
}
