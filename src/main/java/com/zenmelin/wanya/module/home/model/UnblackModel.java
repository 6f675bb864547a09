/*
 * Serves the account contract's unblock by passing the target uid to the API's unblack request and
 * returning its Observable unchanged.
 */
package com.zenmelin.wanya.module.home.model;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.module.home.contract.AccountContract;

import io.reactivex.Observable;

/**
 * 取消黑名单
 *
 */

public class UnblackModel implements AccountContract.Model {
	@Override
	public Observable<ApiResponse<Object>> unblock(String targetUid) {
		return RetrofitClient.api().unblack(targetUid);
	}
}
