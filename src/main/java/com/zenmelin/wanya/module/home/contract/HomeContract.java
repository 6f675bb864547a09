package com.zenmelin.wanya.module.home.contract;

import com.google.protobuf.MessageLite;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.base.mvp.PresenterView;
import com.zenmelin.wanya.event.CreateRoomEvent;
import com.zenmelin.wanya.event.CreateRoomRequest;
import com.zenmelin.wanya.event.MessageInfo;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.b.ResponseObserver;
import com.zenmelin.wanya.http.result.BannerResponse;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.RoomResult;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.module.basic.bean.StringPair;
import com.zenmelin.wanya.module.home.model.GameStageInfo;
import com.zenmelin.wolf.common.protocol.Auth;
import com.zenmelin.wolf.common.protocol.Home;
import com.zenmelin.wolf.common.protocol.Room;

import io.reactivex.Observable;
import io.reactivex.Flowable;

import java.util.List;

public interface HomeContract {


    /**
     * The home presenter also receives the screen lifecycle calls (onStart, onResume, onStop),
     * so the hosting screen has to forward each of them.
     */
    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 重连大厅
         */
        void reconnectHome();

        /**
         * 刷新未读红点
         */
        void refreshUnreadDot();

        /**
         * 检查任务奖励
         */
        void checkTaskReward();

        /**
         * 检查头饰是否过期
         */
        void checkHeadwearExpiry();

        /**
         * 清除语音房状态
         */
        void clearVoiceRoom();

        /**
         * 上报公告点击
         */
        void reportBannerClick();

        /**
         * 检查动态未读
         */
        void checkDynamicUnread();

        /**
         * 生命周期 -> onStop
         */
        void onStop();

        /**
         * 匹配房间
         * @param gameType game type
         * @param gameMode game mode
         */
        void matchRoom(int gameType, int gameMode);

        /**
         * 创建房间
         * @param gameType game type
         * @param gameMode game mode
         * @param password room password
         */
        void createRoom(int gameType, int gameMode, String password);

        /**
         * 上报引导已看过
         * @param guideType 引导类型
         * @param stageInfo model
         */
        void reportGuide(int guideType, GameStageInfo stageInfo);

        /**
         * 加入游戏
         * @param createRoomRequest 创建房间请求
         */
        void joinGame(CreateRoomRequest createRoomRequest);

        /**
         * 创建语音房
         * @param createRoomEvent 创建房间事件
         */
        void createVoiceRoom(CreateRoomEvent createRoomEvent);

        /**
         * 加入语音房
         * @param room 房间
         */
        void joinVoiceRoom(StringPair room);

        /**
         * 输入房间密码
         * @param roomNo 房间号
         * @param password 密码
         */
        void inputRoomPassword(String roomNo, String password);

        /**
         * 搜索房间
         * @param roomNo 房间号
         * @param password 密码
         * @param messageInfo 消息信息
         */
        void searchRoom(String roomNo, String password, MessageInfo messageInfo);

        /**
         * 是否需要显示玩法引导
         * @param stageInfo model
         * @param position 位置
         * @return 是否需要显示
         */
        boolean shouldShowStageGuide(GameStageInfo stageInfo, int position);

        /**
         * 生命周期 -> onStart
         */
        void onStart();

        /**
         * 离开语音房
         * @param room 房间
         */
        void leaveVoiceRoom(StringPair room);

        /**
         * 是否需要显示模式引导
         * @param mode game mode
         * @param position 位置
         * @return true | false
         */
        boolean shouldShowModeGuide(int mode, int position);

        /**
         * 新版本事件 -> 刷新空状态
         */
        void refreshEmptyState();

        /**
         * 生命周期 -> onResume
         */
        void onResume();

        /**
         * 加载用户详情
         */
        void loadUserDetail();

