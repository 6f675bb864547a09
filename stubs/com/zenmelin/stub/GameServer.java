/* Plain stand-in (stubs/) for the game server behind the app's socket client (wolf/common/communication/netty),
   in the stand-in's own package com.zenmelin.stub: a Netty server on 127.0.0.1 that answers each command from its
   request, pushes what a test hands it, and sends nothing off the machine. */
package com.zenmelin.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.zenmelin.wolf.common.protocol.Auth;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Home;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wolf.common.protocol.Room;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.GlobalEventExecutor;

/**
 * Frames both ways are PacketEncoder's: [int32 body length][int32 command id][body]. The client's
 * frames carry its C... messages under their ParseRegistryMap ids; every frame the server writes
 * carries a Resp.SResponse under id 9000, whose protoNum names the S... message in data.
 * One table maps each command the app sends to its answer; commands the table lacks (logout,
 * game moves, draw strokes, invites, welcome, confirm) get none. All requests are handled on one
 * I/O thread, so the room table needs no locking.
 * <p>
 * It shares the HTTP stand-in's data folder: a login token is the login reply's accessToken (its
 * user's id) or else the user id itself; names and avatars in replies come from the user records
 * there (the login reply's user, GET_v1_users_&lt;id&gt;.json; an id without one is its own name);
 * a room the room lists there name (the voice room list, the game room lists) is known by its number.
 */
public class GameServer {

    public static final String HOST = "127.0.0.1";

    private static final int SRESPONSE = 9000;

    private static final AttributeKey<String> USER = AttributeKey.valueOf("user");

    private interface Answer {
        /** The reply to one request body, or null for none. */
        Resp.SResponse answer(Channel channel, ByteString body) throws Exception;
    }

    /** A created room: the info message (and its protoNum) a join is answered with. */
    private static class GameRoom {
        String roomNo;
        Defined.GameType type;
        String pwd;
        int infoNum;
        MessageLite info;
        /** A live room's owner, its notice, and the seats taken (by number) or closed. */
        String owner;
        Live.SNotice notice;
        final Map<Integer, String> seated = new HashMap<>();
        final java.util.Set<Integer> closed = new java.util.HashSet<>();
        /** What the live's summary counts: the visitors (not the owner) and the gifts given in the room. */
        final java.util.Set<String> visitors = new java.util.HashSet<>();
        int gifts;
    }

    private final Map<Integer, Answer> answers = new HashMap<>();
    private final Map<String, GameRoom> rooms = new HashMap<>();
    /** A live room's admin, black, queue (arrange) and online lists by room number and list type, in the order added. */
    private final Map<String, Map<Live.ListType, java.util.Set<String>>> userLists = new HashMap<>();
    private final File dataDir;
    /** The body of the last request of each command id, for a test to read (see last). */
    private final Map<Integer, ByteString> received = new java.util.concurrent.ConcurrentHashMap<>();
    private int nextRoomNo = 100001;

    private EventLoopGroup group;
    private Channel serverChannel;
    private final ChannelGroup clients = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    public GameServer() {
        this(ApiServer.DEFAULT_DATA_DIR);
    }

