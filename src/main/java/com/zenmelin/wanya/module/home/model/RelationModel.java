/*
 * Backs the user-detail contract by forwarding each call to the shared Retrofit API and returning
 * its Observable with no scheduling or mapping added. follow ties the follow to a room number. The
 * int uids given to fetchRelation and reportUser are turned into decimal strings first.
 */
package com.zenmelin.wanya.module.home.model;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.RoomInviteBody;
import com.zenmelin.wanya.http.body.ShareRoomBody;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.module.home.contract.UserDetailContract;

import io.reactivex.Observable;

public class RelationModel implements UserDetailContract.Model {

	@Override
	public Observable<ApiResponse<FollowResult.FollowCounter>> unfollow(String targetUid) {
		return RetrofitClient.api().unfollow(targetUid);
	}

	@Override
	public Observable<ApiResponse<FollowResult.FollowCounter>> follow(String targetUid, String roomNo) {
		// roomNo goes first and targetUid second, while FollowModel and UserActionModel pass an
		// empty room number here.
		return RetrofitClient.api().follow(RoomInviteBody.create(roomNo, targetUid));
	}

	/**
	 * targetUid reaches the relation call as its decimal string, so 2 becomes "2".
	 */
	@Override
	public Observable<ApiResponse<FollowResult.FollowCounter>> fetchRelation(int targetUid) {
		return RetrofitClient.api().relation(String.valueOf(targetUid));
	}

	@Override
	public Observable<ApiResponse<Object>> reportUser(int targetUid, int requestType) {
		// The target goes in as its decimal string with requestType unchanged, e.g. uid 15 with
		// type 3 becomes createForUser("15", 3).
		return RetrofitClient.api().prosecute(ShareRoomBody.createForUser(String.valueOf(targetUid), requestType));
	}

	@Override
	public Observable<ApiResponse<UserResponse.DetailResponse>> fetchDetail(String uid) {
		return RetrofitClient.api().userDetail(uid);
	}
}