        /**
         * 领取新用户礼包
         */
        void claimNewUserGift();


    }

    /**
     * View bound to this contract's presenter. The show methods with a visibility flag are called
     * with false to hide their state as well as with true to show it.
     */
    interface View2 extends PresenterView<Presenter>  {

        /**
         * 显示未读红点
         * @param visibility 是否显示
         */
        void showUnreadDot(boolean visibility);

        /**
         * 显示房间坐标
         * @param server 坐标信息
         */
        void showRoomServer(Home.SRoomServer server);

        /**
         * 显示房间搜索结果
         * @param search 房间
         */
        void showRoomSearch(Room.SRoomSearch search);

        /**
         * 显示用户详情
         * @param user 用户信息
         */
        void showUserDetail(UserResponse.UserDetail user);

        /**
         * 显示房间列表
         * @param list 房间列表
         */
        void showRoomList(List<RoomResult.RoomInfo> list);

        /**
         * 显示登录事件
         * @param loginResult SValidateLogin
         */
        void showLoginResult(Auth.SValidateLogin loginResult);

        /**
         * 显示充值
         * @param response response
         */
        void showRecharge(Home.SDiamondRecharge response);

        /**
         * 显示好友条目
         * @param item 好友条目
         */
        void showUserItem(FollowResult.FollowUser item);

        /**
         * 显示无语音房状态
         */
        void showNoVoiceRooms();

        /**
         * 显示推荐房间
         * @param found 是否有推荐房间
         * @param roomList 房间列表
         */
        void showRecommendRooms(boolean found, List<RoomResult.RoomInfo> roomList);

        /**
         * 显示空状态
         * @param visibility 是否显示
         */
        void showEmpty(boolean visibility);

        /**
         * 显示错误
         * @param success 是否成功
         * @param message 错误信息
         */
        void showEnterResult(boolean success, String message);

        /**
         * 显示任务红点
         * @param visibility 是否显示
         */
        void showTaskDot(boolean visibility);

        /**
         * 显示Toast
         * @param success 成功还是失败
         * @param message 消息
         */
        void showJoinResult(boolean success, String message);

        /**
         * 显示页尾视图
         * @param visibility 是否显示
         */
        void showDynamicBadge(boolean visibility);

        /**
         * 显示首次进入弹窗
         */
        void showFirstEnterDialog();

        /**
         * 显示头饰
         */
        void showHeadwear();

        /**
         * 显示Dialog数据
         */
        void showDialog();

        /**
         * 显示搜索房间失败
         */
        void showSearchFailed();

        /**
         * 显示消息
         * @param message 消息
         */
        void showMessage(MessageLite message, boolean success);

        /**
         * 绑定Disposable
         */
        io.reactivex.disposables.Disposable bindDisposable();
    }

    /**
     * Fetches return their result, while the match, create, join, search and password calls return
     * void and report a Boolean through a ResponseObserver.
     */
    interface Model extends BaseModel {

        /**
         * 获取用户信息
         * @return Observable
         */
        Observable<ApiResponse<UserResponse.DetailResponse>> fetchUserDetail();

        /**
         * 获取房间信息
         * @param roomId 房间id
         * @return Observable
         */
        Observable<ApiResponse<BannerResponse.BannerList>> fetchRoomDetail(String roomId);

        /**
         * Matches a room of the given game type and mode. The outcome arrives only
         * through the observer.
         */
        void matchRoom(int gameType, int gameMode, ResponseObserver<Boolean> observer);

        /**
         * 创建房间
         * @param gameType game type
         * @param gameMode game mode
         * @param password 房间密码
         * @param responseObserver 结果回调
         */
        void createRoom(int gameType, int gameMode, String password, ResponseObserver<Boolean> responseObserver);

        /**
         * 加入游戏
         * @param request 创建房间请求
         * @param result 结果回调
         */
        void joinGame(CreateRoomRequest request, ResponseObserver<Boolean> result);

        /**
         * 创建语音房
         * @param event event
         * @param result 结果回调
         */
        void createVoiceRoom(CreateRoomEvent event, ResponseObserver<Boolean> result);

        /**
         * 搜索房间
         * @param roomNo 房间号
         * @param password 密码
         * @param messageInfo 消息信息
         * @param result 结果回调
         */
        void searchRoom(String roomNo, String password, MessageInfo messageInfo, ResponseObserver<Boolean> result);

        /**
         * 输入房间密码
         * @param roomNo 房间号
         * @param password 密码
         * @param result 结果回调
         */
        void inputRoomPassword(String roomNo, String password, ResponseObserver<Boolean> result);

        /**
         * 获取并保存锁场信息
         * @return Observable
         */
        Flowable<Boolean> fetchLockRooms();
    }
}
