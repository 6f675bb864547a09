package com.zenmelin.wanya.module.home.model;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.module.home.contract.SettingsContract;

import io.reactivex.Observable;

public class BlackModel implements SettingsContract.Model {
	/**
	 * The contract's block is served here by the black request on targetUid.
	 */
	@Override
	public Observable<ApiResponse<Object>> block(String targetUid) {
		return RetrofitClient.api().black(targetUid);
	}
}
