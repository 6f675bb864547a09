/*
 * Declares the Retrofit contract for the app's backend. Each method maps one HTTP call, with its
 * verb, relative path, path segments, query or form fields and JSON body, onto a typed reply. Most
 * replies are wrapped in ApiResponse and returned as an RxJava Observable or Flowable, so the
 * Retrofit instance needs an RxJava 2 call adapter. One method returns a plain Call, and the @Url
 * methods return the raw ResponseBody with no converter. Several endpoints are declared more than
 * once with different result types or wrappers. The caller picks the decoding by which method, or
 * which Java overload, it calls.
 */
package com.zenmelin.wanya.http.service;

import android.support.annotation.Keep;

import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.PageResult;
import com.zenmelin.wanya.http.body.AttachmentBody;
import com.zenmelin.wanya.http.body.BankCardBody;
import com.zenmelin.wanya.http.body.ExchangeBody;
import com.zenmelin.wanya.http.body.GiftBody;
import com.zenmelin.wanya.http.body.GuideBody;
import com.zenmelin.wanya.http.body.InviteRequest;
import com.zenmelin.wanya.http.body.InviterBody;
import com.zenmelin.wanya.http.body.ItemTypeBody;
import com.zenmelin.wanya.http.body.KeyBody;
import com.zenmelin.wanya.http.body.LocationBody;
import com.zenmelin.wanya.http.body.LoginBody;
import com.zenmelin.wanya.http.body.MessageBody;
import com.zenmelin.wanya.http.body.MessageTypeBody;
import com.zenmelin.wanya.http.body.MusicSearchRequest;
import com.zenmelin.wanya.http.body.PayBody;
import com.zenmelin.wanya.http.body.PhoneAuthBody;
import com.zenmelin.wanya.http.body.PhoneValidateBody;
import com.zenmelin.wanya.http.body.PostBody;
import com.zenmelin.wanya.http.body.PostCommentBody;
import com.zenmelin.wanya.http.body.ProfileBody;
import com.zenmelin.wanya.http.body.ReplyBody;
import com.zenmelin.wanya.http.body.ReportBody;
import com.zenmelin.wanya.http.body.RoomInviteBody;
import com.zenmelin.wanya.http.body.ShareRoomBody;
import com.zenmelin.wanya.http.body.UploadKeyBody;
import com.zenmelin.wanya.http.result.AchievementResponse;
import com.zenmelin.wanya.http.result.ActivityResult;
import com.zenmelin.wanya.http.result.ArticleResult;
import com.zenmelin.wanya.http.result.BalanceChangeResponse;
import com.zenmelin.wanya.http.result.BannerResponse;
import com.zenmelin.wanya.http.result.CommentPostResponse;
import com.zenmelin.wanya.http.result.DiamondListResponse;
import com.zenmelin.wanya.http.result.ErrorResult;
import com.zenmelin.wanya.http.result.FollowResult;
import com.zenmelin.wanya.http.result.GiftRecordResponse;
import com.zenmelin.wanya.http.result.GoodsResponse;
import com.zenmelin.wanya.http.result.GoodsResult;
import com.zenmelin.wanya.http.result.IpResult;
import com.zenmelin.wanya.http.result.LootResponse;
import com.zenmelin.wanya.http.result.LootResult;
import com.zenmelin.wanya.http.result.LoginResult;
import com.zenmelin.wanya.http.result.MailResult;
import com.zenmelin.wanya.http.result.MissionResponse;
import com.zenmelin.wanya.http.result.MissionResult;
import com.zenmelin.wanya.http.result.PayResponse;
import com.zenmelin.wanya.http.result.PostEvent;
import com.zenmelin.wanya.http.result.PostItem;
import com.zenmelin.wanya.http.result.ProductListResponse;
import com.zenmelin.wanya.http.result.RankResponse;
import com.zenmelin.wanya.http.result.RankResponse2;
import com.zenmelin.wanya.http.result.ReplyItem;
import com.zenmelin.wanya.http.result.RoomListResponse;
import com.zenmelin.wanya.http.result.RoomResult;
import com.zenmelin.wanya.http.result.ShopResult;
import com.zenmelin.wanya.http.result.StatResult;
import com.zenmelin.wanya.http.result.UploadTokenResponse;
import com.zenmelin.wanya.http.result.UpdateResponse;
import com.zenmelin.wanya.http.result.UrlResult;
import com.zenmelin.wanya.http.result.UserBagResponse;
import com.zenmelin.wanya.http.result.UserBriefResult;
import com.zenmelin.wanya.http.result.UserListResult;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.http.result.ValidateCodeResponse;
import com.zenmelin.wanya.http.result.WearResult;
import com.zenmelin.wanya.module.game.roles.RoleCards;
import com.zenmelin.wanya.module.present.GiftItem;
import com.zenmelin.wanya.manager.db.pojo.AppUserCellEmail;
import com.zenmelin.wanya.module.voice.data.LyricInfo;
import com.zenmelin.wanya.module.voice.data.SongHistory;
import com.zenmelin.wanya.module.voice.data.RoomResponse;

