/*
 * Binds numeric protocol command codes to the message classes ParseMap uses for them, covering the
 * Resp, Home, Auth, Game, Room, Live, Draw, Item and Csi groups. The constants name most codes,
 * while several codes appear only as bare numbers inside initRegistry. Nothing is registered until
 * initRegistry is called, and that method is a flat run of ParseMap.register calls with no
 * branching or state of its own.
 */
package com.zenmelin.wolf.common.protocol;

import com.zenmelin.wolf.common.communication.netty.ParseMap;

import java.io.IOException;

/**
 * 注册协议cmd的处理类
 *
 */

public class ParseRegistryMap {
    // 反馈
    public static final int SRESPONSE = 9000 , SHEARTBEAT = 9002  , CHEARTBEAT = 9003 , GAME_SGAME_ROOM_FINISH = 9001;

    // 主页面指令
    public static final int HOME_SROOM_SERVER = 5102 , HOME_SINVITE_MSG = 5101 , HOME_SDiamondRecharge = 5103,
            HOME_SMailNotify = 5104 , SSocialMsg = 5105,
            HOME_CMATCH = 2000, HOME_CREADY = 2001, HOME_SMATCH_STATUS = 2100, HOME_SMATCH_SUCCESS = 2101, HOME_SREADY_LIST = 2102, HOME_SREADY_SUCCESS = 2103, HOME_SREADY_FAIL = 2104;

    // 登陆指令
    public static final int CREGISTER = 1000, CLOGIN = 1001, CVALIDATE_CODE = 1002, CVALIDATE_LOGIN = 1003, CUPDATE = 1004, CLOGOUT = 1005, CQNIU_TOKEN = 1006,
                            SLOGIN = 1101, SVALIDATE_CODE = 1102, SVALIDATE_LOGIN = 1103,  SQINIU_TOKEN = 1104;



    //  游戏指令
    public static final int GAME_SGAME_ROOM = 3100, GAME_SGAME_ACTION = 3101, GAME_SGAME_WOLF_ELECT = 3102,GAME_SGAME_ACTORT_DEAD = 3103, GAME_SGAME_ACTORT_ACTION = 3104, GAME_SGAME_ACTOR_ONLINE = 3105,
                            GAME_SGAME_VOTE_RESULT = 3106, GAME_SGAME_SYSTEM_MSG = 3107, GAME_SGAME_ACTION_FINISH = 3108, GAME_SGAME_REVIEW = 3109, GAME_SGAME_FINISH = 3110,
                            GAME_SGAME_SEER_CHECK = 3111, GAME_SGAME_POLICE_INSGNIA = 3112, GAME_SGAME_POLICE_ELECT = 3113, GAME_SGAME_SPK = 3114 ,

                            GAME_CGAME_ACTION_START = 3002 , GAME_CGAME_REVIEW = 3003 ,
    GAME_CGAME_WOLF_ELECT = 3001 , GAME_SEVENT_ACTION = 3115 , GAME_SIncrSpeakTime = 3116 , ROOM_SUseItem = 3117 , GAME_CUseItem = 3005;

    // 房间指令
    public static final int ROOM_CCREATE_ROOM = 4001, ROOM_CLEAVE_ROOM = 4002, ROOM_SLEAVE_ROOM = 4105 , ROOM_CROOM_KICK = 4005 , ROOM_CROOM_MESSAGE = 4006 ,
                            ROOM_SROOM_INFO = 4101, ROOM_SREADY_PLAYERS = 4102, ROOM_SJOIN_ROOM = 4104, ROOM_SROOM_MESSAGE = 4103, ROOM_CROOM_PWD = 4010 , ROOM_SROOM_PWD = 4107,
                            ROOM_SROOM_SEARCH = 4108 , ROOM_CROOM_INPUT_PWD = 4011 ,   ROOM_CROOM_CHANGE_POSITION = 4013 , ROOM_SROOM_CHANGE_POSITION = 4109,
            ROOM_CREADY_ONE = 4003, ROOM_CGAME_START = 4004, ROOM_CGAME_CONFIRM = 4009, ROOM_SGAME_START = 4106, ROOM_CSEARCH_ROOM = 4008, ROOM_CMATCH_ROOM = 4007, ROOM_SVIEWER_INFO = 4110, ROOM_CVIEWER_INFO = 4015 , ROOM_SVIEWER_COUNT = 4111 ,
    ROOM_CInviteFriend = 4014 , ROOM_SRobIdentity = 4112  , ROOM_CWelcome = 4017;

