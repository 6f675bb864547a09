/* In-process IM server of the RongCloud stand-in (stubs/; not part of the real SDK): tokens, online clients, offline mailboxes, blacklists, blocked users. No network.
   Tests and runs play "the other party" through it: deliver(), takePending(), kick(), setBlocked(), reset(). */
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImHub {
    private static final String TOKEN_PREFIX = "imtoken:";

    private static final Map<String, RongIMClient> online = new HashMap<>();
    /** Messages (sender's form) waiting for a user who is not online. */
    private static final Map<String, List<Message>> mailboxes = new HashMap<>();
    private static final Map<String, Set<String>> blacklists = new HashMap<>();
    private static final Set<String> blocked = new HashSet<>();

    private ImHub() {
    }

    /** The IM token that connects as userId. */
    public static String tokenFor(String userId) {
        return TOKEN_PREFIX + userId;
    }

    /** A private message from fromUserId to toUserId; false when toUserId has blacklisted the sender. Waits in the mailbox while toUserId is offline. */
    public static boolean deliver(String fromUserId, String toUserId, MessageContent content) {
        Message message = Message.obtain(toUserId, Conversation.ConversationType.PRIVATE, content);
        message.setSenderUserId(fromUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        return route(message) == null;
    }

    /** Removes and returns the messages waiting for userId (e.g. what the app sent to a user nobody plays), oldest first. */
    public static synchronized List<Message> takePending(String userId) {
        List<Message> pending = mailboxes.remove(userId);
        return pending == null ? new ArrayList<Message>() : pending;
    }

    /** The user's client goes offline with KICKED_OFFLINE_BY_OTHER_CLIENT. */
    public static void kick(String userId) {
        RongIMClient client;
        synchronized (ImHub.class) {
            client = online.remove(userId);
        }
        if (client != null) {
            client.dropped(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        }
    }

    /** A blocked user is taken offline with CONN_USER_BLOCKED and cannot connect (RC_CONN_USER_BLOCKED). */
    public static void setBlocked(String userId, boolean isBlocked) {
        RongIMClient client = null;
        synchronized (ImHub.class) {
            if (isBlocked) {
                blocked.add(userId);
                client = online.remove(userId);
            } else {
                blocked.remove(userId);
            }
        }
        if (client != null) {
            client.dropped(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED);
        }
    }

    /** Forgets everything, and the client logs out and drops its local conversations. */
    public static void reset() {
        synchronized (ImHub.class) {
            online.clear();
            mailboxes.clear();
            blacklists.clear();
            blocked.clear();
        }
        RongIMClient.getInstance().clearLocalData();
    }

    // ---- used by RongIMClient ----

    static String userForToken(String token) {
        if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
            return null;
        }
        return token.substring(TOKEN_PREFIX.length());
    }

    static synchronized boolean isBlocked(String userId) {
        return blocked.contains(userId);
    }

    /** Registers the client as userId (kicking another client of that user) and hands over its waiting messages. */
    static synchronized List<Message> goOnline(String userId, RongIMClient client) {
        RongIMClient previous = online.put(userId, client);
        if (previous != null && previous != client) {
            previous.dropped(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        }
        return takePending(userId);
    }

    static synchronized void goOffline(String userId, RongIMClient client) {
        if (online.get(userId) == client) {
            online.remove(userId);
        }
    }

    static synchronized void requeue(Message envelope) {
        List<Message> box = mailboxes.get(envelope.getTargetId());
        if (box == null) {
            box = new ArrayList<>();
            mailboxes.put(envelope.getTargetId(), box);
        }
        box.add(envelope);
    }

    /** Passes a sent PRIVATE message to its target (online client or mailbox); null when accepted. */
    static RongIMClient.ErrorCode route(Message sent) {
        Message envelope = Message.obtain(sent.getTargetId(), Conversation.ConversationType.PRIVATE, sent.getContent());
        envelope.setSenderUserId(sent.getSenderUserId());
        envelope.setMessageDirection(Message.MessageDirection.SEND);
        envelope.setSentTime(sent.getSentTime());
        envelope.setExtra(sent.getExtra());
        RongIMClient receiver;
        synchronized (ImHub.class) {
            if (isBlacklisted(sent.getTargetId(), sent.getSenderUserId())) {
                return RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST;
            }
            receiver = online.get(sent.getTargetId());
            if (receiver == null) {
                requeue(envelope);
                return null;
            }
        }
        receiver.receive(envelope, 0);
        return null;
    }

    static synchronized void setBlacklisted(String owner, String userId, boolean add) {
        Set<String> list = blacklists.get(owner);
        if (list == null) {
            list = new HashSet<>();
            blacklists.put(owner, list);
        }
        if (add) list.add(userId);
        else list.remove(userId);
    }

    static synchronized boolean isBlacklisted(String owner, String userId) {
        Set<String> list = blacklists.get(owner);
        return list != null && list.contains(userId);
    }

    static synchronized String[] blacklistOf(String owner) {
        Set<String> list = blacklists.get(owner);
        return list == null ? new String[0] : list.toArray(new String[0]);
    }
}