import io.reactivex.Observable;
import io.reactivex.Flowable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

@Keep
public interface ApiService {

    /**
     * @param id open id
     */
    @GET("v1/users/{uid}")
    Observable<ApiResponse<UserResponse.DetailResponse>> userDetail(@Path("uid") String id);
    /**
     * 用户详情（带游戏基础信息）
     */
    @GET("v1/users/{uid}")
    Observable<ApiResponse<UserResponse.DetailResponse>> userDetail(@Path("uid") String id, @Query("gameTypeId") Integer gameType);

    /**
     * 登录
     */
    @POST("v1/auth/login")
    Observable<ApiResponse<LoginResult>> login(@Body PhoneValidateBody body);

    /**
     * 手机号登录
     */
    @POST("v1/auth/phoneLogin")
    Observable<ApiResponse<LoginResult>> doPhoneLogin(@Body LoginBody body);

    /**
     * 第三方平台登录
     */
    @POST("v2/auth/pfLogin")
    Observable<ApiResponse<LoginResult>> doThirdPfLogin(@Body LoginBody body);

    /**
     * 获取验证码
     */
    @POST("v1/auth/validateCode")
    Observable<ApiResponse<Object>> getAuthCode(@Body PhoneAuthBody body);

    /***
     * 根据平台Id登录
     */
    @POST("v2/auth/pfLogin")
    Flowable<ApiResponse<LoginResult>> login(@Body LoginBody body);

    /**
     * Reuses LoginBody as the payload. The analytics call sends the same fields that the login
     * body carries.
     */
    @POST("v1/bi")
    Observable<ApiResponse<Object>> reportBi(@Body LoginBody body);

    /*** 更新用户信息 ***/
    @PUT("v2/users")
    Observable<ApiResponse<Object>> update(@Body ProfileBody body);

    /**
     * 创建黑名单
     */
    @POST("v1/friendship/black/{uid}")
    Observable<ApiResponse<Object>> black(@Path("uid") String uid);

    /**
     * 删除黑名单
     */
    @DELETE("v1/friendship/unBlack/{uid}")
    Observable<ApiResponse<Object>> unblack(@Path("uid") String uid);

    /**
     * 上报邀请码
     */
    @POST("v1/inviteCode")
    Observable<ApiResponse<Object>> sendInviteCode(@Body InviterBody body);

    /**
     * 分享码.
     */
    @POST("v1/invite")
    Observable<ApiResponse<UrlResult>> invite(@Body InviteRequest body);

    /**
     * Lists achievements. receiveAchieve below claims one by id and gets back the granted loot.
     */
    @GET("v1/achieve")
    Observable<ApiResponse<AchievementResponse.AchievementList>> getAchieveList();

    /**
     * The id is URL-encoded into the path, so a '/' in it is sent as %2F. A null id makes Retrofit
     * throw IllegalArgumentException before any request is built.
     */
    @GET("v1/achieve/receive/{achieveId}")
    Observable<ApiResponse<LootResponse.LootList>> receiveAchieve(@Path("achieveId") String achieveId);

    /**
     * 提交身份证信息验证
     */
    @POST("v1/cert")
    Observable<ApiResponse<ErrorResult.ErrorInfo>> doCertification(@Body BankCardBody body);

    /**
     * Calls the same GET v2/shop?type= endpoint as getStoreItemListV2. Only the target class for
     * JSON decoding differs, so each caller must use the variant whose fields it reads.
     */
    @GET("v2/shop")
    Observable<ApiResponse<ShopResult.ShopGoodsList>> getDecorationItemListV2(@Query("type") String type);