    /**
     * Its Live.SRoomInfo pairing is registered among the room codes, apart from the other 62xx
     * live codes near the end.
     */
    public static final int LIVE_ROOM_INFO = 6202;

    /**
     * Registers every pair in one pass. The throws clause makes each caller handle IOException,
     * because no call here catches it.
     */
    public static void initRegistry() throws IOException {

                    // Within a group, constants with a C after the prefix mostly sit in the x0xx
                    // range and S constants in the x1xx range, for example ROOM_CCREATE_ROOM 4001
                    // against ROOM_SROOM_INFO 4101. The 9000 block differs: SHEARTBEAT is 9002 and
                    // CHEARTBEAT is 9003.
                    ParseMap.register(SRESPONSE, Resp.SResponse.class);
                    ParseMap.register(SHEARTBEAT, Resp.SHeartbeat.class);
                    ParseMap.register(CHEARTBEAT, Resp.CHeartbeat.class);

                    // Codes 9000 and 9001 both decode into Resp.SResponse, so a handler that looks
                    // only at the object's class cannot tell them apart and must check the code as
                    // well.
                    ParseMap.register(GAME_SGAME_ROOM_FINISH, Resp.SResponse.class);

                    ParseMap.register(HOME_SROOM_SERVER , Home.SRoomServer.class);
                    ParseMap.register(HOME_SINVITE_MSG , Home.SInviteMsg.class);
                    ParseMap.register(HOME_SDiamondRecharge , Home.SDiamondRecharge.class);
                    ParseMap.register(SSocialMsg , Home.SSocialMsg.class);

                    ParseMap.register(CVALIDATE_LOGIN , Auth.CValidateLogin.class);
                    ParseMap.register(CLOGOUT , Auth.CLogout.class);

                    ParseMap.register(SVALIDATE_LOGIN , Auth.SValidateLogin.class);

                    // The game client codes bound here, 3001 to 3003 and 3005, sit below the
                    // server codes 3101 to 3116 that are bound next.
                    ParseMap.register(GAME_CGAME_ACTION_START , Game.CActionStart.class);
                    ParseMap.register(GAME_CGAME_REVIEW , Game.CGameReview.class);
                    ParseMap.register(GAME_CGAME_WOLF_ELECT , Game.CGameElect.class);

                    ParseMap.register(GAME_SGAME_ACTION , Game.SGameAction.class);
                    ParseMap.register(GAME_SGAME_WOLF_ELECT , Game.SGameWolfElect.class);
                    ParseMap.register(GAME_SGAME_ACTORT_DEAD , Game.SActorDead.class);
                    ParseMap.register(GAME_SGAME_ACTOR_ONLINE , Game.SOnline.class);
                    ParseMap.register(GAME_SGAME_VOTE_RESULT , Game.SVoteResult.class);
                    ParseMap.register(GAME_SGAME_SYSTEM_MSG , Game.SSystemMsg.class);
                    ParseMap.register(GAME_SGAME_ACTORT_ACTION , Game.SActorAction.class);
                    ParseMap.register(GAME_SGAME_ACTION_FINISH , Game.SActionFinished.class);
                    ParseMap.register(GAME_SGAME_FINISH , Game.SGameResult.class);
                    ParseMap.register(GAME_SGAME_REVIEW , Game.SGameReview.class);
                    ParseMap.register(GAME_SGAME_SEER_CHECK , Game.SSeerCheck.class);
                    ParseMap.register(GAME_SGAME_POLICE_INSGNIA , Game.SPoliceInsignia.class);
                    ParseMap.register(GAME_SGAME_POLICE_ELECT , Game.SPoliceElect.class);
                    ParseMap.register(GAME_SGAME_SPK , Game.SPK.class);

                    ParseMap.register(GAME_SEVENT_ACTION , Game.SEventAction.class);
                    ParseMap.register(GAME_SIncrSpeakTime , Game.SIncrSpeakTime.class);
            ParseMap.register(GAME_CUseItem , Game.CUseItem.class);


        // 房间请求
                    ParseMap.register(ROOM_CCREATE_ROOM ,  Room.CCreateRoom.class);
                    ParseMap.register(ROOM_CLEAVE_ROOM ,  Room.CLeaveRoom.class);
        ParseMap.register(ROOM_SLEAVE_ROOM ,  Room.SLeaveRoom.class);
                    ParseMap.register(ROOM_SROOM_INFO ,  Room.SRoomInfo.class);

        // Live.SRoomInfo and Draw.SRoomInfo, bound to 6102 below, share a simple name but are
        // different nested classes, so references must name the outer class.
        ParseMap.register(LIVE_ROOM_INFO ,  Live.SRoomInfo.class);


                    ParseMap.register(ROOM_CREADY_ONE ,  Room.CReadyOne.class);
                    ParseMap.register(ROOM_SREADY_PLAYERS ,  Room.SReadyPlayers.class);
                    ParseMap.register(ROOM_CGAME_START ,  Room.CGameStart.class);
                    ParseMap.register(ROOM_CROOM_KICK ,  Room.CRoomKick.class);
                    ParseMap.register(ROOM_CROOM_MESSAGE ,  Room.CRoomMessage.class);
                    ParseMap.register(ROOM_SROOM_MESSAGE ,  Room.SRoomMessage.class);
                    ParseMap.register(ROOM_CMATCH_ROOM ,  Room.CMatchRoom.class);
                    ParseMap.register(ROOM_CSEARCH_ROOM ,  Room.CSearchRoom.class);
                    ParseMap.register(ROOM_SJOIN_ROOM ,  Room.SJoinRoom.class);
                    ParseMap.register(ROOM_SGAME_START ,  Room.SGameStart.class);
                    ParseMap.register(ROOM_CGAME_CONFIRM ,  Room.CGameConfirm.class);
                    ParseMap.register(ROOM_CROOM_PWD ,  Room.CRoomPwd.class);
                    ParseMap.register(ROOM_SROOM_PWD ,  Room.SRoomPwd.class);
                    ParseMap.register(ROOM_SROOM_SEARCH ,  Room.SRoomSearch.class);
                    ParseMap.register(ROOM_CROOM_INPUT_PWD ,  Room.CInputPwd.class);
        ParseMap.register(ROOM_CROOM_CHANGE_POSITION ,  Room.CChangePosition.class);
        ParseMap.register(ROOM_SROOM_CHANGE_POSITION ,  Room.SChangePosition.class);
        ParseMap.register(ROOM_SVIEWER_INFO ,  Room.SViewerInfo.class);
                    ParseMap.register(ROOM_CVIEWER_INFO , Room.CViewerInfo.class);
                    ParseMap.register(ROOM_SVIEWER_COUNT , Room.SViewerCount.class);
        ParseMap.register(ROOM_CInviteFriend ,  Room.CInviteFriend.class);
        ParseMap.register(ROOM_CWelcome ,  Room.CWelcome.class);

//---------------------------------画你猜---------------------------------------------------------------------
        ParseMap.register(6003 , Draw.DrawPaint.class);
            // 回合动作
        ParseMap.register(6002 , Draw.CDrawAction.class);
        // 6101 pairs with client code 6002. Most draw pairs below keep a gap of exactly 100
        // instead, such as 6012 and 6112, 6013 and 6113, or 6018 and 6118.
        ParseMap.register(6101 , Draw.SDrawAction.class);

            // 服务器重发进入房间的消息
        ParseMap.register(6102 , Draw.SRoomInfo.class);

            // 准备
        ParseMap.register(ROOM_CREADY_ONE ,  Room.CReadyOne.class);
        // These room registrations reuse the same constants and classes as the room block above,
        // so the draw game handles ready, chat, matching, viewer, seat and leave messages with the
        // same room message types.
        ParseMap.register(ROOM_SREADY_PLAYERS ,  Room.SReadyPlayers.class);

            // 常规聊天
        ParseMap.register(ROOM_CROOM_MESSAGE ,  Room.CRoomMessage.class);
        ParseMap.register(ROOM_SROOM_MESSAGE ,  Room.SRoomMessage.class);

             /* 匹配 */
        ParseMap.register(ROOM_CSEARCH_ROOM ,  Room.CSearchRoom.class);
        ParseMap.register(ROOM_SJOIN_ROOM ,  Room.SJoinRoom.class);

            // 观众信息变化和座位变化
        ParseMap.register(ROOM_CVIEWER_INFO , Room.CViewerInfo.class);
        ParseMap.register(ROOM_SVIEWER_INFO,  Room.SViewerInfo.class);

        ParseMap.register(ROOM_CROOM_CHANGE_POSITION,  Room.CChangePosition.class);
        ParseMap.register(ROOM_SROOM_CHANGE_POSITION,  Room.SChangePosition.class);

            // 家园里的开始游戏
        ParseMap.register(5001,  Home.CJoinGame.class);

            // 离开房间
        ParseMap.register(ROOM_CLEAVE_ROOM ,  Room.CLeaveRoom.class);
        ParseMap.register(ROOM_SLEAVE_ROOM ,  Room.SLeaveRoom.class);


             // 游戏开始和结束
        ParseMap.register(6110 , Draw.SGameStart.class);
        // The draw start and end codes have no named constants, so any code that sends or handles
        // them must use the same literal numbers.
        ParseMap.register(6111 , Draw.SGameEnd.class);

             // 回合结束
        ParseMap.register(6012 , Draw.CGameReview.class);
        ParseMap.register(6112 , Draw.SGameReview.class);

            // 等待选词 和 选词结束
        ParseMap.register(6113 , Draw.SWordSelect.class);
        ParseMap.register(6013 , Draw.CWordSelect.class);

             // 送花和提示
        ParseMap.register(6114 , Draw.SDrawPraise.class);
        ParseMap.register(6014 , Draw.CDrawPraise.class);

            // 画你猜道具的使用
        ParseMap.register(7001 , Item.CGameItemUse.class);
        // Item codes follow the same offset of 100: 7001 and 7101 here, and 7002 and 7102 for
        // gifts further down.
        ParseMap.register(7101 , Item.SGameItemUse.class);

             // 增加翻牌的提示
        ParseMap.register(6115 , Draw.SDrawTips.class);
             // 行动完毕
        ParseMap.register(6116 , Draw.SActionFinished.class);


             // 等待投票
        ParseMap.register(6117 , Draw.SVoteAllow.class);

            // 选择女巫和 结束
        ParseMap.register(6018 , Draw.CVoteEnd.class);
        ParseMap.register(6118 , Draw.SVoteEnd.class);

            //  结束后准备和自动踢出房间
        ParseMap.register(6119 , Draw.SReadyKick.class);
        //---------------------------------画你猜---------------------------------------------------------------------

        ParseMap.register(2003 , Csi.CKickPlayer.class);
        // The Csi codes 2003 to 2017 fall inside the span the HOME_ match and ready constants use,
        // 2000 to 2104, but none of the values listed here coincide with those constants.
        ParseMap.register(2009 , Csi.CGameStart.class);
        ParseMap.register(2011 , Csi.CSelectAction.class);
        ParseMap.register(2012 , Csi.CCSIActionEnd.class);
        ParseMap.register(2013 , Csi.CProvideClues.class);

        ParseMap.register(2014 , Csi.CViewClues.class);
        ParseMap.register(2015 , Csi.CGameReview.class);
        ParseMap.register(2016 , Csi.SelectCard.class);
        ParseMap.register(2017 , Csi.SelectClue.class);

        ParseMap.register(7102 , Item.SGiftReceive.class);
        ParseMap.register(7002 , Item.CGiftGive.class);


        // The live client codes run over odd numbers from 6203 to 6231 in steps of 2, after
        // LIVE_ROOM_INFO 6202. Only client classes are bound in this block.
        ParseMap.register(6203 , Live.CChangeRoom.class);
        ParseMap.register(6205 , Live.CUserList.class);
        ParseMap.register(6207 , Live.CUserManage.class);
        ParseMap.register(6209 ,Live.CSeatSetting.class);
        ParseMap.register(6211 ,Live.CMicrophoneManage.class);
        ParseMap.register(6213 ,Live.CJoinRoom.class);
        ParseMap.register(6215 ,Live.CLeaveRoom.class);
        ParseMap.register(6217 ,Live.CGetNotice.class);
        ParseMap.register(6219 ,Live.CUpdateNotice.class);
        ParseMap.register(6221 ,Live.CMakefun.class);
        ParseMap.register(6223 ,Live.CMediaPlayerManage.class);
        ParseMap.register(6225 ,Live.CPlayProgress.class);
        ParseMap.register(6227 ,Live.CSongListManage.class);
        ParseMap.register(6229 ,Live.CGetSongList.class);
        ParseMap.register(6231 ,Live.CKtvState.class);



    }
}