    /** dataDir: the HTTP stand-in's data folder. */
    public GameServer(File dataDir) {
        this.dataDir = dataDir;
        // 登录, 心跳, 家园
        on(1003, (ch, b) -> {
            String token = Auth.CValidateLogin.parseFrom(b).getAccessToken();
            JsonObject login = data("POST_v1_auth_phoneLogin.json");
            ch.attr(USER).set(login != null && token.equals(string(login, "accessToken"))
                    ? string(login.getAsJsonObject("user"), "id") : token);
            return ok(1103, Auth.SValidateLogin.getDefaultInstance());
        });
        on(9003, (ch, b) -> ok(9002, Resp.SHeartbeat.getDefaultInstance()));
        on(5001, (ch, b) -> {
            Home.CJoinGame r = Home.CJoinGame.parseFrom(b);
            GameRoom room = createRoom(user(ch), null, Room.CCreateRoom.newBuilder()
                    .setGameType(Defined.GameType.forNumber(r.getGameType())).build());
            return ok(5102, Home.SRoomServer.newBuilder().setRoomNo(room.roomNo)
                    .setRoomSvrAddr(HOST).setRoomSvrPort(getPort()).build());
        });
        // 房间
        on(4001, (ch, b) -> infoOf(createRoom(user(ch), null, Room.CCreateRoom.parseFrom(b))));
        on(4007, (ch, b) -> {
            Room.CMatchRoom r = Room.CMatchRoom.parseFrom(b);
            return infoOf(createRoom(user(ch), null, Room.CCreateRoom.newBuilder()
                    .setGameType(r.getGameType()).setNumType(r.getNumType()).build()));
        });
        on(4008, (ch, b) -> {
            Room.CSearchRoom r = Room.CSearchRoom.parseFrom(b);
            GameRoom room = room(r.getRoomNo());
            if (room == null) {
                return fail(4108, 501, "房间不存在");
            }
            return ok(4108, Room.SRoomSearch.newBuilder().setRoomNo(room.roomNo).setPwd(r.getPwd())
                    .setType(room.type).build());
        });
        on(4011, (ch, b) -> {
            Room.CInputPwd r = Room.CInputPwd.parseFrom(b);
            return join(ch, r.getRoomNo(), r.getPwd(), 4101);
        });
        on(4002, (ch, b) -> {
            Room.CLeaveRoom r = Room.CLeaveRoom.parseFrom(b);
            return ok(4105, Room.SLeaveRoom.newBuilder().setRoomNo(r.getRoomNo()).setUserId(user(ch))
                    .setLeaveNum(seat(r.getRoomNo(), user(ch))).build());
        });
        on(4003, (ch, b) -> {
            Room.CReadyOne r = Room.CReadyOne.parseFrom(b);
            return ok(4102, Room.SReadyPlayers.newBuilder().setRoomNo(r.getRoomNo())
                    .addPlayers(Room.SReadyPlayers.Player.newBuilder()
                            .setNumber(seat(r.getRoomNo(), user(ch))).setReady(r.getAction()))
                    .build());
        });
        on(4004, (ch, b) -> ok(4106, Room.SGameStart.newBuilder()
                .setRoomNo(Room.CGameStart.parseFrom(b).getRoomNo()).build()));
        on(4005, (ch, b) -> {
            Room.CRoomKick r = Room.CRoomKick.parseFrom(b);
            return ok(4105, Room.SLeaveRoom.newBuilder().setRoomNo(r.getRoomNo()).setLeaveNum(r.getNumber()).build());
        });
        on(4006, (ch, b) -> {
            Room.CRoomMessage r = Room.CRoomMessage.parseFrom(b);
            Live.User sender = liveUser(user(ch)).build();
            return ok(4103, Room.SRoomMessage.newBuilder().setRoomNo(r.getRoomNo()).setType(r.getType())
                    .setText(r.getText()).setUserid(user(ch)).setNickname(sender.getNickName()).setAvatar(sender.getAvatar())
                    .setNumber(seat(r.getRoomNo(), user(ch))).build());
        });
        on(4010, (ch, b) -> {
            Room.CRoomPwd r = Room.CRoomPwd.parseFrom(b);
            if (rooms.containsKey(r.getRoomNo())) {
                rooms.get(r.getRoomNo()).pwd = r.getPwd();
            }
            return ok(4107, Room.SRoomPwd.newBuilder().setRoomNo(r.getRoomNo()).setPwd(r.getPwd()).build());
        });
        on(4013, (ch, b) -> {
            Room.CChangePosition r = Room.CChangePosition.parseFrom(b);
            if (rooms.get(r.getRoomNo()) != null && rooms.get(r.getRoomNo()).info instanceof Draw.SRoomInfo) {
                return moveDraw(rooms.get(r.getRoomNo()), user(ch), r.getToNum());
            }
            int from = seat(r.getRoomNo(), user(ch));
            Room.SRoomInfo.Player moved = move(r.getRoomNo(), user(ch), r.getToNum());
            Room.SChangePosition.Builder reply = Room.SChangePosition.newBuilder().setRoomNo(r.getRoomNo())
                    .setFromNum(from).setToNum(moved != null ? moved.getNumber() : 0)
                    .setMasterNum(masterSeat(r.getRoomNo()));
            if (from == 0 && moved != null) {
                reply.setFromPlayer(moved);
            }
            return ok(4109, reply.build());
        });
        on(4015, (ch, b) -> ok(4110, Room.SViewerInfo.newBuilder()
                .setRoomNo(Room.CViewerInfo.parseFrom(b).getRoomNo()).build()));
        on(2003, (ch, b) -> ok(2103, Csi.SKickPlayer.newBuilder().setUserId(Csi.CKickPlayer.parseFrom(b).getUserId()).build()));
        // 道具, 礼物
        on(7001, (ch, b) -> {
            Item.CGameItemUse r = Item.CGameItemUse.parseFrom(b);
            return ok(7101, Item.SGameItemUse.newBuilder().setRoomNo(r.getRoomNo()).setUserNum(r.getUserNum())
                    .setConsumeId(r.getItemId()).setConsumeNum(1).build());
        });
        on(7002, (ch, b) -> {
            Item.CGiftGive r = Item.CGiftGive.parseFrom(b);
            if (rooms.containsKey(r.getRoomNo())) {
                rooms.get(r.getRoomNo()).gifts += r.getGiftNum();
            }
            Live.User giver = liveUser(user(ch)).build();
            Live.User receiver = liveUser(r.getReceiveId()).build();
            return ok(7102, Item.SGiftReceive.newBuilder().setRoomNo(r.getRoomNo()).setGiverId(user(ch))
                    .setGiverNick(giver.getNickName()).setGiverAvatar(giver.getAvatar())
                    .setReceiveId(r.getReceiveId()).setReceiveNick(receiver.getNickName()).setRecAvatar(receiver.getAvatar())
                    .setGiftId(r.getGiftId()).setGiftNum(r.getGiftNum()).build());
        });
        // 语音房: each odd client id is answered with the next even id
        on(6213, (ch, b) -> join(ch, Live.CJoinRoom.parseFrom(b).getRoomNo(), null, 6202));
        on(6203, (ch, b) -> {
            Live.CChangeRoom r = Live.CChangeRoom.parseFrom(b);
            return ok(6204, Live.SChangeRoom.newBuilder().setType(r.getType()).setRoom(r.getRoom()).build());
        });
        on(6205, (ch, b) -> {
            Live.CUserList r = Live.CUserList.parseFrom(b);
            Live.SUserList.Builder list = Live.SUserList.newBuilder().setRoomNo(r.getRoomNo()).setType(r.getType())
                    .setPage(r.getPage());
            // the admin and black lists hold whom CUserManage put there, the queue who asked to be
            // arranged, the online list who is in the room now
            GameRoom room = rooms.get(r.getRoomNo());
            java.util.Set<String> admins = userList(r.getRoomNo(), Live.ListType.TYPE_ADMIN);
            java.util.List<String> ids = new java.util.ArrayList<>(userList(r.getRoomNo(), r.getType()));
            int from = Math.min(ids.size(), Math.max(0, (r.getPage() - 1) * r.getPageSize()));
            for (String id : r.getPageSize() > 0 ? ids.subList(from, Math.min(ids.size(), from + r.getPageSize())) : ids) {
                // each with the role and seat the room's lists give
                list.addEntries(liveUser(id).setMicrophone(room != null && room.seated.containsValue(id))
                        .setUserStatus(room != null && id.equals(room.owner) ? Defined.LiveUserStatus.OWNER
                                : admins.contains(id) ? Defined.LiveUserStatus.MANAGER
                                : Defined.LiveUserStatus.MEMBER));
            }
            return ok(6206, list.build());
        });
        on(6207, (ch, b) -> {
            Live.CUserManage r = Live.CUserManage.parseFrom(b);
            Live.ListType type = r.getUserType() == Live.UserType.ADMIN ? Live.ListType.TYPE_ADMIN : Live.ListType.TYPE_BLACK;
            if (r.getOp() == Live.UserManageOp.ADD) {
                userList(r.getRoomNo(), type).add(r.getTargetUserId());
            } else if (r.getOp() == Live.UserManageOp.DELETE) {
                userList(r.getRoomNo(), type).remove(r.getTargetUserId());
            }
            return ok(6208, Live.SUserManage.newBuilder().setRoomNo(r.getRoomNo()).setOp(r.getOp())
                    .setUserType(r.getUserType()).setTargetUser(liveUser(r.getTargetUserId()))
                    .build());
        });
        on(6209, (ch, b) -> {
            Live.CSeatSetting r = Live.CSeatSetting.parseFrom(b);
            return ok(6210, Live.SSeatSetting.newBuilder().setRoomNo(r.getRoomNo()).setType(r.getType())
                    .setNum(r.getNum()).build());
        });
        on(6211, (ch, b) -> {
            Live.CMicrophoneManage r = Live.CMicrophoneManage.parseFrom(b);
            String target = r.getTargetUserId().isEmpty() ? user(ch) : r.getTargetUserId();
            GameRoom room = rooms.get(r.getRoomNo());
            java.util.Set<String> queue = userList(r.getRoomNo(), Live.ListType.TYPE_ARRANGE);
            Live.PositionType toType = r.getToPositionType();
            int toNum = r.getToPositionNum();
            if (r.getOp() == Live.MicrophoneOp.REQUEST_FOR_ARRANGE) {
                queue.add(target);
            } else if (r.getOp() == Live.MicrophoneOp.CANCEL_FOR_ARRANGE || r.getOp() == Live.MicrophoneOp.DELETE_FROM_ARRANGE
                    || r.getOp() == Live.MicrophoneOp.ARRANGE) {
                queue.remove(target);
            }
            if (r.getOp() == Live.MicrophoneOp.ARRANGE && room != null) {
                // the one arranged takes the first seat neither taken nor closed
                toType = Live.PositionType.POSITION_SEAT;
                for (toNum = 1; room.seated.containsKey(toNum) || room.closed.contains(toNum); toNum++) {
                }
            }
            // the seat as the op leaves it; a user sits on it when one is named or asks for it
            Live.Position.Builder to = Live.Position.newBuilder().setType(toType).setNum(toNum)
                    .setOpen(r.getOp() != Live.MicrophoneOp.CLOSE_POSITION)
                    .setMicrophoneOpen(r.getOp() != Live.MicrophoneOp.CLOSE_MICROPHONE);
            boolean sits = !r.getTargetUserId().isEmpty() || r.getOp() == Live.MicrophoneOp.REQUEST_FOR_MICROPHONE;
            Live.User named = liveUser(target).build();
            if (sits) {
                to.setUser(named);
            }
            boolean leaves = r.getOp() == Live.MicrophoneOp.REQUEST_FOR_AUDIENCE || r.getOp() == Live.MicrophoneOp.KICK;
            if (room != null && toType == Live.PositionType.POSITION_SEAT) {
                if (r.getOp() == Live.MicrophoneOp.CLOSE_POSITION) {
                    room.closed.add(toNum);
                } else if (r.getOp() == Live.MicrophoneOp.OPEN_POSITION) {
                    room.closed.remove(toNum);
                }
            }
            if (room != null && (sits || leaves)) {
                room.seated.values().remove(target);
                if (sits && !leaves && toType == Live.PositionType.POSITION_SEAT) {
                    room.seated.put(toNum, target);
                }
            }
            Live.SMicrophoneManage.Builder reply = Live.SMicrophoneManage.newBuilder().setRoomNo(r.getRoomNo())
                    .setOp(r.getOp()).setTargetUser(named).setToPosition(to).setArrangeNum(queue.size());
            if (r.getOp() == Live.MicrophoneOp.REQUEST_FOR_AUDIENCE) {
                // leaving a seat: the seat named is the one left
                reply.setFromPositionType(r.getToPositionType()).setFromPositionNum(r.getToPositionNum());
            }
            return ok(6212, reply.build());
        });
        on(6215, (ch, b) -> {
            String roomNo = Live.CLeaveRoom.parseFrom(b).getRoomNo();
            GameRoom room = rooms.get(roomNo);
            if (room != null) {
                room.seated.values().remove(user(ch));
            }
            userList(roomNo, Live.ListType.TYPE_ONLINE).remove(user(ch));
            if (roomNo.equals(user(ch)) && room != null) {
                // the owner leaving ends the live; followers and income are not seen here
                rooms.remove(roomNo);
                return ok(6200, Live.SLiveFinish.newBuilder().setRoomNo(roomNo).setLiveTime((int) ((System.currentTimeMillis()
                        - ((Live.SRoomInfo) room.info).getCreateTs()) / 1000))
                        .setAudienceCount(room.visitors.size()).setGiftCount(room.gifts).build());
            }
            return ok(6216, Live.SLeaveRoom.newBuilder().setRoomNo(roomNo).setUserId(user(ch)).build());
        });
        on(6217, (ch, b) -> {
            String roomNo = Live.CGetNotice.parseFrom(b).getRoomNo();
            GameRoom room = rooms.get(roomNo);
            return ok(6220, room != null && room.notice != null ? room.notice : Live.SNotice.newBuilder().setRoomNo(roomNo).setVisible(true).build());
        });
        on(6219, (ch, b) -> {
            Live.CUpdateNotice r = Live.CUpdateNotice.parseFrom(b);
            Live.SNotice notice = Live.SNotice.newBuilder().setRoomNo(r.getRoomNo()).setNotice(r.getNotice())
                    .setVisible(r.getVisible()).build();
            if (rooms.containsKey(r.getRoomNo())) {
                rooms.get(r.getRoomNo()).notice = notice;
            }
            return ok(6220, notice);
        });
        on(6221, (ch, b) -> {
            Live.CMakefun r = Live.CMakefun.parseFrom(b);
            return ok(6222, Live.SMakefun.newBuilder().setRoomNo(r.getRoomNo()).setFromId(user(ch))
                    .setToId(r.getToId()).setItemId(r.getItemId()).build());
        });
        on(6223, (ch, b) -> {
            Live.CMediaPlayerManage r = Live.CMediaPlayerManage.parseFrom(b);
            return ok(6224, Live.SMediaPlayerManage.newBuilder().setRoomNo(r.getRoomNo()).setOp(r.getOp())
                    .setProgress(r.getProgress())
                    .setSong(Live.SongItem.newBuilder().setId(r.getId()).setDuration(r.getDuration())).build());
        });
        on(6225, (ch, b) -> ok(6226, Live.SPlayProgress.newBuilder()
                .setRoomNo(Live.CPlayProgress.parseFrom(b).getRoomNo()).build()));
        on(6227, (ch, b) -> {
            Live.CSongListManage r = Live.CSongListManage.parseFrom(b);
            return ok(6228, Live.SSongListManage.newBuilder().setRoomNo(r.getRoomNo()).setOp(r.getOp())
                    .setSong(r.getSong()).build());
        });
        on(6229, (ch, b) -> ok(6230, Live.SGetSongList.newBuilder()
                .setRoomNo(Live.CGetSongList.parseFrom(b).getRoomNo()).build()));
        on(6231, (ch, b) -> {
            Live.CKtvState r = Live.CKtvState.parseFrom(b);
            return ok(6232, Live.SKtvState.newBuilder().setRoomNo(r.getRoomNo()).setIsOpen(r.getIsOpen()).build());
        });
    }