    /**
     * 获取物品最新信息
     */
    @GET("v2/item")
    Observable<ApiResponse<GoodsResult.GoodsSummaryWrapper>> getGoodsInfo(@Query("id") String id);

    /**
     * 获取物品最新信息
     */
    @GET("v2/item")
    Observable<ApiResponse<GoodsResult.GoodsDetailWrapper>> getGoodsInfoV2(@Query("id") String id);

    /**
     * Posts an ItemTypeBody and decodes a WearResult. The reply describes what is now worn or
     * applied.
     */
    @POST("v1/item")
    Observable<ApiResponse<WearResult>> useGoods(@Body ItemTypeBody body);

    /**
     * Returns LootResult.LootData, the same reply shape as exchangeCoin and buyGoodsV2, so
     * balance-change handling can be shared.
     */
    @POST("v1/gift")
    Observable<ApiResponse<LootResult.LootData>> sendPresent(@Body GiftBody body);

    /**
     * 获取今日任务
     */
    @GET("v1/mission")
    Observable<ApiResponse<MissionResponse.MissionRefresh>> getTaskList();

    /**
     * 领取任务
     * 
     * @param missionId 任务id
     */
    @GET("v1/mission/receive/{missionId}")
    Observable<ApiResponse<LootResponse.LootList>> receiveTask(@Path("missionId") String missionId);

    /**
     * 刷新任务
     */
    @GET("v1/mission/refresh")
    Observable<ApiResponse<MissionResponse.MissionRefresh>> refreshTask();

    /**
     * 获取上传图片token
     */
    @POST("v1/qiniu/identify")
    Observable<ApiResponse<UploadTokenResponse>> qiniuIdentity(@Body KeyBody body);

    /**
     * 获取背包列表
     */
    @GET("v1/bagpack")
    Observable<ApiResponse<UserBagResponse.BagPackResponse>> getBagpack();

    /**
     * Returns a Flowable, unlike most methods here, so it plugs into Flowable-based chains without
     * conversion.
     */
    @GET("v1/mail/pull")
    Flowable<ApiResponse<MailResult.MailList>> pullEmail();

    /**
     * A plain Call is not subscribed to. The caller must run execute() or enqueue() on it, and
     * each Call instance can run only once. The List of ids is serialized as the request body by
     * the configured converter.
     */
    @POST("v1/mail/draw")
    Call<ApiResponse<Object>> draw(@Body List<String> id);

    /**
     * Same request as draw, returned as Flowable instead of a Call.
     */
    @POST("v1/mail/draw")
    Flowable<ApiResponse<Object>> rxDraw(@Body List<String> id);

    /**
     * Both values go into the query string and no body fields are sent. For example,
     * clickNotifyBi(3, 1) posts to v1/stat/push?lrsAppId=3&type=1.
     */
    @POST("v1/stat/push")
    Observable<ApiResponse<Object>> clickNotifyBi(@Query("lrsAppId") int lrsAppId, @Query("type") int type);

    /**
     * Retrofit converts the boolean with String.valueOf, so the server receives open=true or
     * open=false.
     */
    @POST("v1/setting/push")
    Observable<ApiResponse<Object>> notifySettingBi(@Query("open") boolean open, @Query("type") int type);

    /**
     * The like target and its kind travel in MessageTypeBody. The same endpoint serves any
     * likeable content type.
     */
    @POST("v1/social/like")
    Observable<ApiResponse<Object>> praise(@Body MessageTypeBody body);

    /**
     * 评论
     */
    @POST("v1/social/comment")
    Observable<ApiResponse<Object>> comment(@Body PostCommentBody body);

    /**
     * 回复评论
     */
    @POST("v1/social/echo")
    Observable<ApiResponse<Object>> discuss(@Body ReplyBody body);

    /**
     * 删除
     *
     * @param cType 删除类型
     * @param msgId 评论/回复/动态id
     */
    @DELETE("v1/social")
    Observable<ApiResponse<Object>> delete(@Query("cType") int cType, @Query("msgId") String msgId);

    /**
     * A POST with no body and no parameters. The server can only attribute the click to the
     * authenticated user.
     */
    @POST("v1/bi/banner")
    Observable<ApiResponse<Object>> clickBanner();

    /**
     * 更新token
     */
    @GET("v1/auth/token/{mobile}")
    Observable<ApiResponse<ValidateCodeResponse>> validate(@Path("mobile") String mobile);

