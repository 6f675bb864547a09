/*
 * Serves the rank contract's follow and unfollow through the shared Retrofit API and returns each
 * Observable as the API gives it.
 */
package com.zenmelin.wanya.module.home.model;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.RoomInviteBody;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.module.home.contract.RankContract;

import io.reactivex.Observable;

public class FollowModel implements RankContract.Model {
	/**
	 * The uid argument is sent as the unfollow target.
	 */
	@Override
	public Observable<ApiResponse<FollowResult.FollowCounter>> unfollow(String uid) {
		return RetrofitClient.api().unfollow(uid);
	}

	@Override
	public Observable<ApiResponse<FollowResult.FollowCounter>> follow(String targetUid) {
		// The empty first argument is the room number, so no room is tied to this follow, unlike
		// RelationModel's follow.
		return RetrofitClient.api().follow(RoomInviteBody.create("", targetUid));
	}
}
