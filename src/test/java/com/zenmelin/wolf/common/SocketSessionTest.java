package com.zenmelin.wolf.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.zenmelin.stub.GameServer;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.StandIns;
import com.zenmelin.wanya.event.TextPayload;
import com.zenmelin.wanya.http.ResponseListener;
import com.zenmelin.wanya.http.b.LoginCallback;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.UserRecord;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.loginv2.ui.LoginActivity;
import com.zenmelin.wanya.module.loginv2.ui.PhoneLoginActivity;
import com.zenmelin.wanya.util.SocketManager;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.monitor.NetworkMonitor;
import com.zenmelin.wolf.common.protocol.Auth;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Home;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wolf.common.protocol.Room;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.netty.handler.timeout.IdleStateEvent;

/**
 * The game socket session as HomePresenter opens it (SocketManager.connect with the user's id and
 * secret key), against the game server's stand-in: login, commands and pushes, heartbeat,
 * reconnect, kick.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketSessionTest {

    private StandIns standIns;
    /**
     * Responses are added from the listener callback while the test thread iterates the list in
     * find; a copy-on-write list lets that iteration run without a
     * ConcurrentModificationException.
     */
    private final List<Resp.SResponse> received = new CopyOnWriteArrayList<>();
    /**
     * Each reconnect that logs in again adds one, so tests tell the first login, a reconnect and a
     * second reconnect apart by waiting for 1, 2 and 3.
     */
    private int logins;

    /**
     * Keeps every response whatever its proto number; find later picks out the one a test waits
     * for.
     */
    private final ResponseListener handler = new ResponseListener() {
        @Override
        public void onResponse(int protoNum, Resp.SResponse response) {
            received.add(response);
        }
    };

    /**
     * Login errors and cancels are ignored, so only successful validations move the counter.
     */
    private final LoginCallback session = new LoginCallback() {
        @Override
        public void onLoginValidated(Auth.SValidateLogin login) {
            logins++;
        }

        @Override
        public void onLoginError() {
        }

        @Override
        public void onLoginCancel() {
        }
    };

    @Before
    public void setUp() throws Exception {
        standIns = new StandIns();
        UserManager.getInstance().setAccessToken("token-1001");
        UserManager.getInstance().setUserId("1001");
        ProfileStorageUtil.setUserSecretKey("secret");
        // Registered before any connect so the very first login is counted.
        AppController.get().addOnConnectChangedListener(session);
        AppController.get().registerChannelResponseHandler(handler);
    }

    @After
    public void tearDown() {
        // Removes what setUp added, so the next test starts with only its own listener and
        // handler.
        AppController.get().removeOnConnectChangedListener(session);
        AppController.get().clearChannelResponseHandler();
        standIns.stop();
    }

    private void connect() throws Exception {
        SocketManager.getInstance().connect(AppController.getContext(), null, UserManager.getInstance().getUid(),
                ProfileStorageUtil.getUserSecretKey(), GameServer.HOST, standIns.game.getPort());
        assertTrue("login", StandIns.waitFor(() -> logins == 1 && NettyManager.isAuthenticated(), 5000));
    }

    private Resp.SResponse waitForResponse(int protoNum) throws Exception {
        // The wait's outcome is ignored; on a timeout find returns null, which is why callers
        // assert non-null.
        StandIns.waitFor(() -> find(protoNum) != null, 3000);
        return find(protoNum);
    }

    /**
     * Returns the earliest response with that proto number, so a later response with the same
     * number is never seen here.
     */
    private Resp.SResponse find(int protoNum) {
        for (Resp.SResponse r : received) {
            if (r.getProtoNum() == protoNum) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void afterPhoneLoginTheMainScreenOpensTheSessionAndHearsItsPushes() throws Exception {
        // This test counts nothing and checks authentication only, so the login counter is
        // detached.
        AppController.get().removeOnConnectChangedListener(session);
        // User, profile and privacy flag are cleared so the login screen starts as for a
        // logged-out user.
        UserManager.getInstance().clear();
        ProfileStorageUtil.clear();
        ProfileStorageUtil.clearAppShowPrivacy();
        Activity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((TextView) StandIns.find(activity, "tel_login_tel_edit")).setText("13800000000");
        StandIns.find(activity, "get_auth_code").performClick();
        ((TextView) StandIns.find(activity, "auth_code_edit")).setText("1234");
        StandIns.find(activity, "tel_login_btn").performClick();
        // The one-element array lets the lambda store the intent; getNextStartedActivity removes
        // the intent it returns, so the value must be kept at the moment it is non-null.
        final Intent[] next = new Intent[1];
        assertTrue(StandIns.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 3000));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // setup runs the activity through create, start and resume, and that opens the socket
        // session this test then waits on.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        try {
            assertTrue("socket login", StandIns.waitFor(NettyManager::isAuthenticated, 5000));

            // the server knows the player by the id the socket login carried
            NettyManager.send(Room.CRoomMessage.newBuilder().setRoomNo("100001").setText("hi").build());
            Resp.SResponse echo = waitForResponse(4103);
            assertNotNull(echo);
            // 10001, not the 1001 set in setUp, because the phone login replaced the cleared user.
            assertEquals("10001", Room.SRoomMessage.parseFrom(echo.getData()).getUserid());

            // a recharge pushed by the server reaches the home screen's handler: the new balance
            standIns.game.push(5103, Home.SDiamondRecharge.newBuilder().setCurrency("10001").setBlance(88).build());
            assertTrue(StandIns.waitFor(() -> UserManager.getInstance().getInventory().getDiamondCount() == 88, 3000));
        } finally {
            // In a finally block so MainActivity is torn down even when an assertion fails.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void loginRoundTripUpdatesTheUserRecord() throws Exception {
        // Worked example: standardWin 5 becomes 0 after login while wolfWin stays 3, so the login
        // reply rewrites the first field and leaves the second.
        UserRecord before = new UserRecord();
        before.standardWin = 5;
        before.wolfWin = 3;
        UserManager.getInstance().setUserRecord(before);

        connect();

        UserRecord record = UserManager.getInstance().getUserRecord();
        assertEquals(0, record.standardWin);
        assertEquals(3, record.wolfWin);
        // The login reply does not pass through the channel response handler.
        assertEquals(0, received.size());
    }

    @Test
    public void aCommandAndAHeartbeatGetTheirReplies() throws Exception {
        connect();

        NettyManager.send(Room.CCreateRoom.newBuilder().setGameType(Defined.GameType.SINGLE)
                .setNumType(Defined.NumType.NINE).build());
        // 4101 is the room info reply to the create command; the creator appears first and as
        // master.
        Resp.SResponse reply = waitForResponse(4101);
        assertNotNull(reply);
        Room.SRoomInfo info = Room.SRoomInfo.parseFrom(reply.getData());
        assertEquals(Defined.NumType.NINE, info.getNumType());
        assertTrue(info.getPlayers(0).getMaster());

        // the channel going idle for writes sends a heartbeat, which the server answers
        io.netty.channel.Channel channel = protocolChannel();
        channel.pipeline().fireUserEventTriggered(IdleStateEvent.WRITER_IDLE_STATE_EVENT);
        assertNotNull(waitForResponse(9002));
    }

    /**
     * Two ways back to an authenticated session: a dropped connection (logins 1 to 2), then a 4101
     * frame with code 501 (2 to 3), which also shows the toast checked below.
     */
    @Test
    public void aDroppedConnectionOrAMissingRoomReconnectsAndLogsInAgain() throws Exception {
        connect();
        standIns.game.dropConnections();
        assertTrue(StandIns.waitFor(() -> logins == 2 && NettyManager.isAuthenticated(), 5000));

        // 501 outside a game: back to the home server the session was opened on
        standIns.game.push(Resp.SResponse.newBuilder().setProtoNum(4101).setCode(501).build());
        assertTrue(StandIns.waitFor(() -> logins == 3 && NettyManager.isAuthenticated(), 5000));
        assertEquals("房间不存在", StandIns.toastText());
        // the reconnect logs in as the same user
        NettyManager.send(Room.CCreateRoom.newBuilder().setGameType(Defined.GameType.SINGLE)
                .setNumType(Defined.NumType.SIX).build());
        Resp.SResponse reply = waitForResponse(4101);
        assertNotNull(reply);
        // 1001 is the id setUp stored, so the second reconnect still logs in as that user.
        assertEquals("1001", Room.SRoomInfo.parseFrom(reply.getData()).getPlayers(0).getUserId());
    }

    @Test
    public void withoutNetworkNoReconnectUntilTheNetworkReturnsThenOneConnection() throws Exception {
        // A plain activity is kept open for the length of the test and finished at its end.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        connect();
        // registering for the broadcast first delivers the current (sticky) state
        broadcastNetwork(1);

        setNetwork(false);
        broadcastNetwork(1);
        standIns.game.dropConnections();
        // The condition is never true, so this only lets half a second pass for any reconnect to
        // happen.
        StandIns.waitFor(() -> false, 500);
        assertFalse(NettyManager.isConnected());
        // Still 1: while the monitor sees no network, the drop brings no reconnect.
        assertEquals(1, logins);

        // the system repeats the broadcast while the network settles: still one connection
        setNetwork(true);
        // Three broadcasts, one new login: logins goes from 1 to 2, and 300 ms more must not bring
        // it to 3.
        broadcastNetwork(3);
        assertTrue(StandIns.waitFor(() -> logins == 2 && NettyManager.isAuthenticated(), 5000));
        StandIns.waitFor(() -> false, 300);
        assertEquals(2, logins);
        activity.finish();
    }

    @Test
    public void kickedOrBannedLogsOut() throws Exception {
        connect();
        // Proto 9000 with code 401 logs the user out, shows the toast below and starts
        // LoginActivity.
        standIns.game.push(Resp.SResponse.newBuilder().setProtoNum(9000).setCode(401).build());
        assertTrue(StandIns.waitFor(() -> !UserManager.getInstance().isLoggedIn(), 3000));
        assertEquals("授权失效！0x1001", StandIns.toastText());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(NettyManager.isAuthenticated());

        // The logout cleared the credentials, so they are set again; logins goes back to 0 because
        // connect expects exactly one login.
        UserManager.getInstance().setAccessToken("token-1001");
        UserManager.getInstance().setUserId("1001");
        ProfileStorageUtil.setUserSecretKey("secret");
        logins = 0;
        connect();
        // Code 504 with a description also logs out, and leaves a sticky TextPayload on the
        // default EventBus.
        standIns.game.push(Resp.SResponse.newBuilder().setProtoNum(9000).setCode(504).setDesc("账号已被封禁").build());
        assertTrue(StandIns.waitFor(() -> !UserManager.getInstance().isLoggedIn(), 3000));
        assertNotNull(EventBus.getDefault().getStickyEvent(TextPayload.class));
    }

    private static io.netty.channel.Channel protocolChannel() throws Exception {
        // Depends on the private field name protocolClient; renaming it makes this throw
        // NoSuchFieldException.
        java.lang.reflect.Field f = SocketManager.class.getDeclaredField("protocolClient");
        f.setAccessible(true);
        return ((com.zenmelin.wolf.common.communication.netty.ConnectionListener) f.get(SocketManager.getInstance())).getChannel();
    }

    /** The system's part: the network state changes. */
    private static void setNetwork(boolean available) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; otherwise a connected Wi-Fi network is
        // reported.
        shadowOf(cm).setActiveNetworkInfo(available ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** The system's part: the connectivity broadcast reaches the app's receiver. */
    private static void broadcastNetwork(int times) {
        // Calls the monitor's receiver directly, once per system broadcast it stands for.
        for (int i = 0; i < times; i++) {
            NetworkMonitor.getInstance().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