    /**
     * 获取主动触发任务
     */
    @GET("v1/new")
    Observable<ApiResponse<MissionResult.MissionStatus>> getHasTaskReward();

    @GET
    Observable<ResponseBody> file(@Url String url);

    /**
     * 获取关注列表
     * 
     * @param next 下一页起始位置
     * @param count 大小
     */
    @GET("v1/friendship/following")
    Observable<ApiResponse<PageResult<FollowResult.FollowUser>>> following(@Query("next") String next,
            @Query("count") int count);

    /**
     * 获取粉丝列表
     */
    @GET("v1/friendship/follower")
    Observable<ApiResponse<PageResult<FollowResult.FollowUser>>> follower(@Query("next") String next,
            @Query("count") int count);
    /**
     * 获取在线好友列表
     */
    @GET("v1/friendship/friends")
    Observable<ApiResponse<PageResult<FollowResult.FollowUser>>> online();

    /**
     * The count is a path segment, not a query. For example, allOnline(20) requests
     * v1/friendship/online_users/20.
     */
    @GET("v1/friendship/online_users/{count}")
    Observable<ApiResponse<FollowResult.FollowList>> allOnline(@Path("count") int count);

    /**
     * 获取是否有未读动态记录
     */
    @GET("v1/new")
    Observable<ApiResponse<MissionResult.MissionStatus>> getHasUnReadDynamicRecord(@Query("socialMsgId") int lastReadMsgId);

    /**
     * relation, follow and unfollow all return FollowCounter, so the UI can refresh follow counts
     * from any of the three replies.
     */
    @GET("v1/friendship/relations/{uid}")
    Observable<ApiResponse<FollowResult.FollowCounter>> relation(@Path("uid") String uid);

    /**
     * Follow takes its target from a RoomInviteBody in the body. Unfollow, below, takes the uid
     * from the path and uses DELETE.
     */
    @POST("v1/friendship/follow")
    Observable<ApiResponse<FollowResult.FollowCounter>> follow(@Body RoomInviteBody body);

    /**
     * The uid fills the path segment. A null uid throws in Retrofit instead of sending a request.
     */
    @DELETE("v1/friendship/follow/{uid}")
    Observable<ApiResponse<FollowResult.FollowCounter>> unfollow(@Path("uid") String uid);

    /**
     * 通知服务设置推送方式
     */
    @POST("v1/push/channel")
    Observable<ApiResponse<Object>> setPushChannel(@Query("channel") String channel);

    /**
     * 通知服务设置别名
     */
    @POST("v1/push/alias")
    Observable<ApiResponse<Object>> setAlias(@Query("regId") String regId);

    /**
     * 通知服务取消别名
     */
    @DELETE("v1/push/alias")
    Observable<ApiResponse<Object>> unSetAlias(@Query("regId") String regId);

    /**
     * 获取轮播
     * 
     * @param pf 平台
     */
    @GET("v1/banners")
    Observable<ApiResponse<BannerResponse.BannerList>> banner(@Query("pf") String pf);

    /**
     * A bare v1/rooms request decoded as a user list. It differs from roomList below, which
     * appends a type segment.
     */
    @GET("v1/rooms")
    Observable<ApiResponse<UserListResult.UserListData>> lockRooms();

    /**
     * 获取房间列表
     * 
     * @param type 游戏类别
     */
    @GET("v1/rooms/{type}")
    Observable<ApiResponse<RoomListResponse.RoomList>> roomList(@Path("type") String type, @Query("gType") int lastId);

    /**
     * Overloads update(ProfileBody), which targets PUT v2/users. Java picks the endpoint from the
     * argument's static type, so passing a GuideBody hits v1/users.
     */
    @PUT("v1/users")
    Observable<ApiResponse<Object>> update(@Body GuideBody body);

    /**
     * The feedback payload is a ReportBody serialized as JSON.
     */
    @POST("v1/feedback")
    Observable<ApiResponse<Object>> feedback(@Body ReportBody body);

    /**
     * 融云token
     */
    @GET("v1/rongCloud")
    Flowable<ApiResponse<String>> getIMToken();

    /**
     * A third update overload. A String argument selects this raw GET of an arbitrary URL,
     * returned as a Flowable ResponseBody.
     */
    @GET
    Flowable<ResponseBody> update(@Url String url);

