/*
 * Sends in-room player actions over the Netty connection: two kinds of kick, an election and a
 * snipe. Each is built with a message builder and sent without waiting for a reply. sendRoomAction
 * picks the message from operator and, for kicks, from type. Every send subscribes on the io
 * scheduler with no result or error handling. The presenter uses the wallet contract's types and a
 * WalletModel.
 */
package com.zenmelin.wanya.module.usercenter.presenters;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.module.usercenter.contract.WalletContract;
import com.zenmelin.wanya.module.usercenter.models.WalletModel;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Game;
import com.zenmelin.wolf.common.protocol.Room;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RoomActionPresenter extends BasePresenter<WalletContract.Presenter, BaseModel>
        implements WalletContract.View2 {

    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    public RoomActionPresenter(WalletContract.Presenter view) {
        super(view);
    }

    protected WalletContract.Api newModel() {
        return new WalletModel();
    }

    @Override
    public void bindListeners() {

    }

    /**
     * A null type with operator 0 sends nothing (it is not unboxed). Operators other than 0, 1
     * and 2, and kick types other than 1, 2 and 3, send nothing.
     */
    @Override
    public void sendRoomAction(Integer type, int operator, String roomID, long gameId, int playerId, String userId) {
        // operator 0: kick (types 1 and 2 by number, type 3 by user id), 1: elect, 2: snipe
        if (operator == 0 && type != null) {
            if (type == 1 || type == 2) {
                // Kick types 1 and 2 target the player by number through Room.CRoomKick.
                Room.CRoomKick crk = Room.CRoomKick.newBuilder()
                        .setRoomNo(roomID)
                        .setNumber(playerId)
                        .build();
                NettyManager.send(crk)
                        .subscribeOn(Schedulers.io())
                        .subscribe();
            } else if (type == 3) {
                // Type 3 uses Csi.CKickPlayer and targets the player by userId instead of number.
                Csi.CKickPlayer ckp = Csi.CKickPlayer.newBuilder()
                        .setRoomNo(roomID)
                        .setUserId(userId)
                        .build();
                NettyManager.send(ckp)
                        .subscribeOn(Schedulers.io())
                        .subscribe();
            }
        } else if (operator == 1) {
            // The election uses fixed values: type 16, electType 0 and save false. playerId is the
            // actor number.
            Game.CGameElect cge = Game.CGameElect.newBuilder()
                    .setGameId(gameId)
                    .setRoomNo(roomID)
                    .setType(16)
                    .setElectType(0)
                    .setActorNum(playerId)
                    .setSave(false)
                    .build();
            // This is the only send that also observes on the main thread, though subscribe()
            // takes no callbacks.
            NettyManager.send(cge).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        } else if (operator == 2) {
            // The snipe targets playerId as the receiving number, within the given game and room.
            Csi.CSelectAction csa = Csi.CSelectAction.newBuilder()
                    .setRoomNo(roomID)
                    .setGameId(gameId)
                    .setToNumber(playerId)
                    .setActType(Csi.ACT_TYPE.SNIPE)
                    .build();
            NettyManager.send(csa).subscribeOn(Schedulers.io()).subscribe();
        }
    }
}
