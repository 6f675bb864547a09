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
     * The home presenter also receives the screen lifecycle calls (onStart, onResume, onPause,
     * onDestroy), so the hosting screen has to forward each of them.
     */
    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        /**
         * 显示加载状态
         */
        void showLoadingState();

        /**
         * 隐藏加载状态
         */
        void hideLoadingState();

        /**
         * 加载失败重试
         */
        void onRetry();

        /**
         * 执行返回
         */
        void onBack();

        /**
         * 进入事件
         */
        void onEnter();

        /**
         * 退出事件
         */
        void onExit();

        /**
         * 清除事件
         */
        void onClear();

        /**
         * 结束事件
         */
        void onFinish();

        /**
         * 设置项改变
         * @param group item group
         * @param key item key
         */
        void onSettingChanged(int group, int key);

        /**
         * 设置新的值
         * @param group item group
         * @param key item key
         * @param value new value
         */
        void onSettingTextChanged(int group, int key, String value);

        /**
         * 选择事件
         * @param index 条目下标
         * @param stageInfo model
         */
        void onItemSelected(int index, GameStageInfo stageInfo);

        /**
         * 创建房间
         * @param createRoomRequest 创建房间请求
         */
        void onCreateRoom(CreateRoomRequest createRoomRequest);

        /**
         * 进入房间
         * @param createRoomEvent 创建房间事件
         */
        void onJoinRoom(CreateRoomEvent createRoomEvent);

        /**
         * 数据刷新
         * @param pair 键值对
         */
        void onDataLoaded(StringPair pair);

        /**
         * 输入改变事件
         * @param key key
         * @param value value
         */
        void onInputChanged(String key, String value);

        /**
         * 举报
         * @param category 举报类型
         * @param text 举报内容
         * @param messageInfo 消息信息
         */
        void onReportSubmit(String category, String text, MessageInfo messageInfo);

        /**
         * 条目是否可用
         * @param stageInfo model
         * @param type 类型
         * @return 是否可用
         */
        boolean isItemEnabled(GameStageInfo stageInfo, int type);

        /**
         * 刷新事件
         */
        void onRefresh();

        /**
         * 删除事件
         * @param pair 键值对
         */
        void onDataRemoved(StringPair pair);

        /**
         * 判断是否修改过设置
         * @param key item key
         * @param newValue new value
         * @return true | false
         */
        boolean isSettingChanged(int key, int newValue);

        /**
         * 新版本事件 -> 刷新空状态
         */
        void onStop();

        /**
         * 生命周期 -> onResume
         */
        void onResume();

        /**
         * 生命周期 -> onPause
         */
        void onPause();

        /**
         * 生命周期 -> onDestroy
         */
        void onDestroy();


    }

    /**
     * View bound to this contract's presenter. The show methods with a visibility flag are called
     * with false to hide their state as well as with true to show it.
     */
    interface View2 extends PresenterView<Presenter>  {

        /**
         * 显示遮罩
         * @param visibility 是否显示
         */
        void showLoading(boolean visibility);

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
         * 显示引导事件
         */
        void showGuide();

        /**
         * 显示房间列表（分页）
         * @param isLoadMore 是否是加载更多
         * @param roomList 房间列表
         */
        void showRoomListPage(boolean isLoadMore, List<RoomResult.RoomInfo> roomList);

        /**
         * 显示空状态
         * @param visibility 是否显示
         */
        void showEmpty(boolean visibility);

        /**
         * 显示错误
         * @param visibility 是否显示
         * @param message 错误信息
         */
        void showEnterResult(boolean visibility, String message);

        /**
         * 显示刷新状态
         * @param visibility 是否显示
         */
        void showRefresh(boolean visibility);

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
         * 显示Tab事件
         */
        void showTab();

        /**
         * 显示Banner信息
         */
        void showBanner();

        /**
         * 显示Dialog数据
         */
        void showDialog();

        /**
         * 显示首页事件
         */
        void showJoinFailed();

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
     * Fetches return their result, while the save, create, join, report and feedback calls return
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
         * Saves the setting named by group and key without a value. The outcome arrives only
         * through the observer.
         */
        void saveSetting(int group, int key, ResponseObserver<Boolean> observer);

        /**
         * 保存文本
         * @param group item group
         * @param key item key
         * @param value 新的值
         * @param responseObserver 结果回调
         */
        void saveSettingWithText(int group, int key, String value, ResponseObserver<Boolean> responseObserver);

        /**
         * 创建房间
         * @param request 创建房间请求
         * @param result 结果回调
         */
        void createRoom(CreateRoomRequest request, ResponseObserver<Boolean> result);

        /**
         * 加入房间
         * @param event event
         * @param result 结果回调
         */
        void joinRoom(CreateRoomEvent event, ResponseObserver<Boolean> result);

        /**
         * 提交举报
         * @param category 举报类型
         * @param text 举报内容
         * @param messageInfo 消息信息
         * @param result 结果回调
         */
        void submitReport(String category, String text, MessageInfo messageInfo, ResponseObserver<Boolean> result);

        /**
         * 提交反馈
         * @param text 反馈内容
         * @param contact 联系方式
         * @param result 结果回调
         */
        void submitFeedback(String text, String contact, ResponseObserver<Boolean> result);

        /**
         * 获取各项配置
         * @return Observable
         */
        Flowable<Boolean> fetchConfig();
    }
}