    /**
     * 查询 IP
     */
    @GET
    Flowable<ApiResponse<IpResult>> ip(@Url String url);

    /**
     * The amount is sent as a string query. For example, exchangeCoin("100") requests
     * v1/exchange?amount=100.
     */
    @GET("v1/exchange")
    Observable<ApiResponse<LootResult.LootData>> exchangeCoin(@Query("amount") String money);

    /**
     * A PUT with a LocationBody. Repeated calls overwrite the stored location rather than adding
     * to it.
     */
    @PUT("v1/location")
    Observable<ApiResponse<Object>> uploadLocation(@Body LocationBody body);

    /**
     * Cursor paging: next is the opaque cursor from the previous PageResult and count is the page
     * size. A null next or sex is left out of the query by Retrofit, which gives an unfiltered
     * first page.
     */
    @GET("v1/find/newer")
    Observable<ApiResponse<PageResult<FollowResult.FollowUser>>> getNewerList(@Query("next") String next,
            @Query("count") int count, @Query("sex") String sex);

    /**
     * Coordinates travel as strings, so the caller controls their formatting and precision. For
     * example, lat "30.5" and lng "114.3" become lat=30.5&lng=114.3.
     */
    @GET("v1/find/near")
    Observable<ApiResponse<PageResult<FollowResult.FollowUser>>> getNearList(@Query("next") String next,
            @Query("count") int count, @Query("lat") String lat, @Query("lng") String lng, @Query("sex") String sex);

    /**
     * 获取动态列表
     */
    @GET("v1/social/post")
    Observable<ApiResponse<List<PostItem>>> getDynamicList(@Query("targetUid") String id, @Query("lastPostId") String nextId,
            @Query("pageSize") int pageSize);

    /**
     * 获取动态详情
     */
    @GET("v1/social/post/{postId}")
    Observable<ApiResponse<PostItem>> getDynamicDetail(@Path("postId") String id);

    /**
     * 获取评论列表
     */
    @GET("v1/social/comment")
    Observable<ApiResponse<List<ReplyItem>>> getCommentList(@Query("postId") String postId,
            @Query("lastCommentId") String nextId, @Query("pageSize") int pageSize);

    /**
     * 获取评论详情
     */
    @GET("v1/social/comment/{commentId}")
    Observable<ApiResponse<ReplyItem>> getCommentDetail(@Path("commentId") String id);

    /**
     * 获取回复列表
     */
    @GET("v1/social/echo")
    Observable<ApiResponse<List<ReplyItem>>> getReplyList(@Query("commentId") String commentId,
            @Query("lastEchoId") String lastEchoId, @Query("pageSize") int pageSize);

    /**
     * 获取回复详情
     */
    @GET("v1/social/echo/{echoId}")
    Observable<ApiResponse<ReplyItem>> getReplyDetail(@Path("echoId") String id);

    /**
     * 获取通知列表
     */
    @GET("v1/social/record")
    Observable<ApiResponse<List<PostEvent>>> getRecordList(@Query("lastRecordId") String lastRecordId,
            @Query("pageSize") int pageSize);

    /**
     * 获取用户动态数
     */
    @GET("v1/social/post/count")
    Observable<ApiResponse<Integer>> getDynamicCount(@Query("targetUid") String id);

    /**
     * 获取道具商城
     */
    @GET("v2/shop")
    Observable<ApiResponse<GoodsResponse.GoodsList>> getStoreItemListV2(@Query("type") String type);

    /**
     * 发表动态
     */
    @POST("v1/social/post")
    Observable<ApiResponse<CommentPostResponse>> publishDynamic(@Body PostBody id);

    /**
     * A raw fetch of a full URL. The caller parses the body itself because no ApiResponse envelope
     * is assumed.
     */
    @GET
    Observable<ResponseBody> noticeAndBanner(@Url String url);

    /**
     * @param os 平台
     * @param versionNo 版本号
     */
    @GET("v1/updates/{platform}")
    Observable<ApiResponse<UpdateResponse.UpdateWrapper>> updateApp(@Path("platform") String os,
            @Query("versionNo") String versionNo, @Query("channel") String channel);

    /**
     * Both arguments fill path segments in order. For example, getLyricByUrl("a", "42") requests
     * v1/music/lyric/a/42, with each value URL-encoded.
     */
    @GET("v1/music/lyric/{stype}/{id}")
    Observable<ApiResponse<LyricInfo>> getLyricByUrl(@Path("stype") String frontUrl, @Path("id") String backUrl);

