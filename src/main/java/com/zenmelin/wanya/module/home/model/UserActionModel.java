/*
 * Backs the friend contract with four one-line calls on the shared Retrofit API: block, follow,
 * unfollow and user detail. Each returns the API's Observable with nothing added. follow sends the
 * target in a RoomInviteBody with an empty room number, as FollowModel does, while RelationModel's
 * follow supplies a room number.
 */
package com.zenmelin.wanya.module.home.model;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.RoomInviteBody;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.module.home.contract.FriendContract;

import io.reactivex.Observable;

public class UserActionModel implements FriendContract.Model {

	@Override
	public Observable<ApiResponse<Object>> block(String id) {
		// Blocking is carried out by the black request on id.
		return RetrofitClient.api().black(id);
	}

	@Override
	public Observable<ApiResponse<FollowResult.FollowCounter>> follow(String userId) {
		return RetrofitClient.api().follow(RoomInviteBody.create("", userId));
	}

	@Override
	public Observable<ApiResponse<FollowResult.FollowCounter>> unfollow(String userId) {
		// The userId argument is passed as the unfollow target.
		return RetrofitClient.api().unfollow(userId);
	}

	@Override
	public Observable<ApiResponse<UserResponse.DetailResponse>> fetchUserDetail(String userId) {
		// userId is passed straight through, so any user's detail can be fetched, not only the
		// current user's as in RoomModel.
		return RetrofitClient.api().userDetail(userId);
	}
}
