/*
 * Keeps a single ProtocolClient and drives NettyManager connections to a home server and a game
 * server. Their host and port pairs are stored in the "socket_config" preferences so later
 * reconnects can read them back. connect() both starts the connection and records the home
 * address, so it has to run before reconnectHome() can find a saved host. setGameAddress() saves
 * the game address and then reconnects straight away. The add and remove methods pass response and
 * session listeners on to the shared ProtocolClient.
 */
package com.zenmelin.wanya.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenmelin.wanya.http.ProtocolClient;
import com.zenmelin.wanya.http.b.LoginCallback;
import com.zenmelin.wanya.http.ResponseListener;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wolf.common.communication.netty.ConnectionListener;
import com.zenmelin.wolf.common.communication.netty.NettyManager;

@SuppressLint("ApplySharedPref")
public class SocketManager {

    /**
     * All addresses live in this one preferences file; the home and game pairs each use their own
     * keys.
     */
    private static final String PREFS_NAME = "socket_config";
    private static final String KEY_HOME_HOST = "home_host";
    private static final String KEY_HOME_PORT = "home_port";
    private static final String KEY_GAME_HOST = "game_host";
    private static final String KEY_GAME_PORT = "game_port";

    private ProtocolClient protocolClient;

    private SocketManager() {
        protocolClient = new ProtocolClient();
    }

    /**
     * The holder class is loaded only on the first getInstance() call, and JVM class
     * initialisation makes sure one instance is created even when several threads call at once.
     */
    static class SingletonHolder {
        static SocketManager INSTANCE = new SocketManager();
    }

    public static SocketManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The address is saved only after NettyManager.init, so a later reconnectHome dials the same
     * host and port used here.
     */
    public void connect(Context context, ConnectionListener listener, String uid, String sid,
                        String host, int port) {
        // A null listener (HomePresenter) means this manager's own ProtocolClient.
        NettyManager.init(context, listener != null ? listener : protocolClient, uid, sid, host, port);
        setHomeAddress(context, host, port);
    }

    public static void reconnectHome(Context context) {
        getInstance().connectHome(context);
    }

    /**
     * If no home address was ever saved, the host is null and the port defaults to 5090. Unlike
     * connectGame, this method checks nothing before calling reconnect.
     */
    private void connectHome(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String homehost = sp.getString(KEY_HOME_HOST, null);
        int homeport = sp.getInt(KEY_HOME_PORT, 5090);

        String uid = UserManager.getInstance().getUid();
        String sid = ProfileStorageUtil.getUserSecretKey();

        NettyManager.reconnect(uid, sid, homehost, homeport);
    }

    public static void reconnectGame(Context context) {
        getInstance().connectGame(context);
    }

    /**
     * Reconnects only when the host, uid and sid are all non-empty and the port is not 0; a
     * missing port reads as 5090 and passes the port check.
     */
    private void connectGame(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String host = sp.getString(KEY_GAME_HOST, null);
        int port = sp.getInt(KEY_GAME_PORT, 5090);

        String uid = UserManager.getInstance().getUid();
        String sid = ProfileStorageUtil.getUserSecretKey();

        if(!TextUtils.isEmpty(host) && port != 0 && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sid))
            NettyManager.reconnect(uid, sid, host, port);
    }

    private void storeHomeAddress(Context context, String host, int port) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit() writes to disk synchronously before returning, which is the case the
        // ApplySharedPref suppression on the class covers.
        sp.edit().putString(KEY_HOME_HOST, host).putInt(KEY_HOME_PORT, port).commit();
    }

    public static void setHomeAddress(Context context, String host, int port) {
        getInstance().storeHomeAddress(context, host, port);
    }

    private void storeGameAddress(Context context, String host, int port) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_GAME_HOST, host).putInt(KEY_GAME_PORT, port).commit();
    }

    /**
     * The address is stored first because connectGame reads it back from preferences rather than
     * from these arguments.
     */
    public static void setGameAddress(Context context, String host, int port) {
        getInstance().storeGameAddress(context, host, port);
        reconnectGame(context);
    }

    public void addListener(ResponseListener listener) {
        if (protocolClient != null) {
            protocolClient.addResponseListener(listener);
        }
    }

    public void removeListener(ResponseListener listener) {
        if (protocolClient != null) {
            protocolClient.removeResponseListener(listener);
        }
    }

    public void clearListeners() {
        if (protocolClient != null) {
            protocolClient.clearResponseListeners();
        }
    }

    /**
     * LoginCallback instances are registered as session listeners on the same ProtocolClient that
     * receives response listeners.
     */
    public void addCallback(LoginCallback callback) {
        if (protocolClient != null) {
            protocolClient.addSessionListener(callback);
        }
    }

    public void removeCallback(LoginCallback callback) {
        if (protocolClient != null) {
            protocolClient.removeSessionListener(callback);
        }
    }

}
