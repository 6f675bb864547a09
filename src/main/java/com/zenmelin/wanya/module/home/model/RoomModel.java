/*
 * Implements the home model over two transports. Room actions (match, join, create, search,
 * password) are protobuf messages sent through NettyManager, subscribed on the io scheduler and
 * observed on the Android main thread, and each result goes to the caller's ResponseObserver.
 * Profile, banner and lock-room data come from the Retrofit API, and those methods return streams
 * for the caller to subscribe. fetchUserDetail replaces the cached user in UserManager as a side
 * effect. fetchLockRooms saves the server's lock list through ScheduleManager and reduces the
 * result to whether anything was saved.
 */
package com.zenmelin.wanya.module.home.model;

import android.support.annotation.NonNull;

import com.zenmelin.wanya.event.CreateRoomEvent;
import com.zenmelin.wanya.event.CreateRoomRequest;
import com.zenmelin.wanya.event.MessageInfo;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.result.BannerResponse;
import com.zenmelin.wanya.http.result.UserListResult;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.ScheduleManager;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.db.pojo.RoomLockList;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.home.contract.HomeContract;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Home;
import com.zenmelin.wolf.common.protocol.Room;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class RoomModel implements HomeContract.Model {
	@Override
	public void matchRoom(int gt, int nt, ResponseObserver<Boolean> obs) {
		Room.CMatchRoom.Builder builder = Room.CMatchRoom.newBuilder().setGameType(Defined.GameType.valueOf(gt));
		// The number type is optional: an nt of 0 or below leaves the field unset, so only the
		// game type is sent.
		if(nt > 0) {
			builder.setNumType(Defined.NumType.valueOf(nt));
		}
		// Subscribing here sends the message at once, and obs receives the outcome on the main
		// thread.
		NettyManager.send(builder.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(obs);
	}

	@Override
	public void joinGame(CreateRoomRequest request, ResponseObserver<Boolean> obs) {
		NettyManager.send(Home.CJoinGame.newBuilder().setGameType(request.gameType).setRoomType(request.roomType).build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(obs);
	}

	@Override
	public void createRoom(int gt, int nt, String passwd, ResponseObserver<Boolean> obs) {
		// A null password is sent as an empty string, because protobuf string setters reject null.
		Room.CCreateRoom.Builder builder = Room.CCreateRoom.newBuilder().setPasswd(passwd == null ? "" : passwd).setGameType(Defined.GameType.valueOf(gt));
		if(nt > 0) {
			builder.setNumType(Defined.NumType.valueOf(nt));
		}
		NettyManager.send(builder.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(obs);
		// Runs right after the send is subscribed, so the creation is tracked without waiting for
		// the reply or its outcome.
		EventTracker.reportGameCreate(gt, nt);
	}

	@Override
	public void createVoiceRoom(CreateRoomEvent instance, ResponseObserver<Boolean> obs) {
		Room.CCreateRoom.Builder builder =
				Room.CCreateRoom.newBuilder()
						.setPasswd("")
						.setName(instance.name)
						.setTopic(instance.topic)
						.setCover(instance.cover)
						.setTag(instance.tag)
						.setPush(instance.push)
						.setGameType(Defined.GameType.valueOf(instance.gameType));
		// Voice rooms always use number type 6, and the same 6 is passed to EventTracker below.
		builder.setNumType(Defined.NumType.valueOf(6));
		NettyManager.send(builder.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(obs);
		EventTracker.reportGameCreate(instance.gameType, 6);
	}

	@Override
	public void searchRoom(String roomNo, String passwd, MessageInfo data, ResponseObserver<Boolean> obs) {
		// A MessageInfo id of 8 sends the search with the LIVE game type set; any other id sends
		// it with no type.
		if (data.id == 8) {
			NettyManager.send(Room.CSearchRoom.newBuilder()
					.setType(Defined.GameType.LIVE)
					.setRoomNo(roomNo).setPwd(passwd)
					.build())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(obs);
		} else {
			NettyManager.send(Room.CSearchRoom.newBuilder().setRoomNo(roomNo).setPwd(passwd).build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(obs);
		}

	}

	@Override
	public void inputRoomPassword(String roomNo, String passwd, ResponseObserver<Boolean> obs) {
		NettyManager.send(Room.CInputPwd.newBuilder().setRoomNo(roomNo).setPwd(passwd).build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(obs);
	}

	@Override
	public Observable<ApiResponse<BannerResponse.BannerList>> fetchRoomDetail(String roomNo) {
		return RetrofitClient.api().banner(roomNo);
	}

	@Override
	public Observable<ApiResponse<UserResponse.DetailResponse>> fetchUserDetail() {
		// The user id is read from UserManager when this method is called, not when the stream is
		// subscribed.
		return RetrofitClient.api().userDetail(UserManager.getInstance().getUserId()).doOnNext(new Consumer<ApiResponse<UserResponse.DetailResponse>>() {
			@Override
			public void accept(@NonNull ApiResponse<UserResponse.DetailResponse> detail) throws Exception {
				// Only a successful reply carrying a user updates the cache; any other reply
				// passes through to the subscriber untouched.
				if (detail.isSuccess() && detail.data.user != null) {
					User user = UserManager.getInstance().getUser();
					// Keep the locally known stats when the response has none
					if (detail.data.user.userStat == null) {
						// bagPack is carried over only in this branch; when the reply has its own
						// stats, its bagPack is kept as sent.
						detail.data.user.userStat = user.userStat;
						detail.data.user.bagPack = user.bagPack;
					}
					UserManager.getInstance().setUser(detail.data.user);
					// Stores the new user's receiveCreateRoom value after the cached user is
					// replaced.
					ProfileStorageUtil.setUserCreateRoom(detail.data.user.receiveCreateRoom);
				}
			}
		});
	}

	@Override
	public Flowable<Boolean> fetchLockRooms() {
		return RetrofitClient.api().lockRooms().map(new io.reactivex.functions.Function<ApiResponse<UserListResult.UserListData>, List<RoomLockList>>() {
			@Override
			public List<RoomLockList> apply(ApiResponse<UserListResult.UserListData> response) throws Exception {
				// A failed reply and a successful one without data or users both become an empty
				// list, so the save step always gets a non-null list.
				if (response.isSuccess()) {
					if (response.data != null && response.data.users != null) {
							return response.data.users;
					}
					return Collections.emptyList();
				} else {
					return Collections.emptyList();
				}
			}
		}).flatMap(new io.reactivex.functions.Function<List<RoomLockList>, ObservableSource<List<Long>>>() {
			@Override
			public ObservableSource<List<Long>> apply(List<RoomLockList> list) throws Exception {
				// The save's result list is turned into an observable so it can feed the next map.
				return ScheduleManager.getInstance().saveSchedules(list).toObservable();
			}
		}).map(new io.reactivex.functions.Function<List<Long>, Boolean>() {
			@Override
			public Boolean apply(List<Long> list) throws Exception {
				// A returned list of two ids gives true; an empty or null list gives false.
				return list != null && list.size() > 0;
			}
		}).toFlowable(BackpressureStrategy.BUFFER);
	}
}