    /**
     * Returns a bare list of articles inside ApiResponse, with no paging parameters.
     */
    @GET("v1/video")
    Observable<ApiResponse<List<ArticleResult.Article>>> getHelpVideoList();

    /**
     * The report payload is a ShareRoomBody posted as JSON.
     */
    @POST("v1/prosecutes")
    Observable<ApiResponse<Object>> prosecute(@Body ShareRoomBody body);

    /**
     * Uses the same next/count cursor scheme as following and follower. The page items are
     * UserBrief entries.
     */
    @GET("v1/friendship/blacks")
    Observable<ApiResponse<PageResult<UserBriefResult.UserBrief>>> blacks(@Query("next") String next,
            @Query("count") int count);

    /**
     * The channel argument is sent under the query name lrsAppId.
     */
    @GET("v3/shop/diamond")
    Observable<ApiResponse<DiamondListResponse.DiamondProductList>> getDiamondItemList(@Query("lrsAppId") String channel);

    /**
     * Returns a Flowable. The diamond products come back as a ProductList.
     */
    @GET("v1/coin/diamonds")
    Flowable<ApiResponse<ProductListResponse.ProductList>> diamonds();

    @FormUrlEncoded
    @POST("v1/order/pre_order/{method}")
    Observable<ApiResponse<PayResponse>> preOrder(@Path("method") String method, @Field("productId") String productId);

    /**
     * The two identifiers are sent as form fields. The server answers with a Boolean validation
     * result inside ApiResponse.
     */
    @FormUrlEncoded
    @POST("v1/order/wxpay_validate")
    Observable<ApiResponse<Boolean>> wxpayCheck(@Field("outTradeNo") String outTradeNo,
            @Field("transactionId") String transactionId);

    /**
     * The three fields are form-encoded as given. Any encoding of the signed payload has to happen
     * before the call.
     */
    @FormUrlEncoded
    @POST("v1/order/alipay_validate")
    Observable<ApiResponse<Boolean>> alipayCheck(@Field("appPayResponse") String appPayResponse, @Field("sign") String sign,
            @Field("signType") String signType);

    /**
     * Returns the gift catalogue as a List of GiftItem.
     */
    @GET("v1/meta/gift")
    Observable<ApiResponse<List<GiftItem>>> giftList();

    /**
     * The same path as the GET v2/shop listings, but POST with an ExchangeBody performs a
     * purchase. It returns LootData like the other granting calls.
     */
    @POST("v2/shop")
    Observable<ApiResponse<LootResult.LootData>> buyGoodsV2(@Body ExchangeBody exchangeBody);

    /**
     * A POST with no body or parameters. The server derives everything from the authenticated
     * user.
     */
    @POST("v1/huanxin")
    Observable<ApiResponse<Object>> easeReg();

    /**
     * Returns a String payload, the same shape as getIMToken. A POST here asks the server to issue
     * a new value.
     */
    @POST("v1/rongCloud/refresh")
    Observable<ApiResponse<String>> refreshIMToken();

    /**
     * Same raw-body pattern as noticeAndBanner, but returned as Flowable.
     */
    @GET
    Flowable<okhttp3.ResponseBody> maintain(@Url String url);

    /**
     * 获取排行
     *
     * @param type 类型
     */
    @GET("v1/top/{typ}/{ti}")
    Observable<ApiResponse<RankResponse.RankResponseResult>> topList(@Path("typ") String type, @Path("ti") String ti);

    // 充值统计上报接口
    @POST("v1/bi/shop")
    Observable<ApiResponse<Object>> shopRechargeReport(@Query("type") int sourceType);

    // 礼物记录
    @GET("v1/gift/his/{userId}")
    Observable<ApiResponse<GiftRecordResponse.GiftRecordList>> getRecentGiftList(@Path("userId") String uid);

    /**
     * 充值统计上报
     */
    @POST("v1/stat/recharge")
    Flowable<okhttp3.ResponseBody> stat(@Body PayBody body);

    /**
     * The chat analytics call posts a MessageBody.
     */
    @POST("v1/chat")
    Observable<ApiResponse<Object>> chattingBi(@Body MessageBody body);

    /**
     * notice, whiteList and obtainShareFile each fetch a caller-supplied URL raw. Only the name
     * tells the three apart.
     */
    @GET
    Observable<okhttp3.ResponseBody> notice(@Url String url);