    private void on(int command, Answer answer) {
        answers.put(command, answer);
    }

    /** Binds 127.0.0.1:port; 0 takes any free port (see getPort). */
    public GameServer start(int port) throws InterruptedException {
        group = new NioEventLoopGroup(1);
        serverChannel = new ServerBootstrap()
                .group(group)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // strips the length field and keeps [command id][body]
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(1 << 20, 0, 4, 4, 4));
                        ch.pipeline().addLast(new SimpleChannelInboundHandler<ByteBuf>() {
                            @Override
                            public void channelActive(ChannelHandlerContext ctx) {
                                clients.add(ctx.channel());
                            }

                            @Override
                            protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) throws Exception {
                                int command = frame.readInt();
                                ByteString body = ByteString.copyFrom(frame.nioBuffer());
                                received.put(command, body);
                                Answer answer = answers.get(command);
                                if (answer != null) {
                                    Resp.SResponse reply = answer.answer(ctx.channel(), body);
                                    if (reply != null) {
                                        write(ctx.channel(), reply);
                                    }
                                }
                            }
                        });
                    }
                })
                .bind(HOST, port).sync().channel();
        return this;
    }

    public int getPort() {
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    /** The body of the last request with this command id a client sent, or null. */
    public ByteString last(int command) {
        return received.get(command);
    }

    /** Sends the response to every connected client. */
    public void push(Resp.SResponse response) {
        for (Channel ch : clients) {
            write(ch, response);
        }
    }

    /** Sends SResponse{protoNum, code 0, st = now, data} to every connected client. */
    public void push(int protoNum, MessageLite data) {
        push(ok(protoNum, data));
    }

    /** Closes every client connection and returns once they are closed; the server keeps listening. */
    public void dropConnections() {
        clients.close().awaitUninterruptibly();
    }

    public void stop() {
        dropConnections();
        serverChannel.close().awaitUninterruptibly();
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).awaitUninterruptibly();
    }

    private static void write(Channel ch, Resp.SResponse response) {
        byte[] body = response.toByteArray();
        ByteBuf frame = ch.alloc().buffer(body.length + 8);
        frame.writeInt(body.length);
        frame.writeInt(SRESPONSE);
        frame.writeBytes(body);
        ch.writeAndFlush(frame);
    }

    private static Resp.SResponse ok(int protoNum, MessageLite data) {
        return Resp.SResponse.newBuilder().setProtoNum(protoNum).setCode(0).setSt(System.currentTimeMillis())
                .setData(data.toByteString()).build();
    }

    private static Resp.SResponse fail(int protoNum, int code, String desc) {
        return Resp.SResponse.newBuilder().setProtoNum(protoNum).setCode(code).setDesc(desc)
                .setSt(System.currentTimeMillis()).build();
    }

    /** The user id the connection logged in with (CValidateLogin.accessToken), "" before login. */
    private static String user(Channel ch) {
        String user = ch.attr(USER).get();
        return user == null ? "" : user;
    }

    /**
     * A new room holding its creator (a listed game room, created with owner null, holds no one),
     * answered by type the way the home screen waits for it: 6202 Live.SRoomInfo, 6102
     * Draw.SRoomInfo, 2101 Csi.SRoomInfo, otherwise 4101 Room.SRoomInfo. roomNo null numbers it.
     */
    private GameRoom createRoom(String owner, String roomNo, Room.CCreateRoom r) {
        GameRoom room = new GameRoom();
        room.type = r.getGameType();
        // a live room is numbered by its owner's user id (the app tells the owner by that)
        room.roomNo = roomNo != null ? roomNo : room.type == Defined.GameType.LIVE ? owner : String.valueOf(nextRoomNo++);
        room.pwd = r.getPasswd();
        room.owner = owner;
        if (room.type == Defined.GameType.LIVE && roomNo == null) {
            // its creator is in it
            userList(room.roomNo, Live.ListType.TYPE_ONLINE).add(owner);
        }
        if (room.type == Defined.GameType.LIVE) {
            room.infoNum = 6202;
            room.info = Live.SRoomInfo.newBuilder()
                    .setRoom(Live.RoomBase.newBuilder().setRoomNo(room.roomNo).setName(r.getName())
                            .setTopic(r.getTopic()).setCover(r.getCover()).setTag(r.getTag()).setPwd(room.pwd))
                    .setCreateTs(System.currentTimeMillis()).setOnlineAmount(1)
                    .addAnchors(Live.Position.newBuilder().setType(Live.PositionType.POSITION_ANCHOR).setNum(1)
                            .setOpen(true).setMicrophoneOpen(true)
                            .setUser(liveUser(owner).setUserStatus(Defined.LiveUserStatus.OWNER)))
                    .addAllSeats(seats(8))
                    .build();
        } else if (room.type == Defined.GameType.DRAW) {
            room.infoNum = 6102;
            Draw.SRoomInfo.Builder info = Draw.SRoomInfo.newBuilder().setRoomNo(room.roomNo);
            if (owner != null) {
                Live.User named = liveUser(owner).build();
                info.addPlayers(Draw.SRoomInfo.Player.newBuilder().setNumber(1).setUserId(owner).setMaster(true)
                        .setNickName(named.getNickName()).setAvatar(named.getAvatar()));
            }
            room.info = info.build();
        } else if (room.type == Defined.GameType.CSI) {
            room.infoNum = 2101;
            Csi.SRoomInfo.Builder info = Csi.SRoomInfo.newBuilder().setRoomNo(room.roomNo).setRoomSize(r.getNumType().getNumber());
            if (owner != null) {
                Live.User named = liveUser(owner).build();
                info.addPlayers(Csi.Player.newBuilder().setNumber(1).setUserId(owner).setMaster(true)
                        .setNickName(named.getNickName()).setAvatar(named.getAvatar()));
            }
            room.info = info.build();
        } else {
            room.infoNum = 4101;
            Room.SRoomInfo.Builder info = Room.SRoomInfo.newBuilder().setRoomNo(room.roomNo).setPwd(room.pwd)
                    .setGameType(room.type).setNumType(r.getNumType());
            if (owner != null) {
                info.setYourNumber(1).addPlayers(player(owner).setNumber(1).setMaster(true));
            }
            room.info = info.build();
        }
        rooms.put(room.roomNo, room);
        return room;
    }

    /**
     * The room with this number: one created here, or else one that the HTTP stand-in's room lists
     * name, made now with the number, owner, type and notice listed there; null when neither.
     */
    private GameRoom room(String roomNo) {
        if (rooms.containsKey(roomNo)) {
            return rooms.get(roomNo);
        }
        File[] files = dataDir.listFiles((dir, name) -> name.startsWith("GET_v1_voice_room_list") || name.startsWith("GET_v1_rooms"));
        for (File file : files == null ? new File[0] : files) {
            JsonObject data = data(file.getName());
            JsonElement listed = data == null || !data.get("data").isJsonObject() ? null
                    : data.getAsJsonObject("data").has("rooms") ? data.getAsJsonObject("data").get("rooms")
                    : data.getAsJsonObject("data").get("list");
            for (JsonElement e : listed == null || !listed.isJsonArray() ? new com.google.gson.JsonArray() : listed.getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject();
                if (roomNo.equals(string(r, "id"))) {
                    GameRoom room = createRoom(string(r.getAsJsonObject("userBrief"), "id"), roomNo, Room.CCreateRoom.newBuilder()
                            .setGameType(Defined.GameType.LIVE).setName(string(r, "roomName")).setTopic(string(r, "topic"))
                            .setCover(string(r, "coverUrl")).setTag(string(r, "tag")).build());
                    room.notice = Live.SNotice.newBuilder().setRoomNo(roomNo).setNotice(string(r, "roomNotice")).setVisible(true).build();
                    return room;
                }
                if (roomNo.equals(string(r, "roomNo"))) {
                    return createRoom(null, roomNo, Room.CCreateRoom.newBuilder()
                            .setGameType(Defined.GameType.forNumber(r.get("gameType").getAsInt()))
                            .setNumType(Defined.NumType.forNumber(r.get("numType").getAsInt())).build());
                }
            }
        }
        return null;
    }

    /** A data file of the HTTP stand-in as JSON ({{NOW}} read as 0), or null when there is none. */
    private JsonObject data(String name) {
        try {
            String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
            return new JsonParser().parse(text.replace("{{NOW}}", "0")).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject object, String name) {
        return object == null || !object.has(name) || object.get(name).isJsonNull() ? "" : object.get(name).getAsString();
    }

    /** The user record with this id: the login reply's user, else GET_v1_users_&lt;id&gt;.json's; null when none. */
    private JsonObject record(String id) {
        JsonObject login = data("POST_v1_auth_phoneLogin.json");
        JsonObject user = login == null ? null : login.getAsJsonObject("data").getAsJsonObject("user");
        if (user != null && id.equals(string(user, "id"))) {
            return user;
        }
        JsonObject other = data("GET_v1_users_" + id + ".json");
        return other == null || !other.get("data").isJsonObject() ? null : other.getAsJsonObject("data").getAsJsonObject("user");
    }

    /** The user with its record's name and avatar (an id without a record is its own name). */
    private Live.User.Builder liveUser(String id) {
        JsonObject user = record(id);
        return Live.User.newBuilder().setUserId(id).setNickName(user == null ? id : string(user, "nickname"))
                .setAvatar(string(user, "avatar"));
    }

    private Room.SRoomInfo.Player.Builder player(String id) {
        Live.User named = liveUser(id).build();
        return Room.SRoomInfo.Player.newBuilder().setUserId(id).setNickName(named.getNickName()).setAvatar(named.getAvatar());
    }

    /** Empty open seats 1..count, as a new live room has (the app's default count, 8). */
    private static java.util.List<Live.Position> seats(int count) {
        java.util.List<Live.Position> seats = new java.util.ArrayList<>();
        for (int num = 1; num <= count; num++) {
            seats.add(Live.Position.newBuilder().setType(Live.PositionType.POSITION_SEAT).setNum(num)
                    .setOpen(true).setMicrophoneOpen(true).build());
        }
        return seats;
    }

    private java.util.Set<String> userList(String roomNo, Live.ListType type) {
        return userLists.computeIfAbsent(roomNo, k -> new HashMap<>()).computeIfAbsent(type, k -> new java.util.LinkedHashSet<>());
    }

    private static Resp.SResponse infoOf(GameRoom room) {
        return ok(room.infoNum, room.info);
    }

    /**
     * The room's info for a joining user: 501 for an unknown room, 502 for a wrong password (a
     * null pwd is not checked). A Room.SRoomInfo room seats the user on the next number.
     */
    private Resp.SResponse join(Channel ch, String roomNo, String pwd, int unknownNum) {
        GameRoom room = room(roomNo);
        if (room == null) {
            return fail(unknownNum, 501, "房间不存在");
        }
        if (pwd != null && !room.pwd.isEmpty() && !room.pwd.equals(pwd)) {
            return fail(room.infoNum, 502, "密码错误");
        }
        if (room.type == Defined.GameType.LIVE) {
            userList(roomNo, Live.ListType.TYPE_ONLINE).add(user(ch));
            if (!user(ch).equals(room.owner)) {
                room.visitors.add(user(ch));
            }
        }
        if (room.info instanceof Room.SRoomInfo) {
            Room.SRoomInfo info = (Room.SRoomInfo) room.info;
            int number = seat(roomNo, user(ch));
            if (number == 0) {
                number = info.getPlayersCount() + 1;
                // the first to sit in a listed room, which holds no one, owns it
                info = info.toBuilder().addPlayers(player(user(ch)).setNumber(number).setMaster(number == 1)).build();
                room.info = info;
            }
            return ok(room.infoNum, info.toBuilder().setYourNumber(number).build());
        }
        return infoOf(room);
    }

    /**
     * Moves the user in a Room.SRoomInfo room to the seat toNum: 0 stands up to the audience (the
     * owner's mark passes to the first seated player), 99 takes the first free seat; a user seated
     * in a room with no owner becomes its owner. The user's player entry afterwards, null when not seated.
     */
    private Room.SRoomInfo.Player move(String roomNo, String user, int toNum) {
        GameRoom room = rooms.get(roomNo);
        if (room == null || !(room.info instanceof Room.SRoomInfo)) {
            return null;
        }
        Room.SRoomInfo.Player self = player(user).build();
        java.util.List<Room.SRoomInfo.Player> others = new java.util.ArrayList<>();
        java.util.Set<Integer> taken = new java.util.HashSet<>();
        boolean owned = false;
        for (Room.SRoomInfo.Player p : ((Room.SRoomInfo) room.info).getPlayersList()) {
            if (p.getUserId().equals(user)) {
                self = p;
            } else {
                others.add(p);
                taken.add(p.getNumber());
                owned |= p.getMaster();
            }
        }
        for (toNum = toNum == 99 ? 1 : toNum; toNum != 0 && taken.contains(toNum); toNum++) {
        }
        if (toNum == 0 && self.getMaster() && !owned && !others.isEmpty()) {
            others.set(0, others.get(0).toBuilder().setMaster(true).build());
        }
        self = toNum == 0 ? null : self.toBuilder().setNumber(toNum).setMaster(!owned).build();
        Room.SRoomInfo.Builder info = ((Room.SRoomInfo) room.info).toBuilder().clearPlayers().addAllPlayers(others);
        room.info = (self != null ? info.addPlayers(self) : info).build();
        return self;
    }

    /** The owner's seat number in a Room.SRoomInfo room, 0 when none. */
    private int masterSeat(String roomNo) {
        GameRoom room = rooms.get(roomNo);
        if (room != null && room.info instanceof Room.SRoomInfo) {
            for (Room.SRoomInfo.Player p : ((Room.SRoomInfo) room.info).getPlayersList()) {
                if (p.getMaster()) {
                    return p.getNumber();
                }
            }
        }
        return 0;
    }

    /**
     * Moves the user in a draw room to the seat toNum (0 stands up); from_player carries the user's
     * entry either way. No answer when the seat is taken.
     */
    private Resp.SResponse moveDraw(GameRoom room, String user, int toNum) {
        Draw.SRoomInfo info = (Draw.SRoomInfo) room.info;
        Live.User named = liveUser(user).build();
        Draw.SRoomInfo.Player self = Draw.SRoomInfo.Player.newBuilder().setUserId(user).setNickName(named.getNickName())
                .setAvatar(named.getAvatar()).build();
        Draw.SRoomInfo.Builder others = info.toBuilder().clearPlayers();
        for (Draw.SRoomInfo.Player p : info.getPlayersList()) {
            if (p.getUserId().equals(user)) {
                self = p;
            } else if (toNum != 0 && p.getNumber() == toNum) {
                return null;
            } else {
                others.addPlayers(p);
            }
        }
        room.info = toNum == 0 ? others.build() : others.addPlayers(self.toBuilder().setNumber(toNum)).build();
        return ok(4109, Room.SChangePosition.newBuilder().setRoomNo(info.getRoomNo()).setFromNum(self.getNumber())
                .setToNum(toNum).setFromPlayer(Room.SRoomInfo.Player.newBuilder().setUserId(user)
                        .setNickName(self.getNickName()).setAvatar(self.getAvatar()).setMaster(self.getMaster()))
                .build());
    }

    /** The user's seat number in a Room.SRoomInfo or draw room, 0 when not seated. */
    private int seat(String roomNo, String user) {
        GameRoom room = rooms.get(roomNo);
        if (room != null && room.info instanceof Draw.SRoomInfo) {
            for (Draw.SRoomInfo.Player p : ((Draw.SRoomInfo) room.info).getPlayersList()) {
                if (p.getUserId().equals(user)) {
                    return p.getNumber();
                }
            }
        }
        if (room != null && room.info instanceof Room.SRoomInfo) {
            for (Room.SRoomInfo.Player p : ((Room.SRoomInfo) room.info).getPlayersList()) {
                if (p.getUserId().equals(user)) {
                    return p.getNumber();
                }
            }
        }
        return 0;
    }
}