    /**
     * The raw body is returned unparsed. The subscriber must read it and close it.
     */
    @GET
    Observable<okhttp3.ResponseBody> whiteList(@Url String url);

    /**
     * A raw download of whatever file the URL points to.
     */
    @GET
    Observable<okhttp3.ResponseBody> obtainShareFile(@Url String url);

    /**
     * 获取房间实况列表
     *
     * @param tag 标签id
     * @param limit 每页数量
     */
    @GET("v1/voice/room_list")
    Observable<ApiResponse<RoomResult.RoomListData>> getVoiceRoomList(@Query("tag") String tag, @Query("count") Integer limit);

    /**
     * 获取房间实况基本信息
     *
     */
    @GET("v1/voice/rooms/{roomNo}")
    Observable<ApiResponse<RoomResponse>> getVoiceBaseRoomInfo(@Path("roomNo") String roomNo);

    /**
     * The leading slash makes Retrofit resolve this path against the host root. Any path segments
     * in the base URL are dropped.
     */
    @POST("/v1/music/refresh")
    Observable<ApiResponse<List<SongHistory>>> refreshMusicList();

    /**
     * A parameterless GET for the current user's live statistics.
     */
    @GET("v1/voice/user_stat")
    Observable<ApiResponse<StatResult>> getUserLiveData();

    /**
     * The steps are posted as a JSON array. The reply carries a BalanceChange, so completing guide
     * steps can grant currency.
     */
    @POST("v1/guide/single")
    Observable<ApiResponse<BalanceChangeResponse.BalanceChange>> commitGameGuideStep(
            @Body List<RoleCards.StepValue> stepValueList);

    /**
     * The game type travels as an int query on a GET. For example, uploadFirstGameType(2) requests
     * v1/guide/chooseGame?game=2.
     */
    @GET("v1/guide/chooseGame")
    Observable<ApiResponse<Object>> uploadFirstGameType(@Query("game") int gameType);

    /**
     * Returns the same UploadTokenResponse type as qiniuIdentity, but posts an UploadKeyBody to
     * v1/qiniu.
     */
    @POST("v1/qiniu")
    Observable<ApiResponse<UploadTokenResponse>> qiniuToken(@Body UploadKeyBody body);

    /**
     * The user id fills the path. The reply is a plain list of rank entries.
     */
    @GET("v1/credit/{userId}")
    Observable<ApiResponse<List<RankResponse2.RankEntry>>> creditList(@Path("userId") String forUserId);

    /**
     * search163Music and searchServerMusic post the same MusicSearchRequest to different paths.
     * Both return a page of SongHistory.
     */
    @POST("v1/music/search")
    Observable<ApiResponse<PageResult<SongHistory>>> search163Music(@Body MusicSearchRequest search);

    /**
     * Same body and reply type as search163Music. Only the endpoint differs.
     */
    @POST("v1/music/search_local")
    Observable<ApiResponse<PageResult<SongHistory>>> searchServerMusic(@Body MusicSearchRequest search);

    /**
     * Posts a JSON array of uids and receives one AppUserCellEmail per user found, as a Flowable.
     */
    @POST("v1/userBrief")
    Flowable<ApiResponse<List<AppUserCellEmail>>> userCells(@Body List<String> uids);

    /**
     * Fetches the login-activity schedule. checkFormReward then claims one day from it.
     */
    @GET("v1/loginActivity")
    Observable<ApiResponse<ActivityResult.LoginActivityData>> checkFormSchedule();

    /**
     * The day number is a path segment. For example, checkFormReward(3) posts to
     * v1/loginActivity/receive/3.
     */
    @POST("v1/loginActivity/receive/{day}")
    Observable<ApiResponse<ActivityResult.RewardData>> checkFormReward(@Path("day") int day);

    /**
     * The code fills a path segment and is URL-encoded, so a '/' in it is escaped and stays within
     * one segment.
     */
    @GET("v1/activity/cdkey/{path}")
    Observable<ApiResponse<Object>> cdkey(@Path("path") String path);

    /**
     * Posts the AttachmentBody as JSON. The result is returned as a Flowable.
     */
    @POST("v1/activity/newUser")
    Flowable<ApiResponse<Object>> newUser(@Body AttachmentBody attachmentBody);
}
