/*
 * Stands in for Tencent Cloud IM (IM SDK 5.x, legacy TIM API, com.tencent.imsdk): an in-process
 * replacement. This class is not part of that SDK: it is the "cloud" the replaced SDK classes talk
 * to, and the server-side API a backend or a test uses.
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The in-process IM server behind the com.tencent.imsdk stand-in. All state is static and lives for
 * the process (call {@link #reset()} between tests).
 *
 * <h3>Accounts, user signatures and login</h3>
 * An account is named by its identifier (the app uses the user id as a string). The backend makes
 * one and gets the signature the app logs in with:
 * <pre>
 *   LocalIMServer.createAccount("10001", "nick", "http://.../a.png"); // optional: profile
 *   String sig = LocalIMServer.genUserSig("10001");   // creates the account if needed
 *   // the app: TIMManager.getInstance().login("10001", sig, callback)
 * </pre>
 * Login fails with 70003 for a signature that was not issued for that identifier, with 70001 for
 * one revoked by {@link #expireUserSig(String)} (which also sends a logged-in client
 * onUserSigExpired). An identifier named by a message, a group or a friend request that has no
 * account yet gets an empty one (but cannot log in until a signature is issued).
 *
 * <h3>Identities and clients</h3>
 * {@link TIMManager#getInstance()} is the app's client; {@link #newClient()} makes another client
 * (already initialised) so that a test can be user B in the same process:
 * <pre>
 *   TIMManager b = LocalIMServer.newClient();
 *   b.addMessageListener(listenerOfB);
 *   b.login("B", LocalIMServer.genUserSig("B"), cb);
 *   TIMGroupManager.forClient(b).applyJoinGroup(groupId, "", cb);
 *   b.getConversation(TIMConversationType.Group, groupId).sendMessage(msg, cb);
 * </pre>
 * TIMGroupManager, TIMFriendshipManager, TIMManagerExt and TIMGroupManagerExt have forClient(client)
 * for this; their getInstance() belongs to the app's client. A user is logged in on at most one
 * client: logging in on a second one sends the first onForceOffline (as does
 * {@link #kickOffline(String)}).
 *
 * <h3>Delivery</h3>
 * A C2C message reaches the peer; a group message reaches every member of the group but the
 * sender. A receiver that is logged in gets it through the TIMMessageListeners of its client; one
 * that is offline gets the stored messages in one list right after its next login. Messages are
 * stored per account in conversations (C2C, Group, System) with read marks; live-room groups
 * ("AVChatRoom", "BChatRoom") store nothing, reach only logged-in members, and lose their members
 * (but the owner) when these log out. Every callback and every listener call is posted to the
 * Android main thread (Handler on Looper.getMainLooper()); under Robolectric, idle the main looper
 * to see them.
 *
 * <h3>Server-side posting (for the backend: gifts, system notices, PK, red packets)</h3>
 * <pre>
 *   LocalIMServer.createGroup("room_10001", LocalIMServer.GROUP_AVCHATROOM, "room", "10001");
 *   LocalIMServer.postGroupCustom(LocalIMServer.ADMIN, "room_10001", "{\"userAction\":257,...}");
 *   LocalIMServer.postGroupText("10002", "room_10001", "{\"userAction\":260,...}");
 *   LocalIMServer.postC2CCustom(LocalIMServer.ADMIN, "10001", "{...}");
 *   LocalIMServer.postGroupSystemMessage("room_10001", "{\"userAction\":4000,...}");      // all members
 *   LocalIMServer.postGroupSystemMessage("big_group", base64Json, "10001");             // one member
 * </pre>
 * The sender of a post may be any identifier (the receivers see it as getSender()), usually
 * {@link #ADMIN}; it does not have to be a member and does not get the message itself. A group
 * system post arrives as a TIMGroupSystemElem of subtype TIM_GROUP_SYSTEM_CUSTOM_INFO in the System
 * conversation, its data in getUserData() (UTF-8). These calls may come from any thread.
 *
 * <h3>Error codes</h3>
 * 6013 not initialised, 6014 not logged in, 6017 bad argument (empty message, missing file, no
 * peer), 10007 no permission (not a member, not the owner), 10010 no such group, 10021 / 10025
 * group id used by another user / by this user, 70001 signature expired, 70003 signature invalid;
 * {@link #rejectNextLogin} makes a login fail with any code (e.g. 6208, kicked off at login).
 */
public final class LocalIMServer {
    /** Identifier of the server's own sender. */
    public static final String ADMIN = "admin";

    public static final String GROUP_PRIVATE = "Private";
    public static final String GROUP_PUBLIC = "Public";
    public static final String GROUP_CHATROOM = "ChatRoom";
    public static final String GROUP_AVCHATROOM = "AVChatRoom";
    public static final String GROUP_BCHATROOM = "BChatRoom";

    /** Peer of the System conversation, where group notices (TIMGroupSystemElem) arrive. */
    public static final String SYSTEM_PEER = "";

    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_KICKED_OFF_AT_LOGIN = 6208;
    public static final int ERR_NO_PERMISSION = 10007;
    public static final int ERR_GROUP_NOT_FOUND = 10010;
    public static final int ERR_GROUP_ID_IN_USE = 10021;
    public static final int ERR_GROUP_ID_IN_USE_BY_SELF = 10025;
    public static final int ERR_USER_SIG_EXPIRED = 70001;
    public static final int ERR_USER_SIG_INVALID = 70003;

    private static final String TAG = "LocalIMServer";

    static final Object LOCK = new Object();

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    /** Logged-in identifier to its client. */
    private static final Map<String, TIMManager> online = new HashMap<>();
    private static final Map<String, Object[]> loginRejections = new HashMap<>();
    private static long lastMsgId;
    private static long lastGroupNum;
    private static File fileDir;

    private LocalIMServer() {
    }

    // ------------------------------------------------------------------ server-side API

    /** Forgets all accounts, groups, messages and files' records; logged-in clients are logged out silently. */
    public static void reset() {
        synchronized (LOCK) {
            for (TIMManager client : online.values()) {
                client.loginUser = null;
            }
            online.clear();
            accounts.clear();
            groups.clear();
            loginRejections.clear();
        }
    }

    /** Creates the account, or sets its nick and avatar (a null leaves that one as it is). */
    public static void createAccount(String identifier, String nickName, String faceUrl) {
        synchronized (LOCK) {
            Account account = account(identifier);
            if (nickName != null) {
                account.nickName = nickName;
            }
            if (faceUrl != null) {
                account.faceUrl = faceUrl;
            }
        }
    }

    /** Issues a user signature for the identifier (creating the account if needed); earlier ones stay valid. */
    public static String genUserSig(String identifier) {
        synchronized (LOCK) {
            String sig = "usersig." + identifier + "." + UUID.randomUUID();
            account(identifier).sigs.add(sig);
            return sig;
        }
    }

    /**
     * Revokes every signature of the identifier: later logins with them fail with 70001, and a
     * logged-in client of this user is logged out and told onUserSigExpired.
     */
    public static void expireUserSig(String identifier) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            Account account = accounts.get(identifier);
            if (account == null) {
                return;
            }
            account.expiredSigs.addAll(account.sigs);
            account.sigs.clear();
            final TIMManager client = online.get(identifier);
            if (client != null) {
                signOff(client);
                log(client, notes, "user sig expired: " + identifier);
                notes.add(() -> {
                    TIMUserStatusListener l = statusListener(client);
                    if (l != null) {
                        l.onUserSigExpired();
                    }
                });
            }
        }
        postAll(notes);
    }

    /** Logs the identifier out of its client, which is told onForceOffline. */
    public static void kickOffline(String identifier) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            TIMManager client = online.get(identifier);
            if (client != null) {
                signOff(client);
                forceOffline(client, identifier, notes);
            }
        }
        postAll(notes);
    }

    /** The next login of the identifier fails with this code and text (a test hook, e.g. 6208). */
    public static void rejectNextLogin(String identifier, int code, String desc) {
        synchronized (LOCK) {
            loginRejections.put(identifier, new Object[]{code, desc});
        }
    }

    public static boolean isOnline(String identifier) {
        synchronized (LOCK) {
            return online.containsKey(identifier);
        }
    }

    /** The profile as it is now (empty nick and avatar for an unknown identifier). */
    public static TIMUserProfile getProfile(String identifier) {
        synchronized (LOCK) {
            return profile(identifier);
        }
    }

    /** A new client, already initialised, for acting as another user in this process. */
    public static TIMManager newClient() {
        TIMManager client = new TIMManager();
        client.init(null, new TIMSdkConfig(0));
        return client;
    }

    /**
     * Creates a group with the owner as its first member and returns its id (one is made up when
     * groupId is null). If the group exists, nothing changes.
     */
    public static String createGroup(String groupId, String type, String name, String owner) {
        synchronized (LOCK) {
            if (groupId != null && groups.containsKey(groupId)) {
                return groupId;
            }
            return newGroup(groupId, type, name, owner).id;
        }
    }

    /**
     * Deletes the group; every member gets a TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE notice from ADMIN.
     * False when there is no such group.
     */
    public static boolean deleteGroup(String groupId) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            Group group = groups.remove(groupId);
            if (group == null) {
                return false;
            }
            groupNotice(group, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, ADMIN, null,
                    new ArrayList<>(group.members), notes);
        }
        postAll(notes);
        return true;
    }

    /** False when there is no such group. */
    public static boolean addGroupMember(String groupId, String identifier) {
        synchronized (LOCK) {
            Group group = groups.get(groupId);
            if (group == null) {
                return false;
            }
            account(identifier);
            group.members.add(identifier);
            return true;
        }
    }

    /** False when there is no such group or the user is not in it. */
    public static boolean removeGroupMember(String groupId, String identifier) {
        synchronized (LOCK) {
            Group group = groups.get(groupId);
            return group != null && group.members.remove(identifier);
        }
    }

    /** A snapshot of the group, or null when there is no such group. */
    public static GroupInfo getGroupInfo(String groupId) {
        synchronized (LOCK) {
            Group group = groupId == null ? null : groups.get(groupId);
            return group == null ? null : new GroupInfo(group);
        }
    }

    /** Members in joining order (owner first); empty when there is no such group. */
    public static List<String> getGroupMembers(String groupId) {
        GroupInfo info = getGroupInfo(groupId);
        return info == null ? Collections.<String>emptyList() : info.getMembers();
    }

    /**
     * Posts a message made of these elements into the group as sent by from (ADMIN when null).
     * False when there is no such group.
     */
    public static boolean postGroupMessage(String from, String groupId, TIMElem... elems) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            Group group = groupId == null ? null : groups.get(groupId);
            if (group == null) {
                return false;
            }
            String sender = from == null ? ADMIN : from;
            account(sender);
            TIMMessage src = serverMessage(sender, elems);
            if (src == null) {
                return false;
            }
            deliverGroup(sender, group, src, null, notes);
        }
        postAll(notes);
        return true;
    }

    /** Posts a TIMCustomElem whose data is the UTF-8 bytes of data. */
    public static boolean postGroupCustom(String from, String groupId, String data) {
        return postGroupMessage(from, groupId, customElem(data));
    }

    /** Posts a TIMTextElem. */
    public static boolean postGroupText(String from, String groupId, String text) {
        return postGroupMessage(from, groupId, textElem(text));
    }

    /** Posts a C2C message made of these elements from from (ADMIN when null) to to. */
    public static boolean postC2CMessage(String from, String to, TIMElem... elems) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            if (to == null || to.isEmpty()) {
                return false;
            }
            String sender = from == null ? ADMIN : from;
            TIMMessage src = serverMessage(sender, elems);
            if (src == null) {
                return false;
            }
            deliverC2C(sender, to, src, null, notes);
        }
        postAll(notes);
        return true;
    }

    public static boolean postC2CCustom(String from, String to, String data) {
        return postC2CMessage(from, to, customElem(data));
    }

    public static boolean postC2CText(String from, String to, String text) {
        return postC2CMessage(from, to, textElem(text));
    }

    /**
     * Posts a group notice of subtype TIM_GROUP_SYSTEM_CUSTOM_INFO (op user ADMIN, data as UTF-8
     * bytes) to the given members of the group, or to all of them when none are given. False when
     * there is no such group.
     */
    public static boolean postGroupSystemMessage(String groupId, String data, String... toMembers) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            Group group = groupId == null ? null : groups.get(groupId);
            if (group == null) {
                return false;
            }
            List<String> targets = new ArrayList<>();
            if (toMembers == null || toMembers.length == 0) {
                targets.addAll(group.members);
            } else {
                for (String member : toMembers) {
                    if (group.members.contains(member)) {
                        targets.add(member);
                    }
                }
            }
            groupNotice(group, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO, ADMIN,
                    data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8), targets, notes);
        }
        postAll(notes);
        return true;
    }

    /** Runs r on the Android main thread. */
    public static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A snapshot of one group. */
    public static final class GroupInfo {
        private final String groupId;
        private final String groupType;
        private final String groupName;
        private final String owner;
        private final List<String> members;
        private final long createTime;

        GroupInfo(Group group) {
            this.groupId = group.id;
            this.groupType = group.type;
            this.groupName = group.name;
            this.owner = group.owner;
            this.members = Collections.unmodifiableList(new ArrayList<>(group.members));
            this.createTime = group.createTime;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupType() {
            return groupType;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getOwner() {
            return owner;
        }

        /** Members in joining order. */
        public List<String> getMembers() {
            return members;
        }

        /** Seconds since the epoch. */
        public long getCreateTime() {
            return createTime;
        }
    }

    // ------------------------------------------------------------------ state

    private static final class Account {
        final String id;
        String nickName = "";
        String faceUrl = "";
        final Set<String> sigs = new HashSet<>();
        final Set<String> expiredSigs = new HashSet<>();
        final Map<String, ConvStore> convs = new LinkedHashMap<>();
        /** Friend identifier to friend group. */
        final Map<String, String> friends = new LinkedHashMap<>();
        /** Stored messages that reached the account while it was offline. */
        final List<TIMMessage> pending = new ArrayList<>();

        Account(String id) {
            this.id = id;
        }
    }

    private static final class ConvStore {
        final TIMConversationType type;
        final String peer;
        final List<TIMMessage> messages = new ArrayList<>();
        long lastSeq;
        long readSeq;
        /** Left out of the conversation list until the next message. */
        boolean hidden;

        ConvStore(TIMConversationType type, String peer) {
            this.type = type;
            this.peer = peer;
        }

        TIMMessage newest() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    private static final class Group {
        final String id;
        final String type;
        final String name;
        final String owner;
        final Set<String> members = new LinkedHashSet<>();
        final long createTime = System.currentTimeMillis() / 1000;

        Group(String id, String type, String name, String owner) {
            this.id = id;
            this.type = type == null ? GROUP_PUBLIC : type;
            this.name = name == null ? "" : name;
            this.owner = owner;
        }

        /** Live-room groups keep no messages and reach only logged-in members. */
        boolean isLive() {
            return GROUP_AVCHATROOM.equals(type) || GROUP_BCHATROOM.equals(type);
        }
    }

    private static Account account(String identifier) {
        Account account = accounts.get(identifier);
        if (account == null) {
            account = new Account(identifier);
            accounts.put(identifier, account);
        }
        return account;
    }

    private static TIMUserProfile profile(String identifier) {
        Account account = identifier == null ? null : accounts.get(identifier);
        return account == null ? new TIMUserProfile(identifier == null ? "" : identifier, "", "")
                : new TIMUserProfile(account.id, account.nickName, account.faceUrl);
    }

    private static Group newGroup(String groupId, String type, String name, String owner) {
        String id = groupId;
        if (id == null || id.isEmpty()) {
            do {
                id = "@TGS#" + (++lastGroupNum);
            } while (groups.containsKey(id));
        }
        Group group = new Group(id, type, name, owner);
        if (owner != null) {
            account(owner);
            group.members.add(owner);
        }
        groups.put(id, group);
        return group;
    }

    private static String key(TIMConversationType type, String peer) {
        return type.name() + "/" + peer;
    }

    private static ConvStore store(Account account, TIMConversationType type, String peer, boolean create) {
        String key = key(type, peer);
        ConvStore store = account.convs.get(key);
        if (store == null && create) {
            store = new ConvStore(type, peer);
            account.convs.put(key, store);
        }
        return store;
    }

    /** The store of the conversation for the user logged in on its client, or null. */
    private static ConvStore store(TIMConversation conv) {
        String self = conv.client.loginUser;
        if (self == null || conv.type == null || conv.peer == null) {
            return null;
        }
        Account account = accounts.get(self);
        return account == null ? null : store(account, conv.type, conv.peer, false);
    }

    private static ConvStore storeOf(TIMMessage msg) {
        if (msg.owner == null || msg.convType == null || msg.seq == 0) {
            return null;
        }
        Account account = accounts.get(msg.owner);
        return account == null ? null : store(account, msg.convType, msg.convPeer, false);
    }

    // ------------------------------------------------------------------ posting to the main thread

    private static void postAll(List<Runnable> notes) {
        if (notes.isEmpty()) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable note : notes) {
            handler.post(note);
        }
    }

    private static void fail(List<Runnable> notes, final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) {
            notes.add(() -> cb.onError(code, desc));
        }
    }

    private static <T> void fail(List<Runnable> notes, final TIMValueCallBack<T> cb, final int code, final String desc) {
        if (cb != null) {
            notes.add(() -> cb.onError(code, desc));
        }
    }

    private static void ok(List<Runnable> notes, final TIMCallBack cb) {
        if (cb != null) {
            notes.add(cb::onSuccess);
        }
    }

    private static <T> void ok(List<Runnable> notes, final TIMValueCallBack<T> cb, final T value) {
        if (cb != null) {
            notes.add(() -> cb.onSuccess(value));
        }
    }

    /** Error of a call that needs an initialised client with a logged-in user, or 0. */
    private static int checkClient(TIMManager client) {
        if (!client.inited) {
            return ERR_SDK_NOT_INITIALIZED;
        }
        return client.loginUser == null ? ERR_SDK_NOT_LOGGED_IN : 0;
    }

    private static String describe(int code) {
        switch (code) {
            case ERR_SDK_NOT_INITIALIZED:
                return "sdk not initialized";
            case ERR_SDK_NOT_LOGGED_IN:
                return "not logged in";
            default:
                return "error " + code;
        }
    }

    private static void log(final TIMManager client, List<Runnable> notes, final String msg) {
        final TIMSdkConfig config = client.sdkConfig;
        if (config == null) {
            return;
        }
        if (config.isLogPrint()) {
            Log.i(TAG, msg);
        }
        final TIMLogListener listener = config.getLogListener();
        if (listener != null) {
            notes.add(() -> listener.log(4, TAG, msg));
        }
    }

    private static TIMUserStatusListener statusListener(TIMManager client) {
        TIMUserConfig config = client.getUserConfig();
        return config == null ? null : config.getUserStatusListener();
    }

    // ------------------------------------------------------------------ login

    static void login(TIMManager client, String identifier, String userSig, TIMCallBack cb) {
        List<Runnable> notes = new ArrayList<>();
        List<TIMMessage> pending = null;
        synchronized (LOCK) {
            Object[] rejection = identifier == null ? null : loginRejections.remove(identifier);
            Account account = identifier == null ? null : accounts.get(identifier);
            if (!client.inited) {
                fail(notes, cb, ERR_SDK_NOT_INITIALIZED, describe(ERR_SDK_NOT_INITIALIZED));
            } else if (identifier == null || identifier.isEmpty()) {
                fail(notes, cb, ERR_INVALID_PARAMETERS, "empty identifier");
            } else if (rejection != null) {
                fail(notes, cb, (Integer) rejection[0], (String) rejection[1]);
            } else if (account == null || userSig == null || !account.sigs.contains(userSig)) {
                if (account != null && account.expiredSigs.contains(userSig)) {
                    fail(notes, cb, ERR_USER_SIG_EXPIRED, "user sig expired");
                } else {
                    fail(notes, cb, ERR_USER_SIG_INVALID, "user sig invalid for " + identifier);
                }
            } else {
                if (client.loginUser != null && !client.loginUser.equals(identifier)) {
                    signOff(client);
                }
                TIMManager other = online.get(identifier);
                if (other != null && other != client) {
                    other.loginUser = null;
                    forceOffline(other, identifier, notes);
                }
                online.put(identifier, client);
                client.loginUser = identifier;
                log(client, notes, "login " + identifier);
                ok(notes, cb);
                if (!account.pending.isEmpty()) {
                    pending = new ArrayList<>(account.pending);
                    account.pending.clear();
                    for (TIMMessage m : pending) {
                        m.conversation = new TIMConversation(client, m.convType, m.convPeer);
                    }
                }
            }
        }
        if (pending != null) {
            notes.add(newMessages(client, identifier, pending));
        }
        postAll(notes);
    }

    static void logout(TIMManager client, TIMCallBack cb) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            if (client.loginUser != null) {
                log(client, notes, "logout " + client.loginUser);
                signOff(client);
            }
            ok(notes, cb);
        }
        postAll(notes);
    }

    /** Logs the client's user out without telling anyone; live-room groups lose the user. */
    static void signOff(TIMManager client) {
        synchronized (LOCK) {
            String identifier = client.loginUser;
            if (identifier == null) {
                return;
            }
            client.loginUser = null;
            if (online.get(identifier) == client) {
                online.remove(identifier);
                for (Group group : groups.values()) {
                    if (group.isLive() && !identifier.equals(group.owner)) {
                        group.members.remove(identifier);
                    }
                }
            }
        }
    }

    private static void forceOffline(final TIMManager client, String identifier, List<Runnable> notes) {
        log(client, notes, "force offline " + identifier);
        notes.add(() -> {
            TIMUserStatusListener l = statusListener(client);
            if (l != null) {
                l.onForceOffline();
            }
        });
    }

    // ------------------------------------------------------------------ messages

    private static String nextMsgId() {
        return "msg-" + (++lastMsgId);
    }

    private static TIMMessage serverMessage(String sender, TIMElem[] elems) {
        if (elems == null || elems.length == 0) {
            return null;
        }
        TIMMessage src = new TIMMessage();
        for (TIMElem elem : elems) {
            src.addElement(elem);
        }
        try {
            for (TIMElem elem : src.elems) {
                elem.upload();
            }
        } catch (IOException e) {
            Log.w(TAG, "post: " + e.getMessage());
            return null;
        }
        src.sender = sender;
        src.msgId = nextMsgId();
        src.timestamp = System.currentTimeMillis() / 1000;
        src.status = TIMMessageStatus.SendSucc;
        return src;
    }

    private static TIMCustomElem customElem(String data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8));
        return elem;
    }

    private static TIMTextElem textElem(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return elem;
    }

    private static TIMMessage copyFor(String owner, TIMMessage src, TIMConversationType type, String peer) {
        TIMMessage m = new TIMMessage();
        for (TIMElem elem : src.elems) {
            m.elems.add(elem.copyForReceiver());
        }
        m.msgId = src.msgId;
        m.sender = src.sender;
        m.timestamp = src.timestamp;
        m.status = TIMMessageStatus.SendSucc;
        m.owner = owner;
        m.convType = type;
        m.convPeer = peer;
        return m;
    }

    /** Adds the message to its owner's conversation (once). */
    private static void keep(TIMMessage m) {
        ConvStore store = store(account(m.owner), m.convType, m.convPeer, true);
        store.hidden = false;
        if (store.messages.contains(m)) {
            return;
        }
        m.seq = ++store.lastSeq;
        store.messages.add(m);
    }

    /** Hands the message to the owner's client, or keeps it for the next login when kept is true. */
    private static void route(TIMMessage m, boolean kept, List<Runnable> notes) {
        TIMManager client = online.get(m.owner);
        if (client != null) {
            m.conversation = new TIMConversation(client, m.convType, m.convPeer);
            notes.add(newMessages(client, m.owner, Collections.singletonList(m)));
        } else if (kept) {
            account(m.owner).pending.add(m);
        }
    }

    private static Runnable newMessages(final TIMManager client, final String owner, final List<TIMMessage> msgs) {
        return () -> {
            if (!owner.equals(client.loginUser)) {
                return;
            }
            List<TIMMessage> list = new ArrayList<>(msgs);
            for (TIMMessageListener l : client.messageListeners) {
                if (l.onNewMessages(list)) {
                    break;
                }
            }
        };
    }

    private static void deliverGroup(String from, Group group, TIMMessage src, TIMMessage senderCopy,
                                     List<Runnable> notes) {
        boolean kept = !group.isLive();
        for (String member : new ArrayList<>(group.members)) {
            if (member.equals(from)) {
                continue;
            }
            TIMMessage m = copyFor(member, src, TIMConversationType.Group, group.id);
            if (kept) {
                keep(m);
            }
            route(m, kept, notes);
        }
        if (senderCopy != null && kept) {
            keep(senderCopy);
        }
    }

    private static void deliverC2C(String from, String to, TIMMessage src, TIMMessage senderCopy,
                                   List<Runnable> notes) {
        account(from);
        account(to);
        if (senderCopy == null) {
            senderCopy = copyFor(from, src, TIMConversationType.C2C, to);
        }
        keep(senderCopy);
        if (!from.equals(to)) {
            TIMMessage m = copyFor(to, src, TIMConversationType.C2C, from);
            keep(m);
            route(m, true, notes);
        }
    }

    private static void groupNotice(Group group, TIMGroupSystemElemType subtype, String opUser, byte[] data,
                                    Collection<String> targets, List<Runnable> notes) {
        boolean kept = !group.isLive();
        TIMGroupSystemElem elem = new TIMGroupSystemElem(group.id, subtype, opUser, data);
        String msgId = nextMsgId();
        long now = System.currentTimeMillis() / 1000;
        for (String target : targets) {
            TIMMessage m = new TIMMessage();
            m.elems.add(elem);
            m.msgId = msgId;
            m.sender = opUser;
            m.timestamp = now;
            m.status = TIMMessageStatus.SendSucc;
            m.owner = target;
            m.convType = TIMConversationType.System;
            m.convPeer = SYSTEM_PEER;
            if (kept) {
                keep(m);
            }
            route(m, kept, notes);
        }
    }

    static void send(TIMConversation conv, final TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        List<Runnable> notes = new ArrayList<>();
        List<Runnable> deliveries = new ArrayList<>();
        synchronized (LOCK) {
            int code = checkClient(conv.client);
            String desc = describe(code);
            String self = conv.client.loginUser;
            if (code == 0 && (msg == null || msg.getElementCount() == 0 || conv.peer == null
                    || conv.peer.isEmpty()
                    || (conv.type != TIMConversationType.C2C && conv.type != TIMConversationType.Group))) {
                code = ERR_INVALID_PARAMETERS;
                desc = "empty message or bad conversation";
            }
            Group group = null;
            if (code == 0 && conv.type == TIMConversationType.Group) {
                group = groups.get(conv.peer);
                if (group == null) {
                    code = ERR_GROUP_NOT_FOUND;
                    desc = "group not found: " + conv.peer;
                } else if (!group.members.contains(self)) {
                    code = ERR_NO_PERMISSION;
                    desc = "not a member of " + conv.peer;
                }
            }
            if (code == 0) {
                try {
                    for (TIMElem elem : msg.elems) {
                        elem.upload();
                    }
                } catch (IOException e) {
                    code = ERR_INVALID_PARAMETERS;
                    desc = e.getMessage();
                }
            }
            if (code != 0) {
                if (msg != null) {
                    msg.status = TIMMessageStatus.SendFail;
                }
                fail(notes, cb, code, desc);
            } else {
                if (msg.msgId.isEmpty()) {
                    msg.msgId = nextMsgId();
                }
                msg.sender = self;
                msg.owner = self;
                msg.timestamp = System.currentTimeMillis() / 1000;
                msg.status = TIMMessageStatus.SendSucc;
                msg.convType = conv.type;
                msg.convPeer = conv.peer;
                msg.conversation = conv;
                if (group != null) {
                    deliverGroup(self, group, msg, msg, deliveries);
                } else {
                    deliverC2C(self, conv.peer, msg, msg, deliveries);
                }
                ok(notes, cb, msg);
            }
        }
        notes.addAll(deliveries);
        postAll(notes);
    }

    // ------------------------------------------------------------------ conversations

    static List<TIMConversation> conversationList(TIMManager client) {
        synchronized (LOCK) {
            List<TIMConversation> list = new ArrayList<>();
            Account account = client.loginUser == null ? null : accounts.get(client.loginUser);
            if (account == null) {
                return list;
            }
            List<ConvStore> stores = new ArrayList<>();
            for (ConvStore store : account.convs.values()) {
                if (!store.hidden && !store.messages.isEmpty()) {
                    stores.add(store);
                }
            }
            Collections.sort(stores, (a, b) -> Long.compare(b.newest().timestamp, a.newest().timestamp));
            for (ConvStore store : stores) {
                list.add(new TIMConversation(client, store.type, store.peer));
            }
            return list;
        }
    }

    static boolean deleteConversation(TIMManager client, TIMConversationType type, String peer, boolean withMessages) {
        synchronized (LOCK) {
            Account account = client.loginUser == null ? null : accounts.get(client.loginUser);
            if (account == null || type == null || peer == null) {
                return false;
            }
            ConvStore store = store(account, type, peer, false);
            if (store == null) {
                return false;
            }
            if (withMessages) {
                account.convs.remove(key(type, peer));
                for (TIMMessage m : store.messages) {
                    m.status = TIMMessageStatus.HasDeleted;
                }
                account.pending.removeAll(store.messages);
            } else {
                store.hidden = true;
            }
            return true;
        }
    }

    static long unreadCount(TIMConversation conv) {
        synchronized (LOCK) {
            ConvStore store = store(conv);
            if (store == null) {
                return 0;
            }
            long count = 0;
            for (TIMMessage m : store.messages) {
                if (m.seq > store.readSeq && !m.isSelf()) {
                    count++;
                }
            }
            return count;
        }
    }

    static void setReadMessage(TIMConversation conv, TIMMessage upTo, TIMCallBack cb) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            int code = checkClient(conv.client);
            if (code != 0) {
                fail(notes, cb, code, describe(code));
            } else {
                ConvStore store = store(conv);
                if (store != null) {
                    if (upTo != null && upTo.seq > 0 && store.messages.contains(upTo)) {
                        store.readSeq = Math.max(store.readSeq, upTo.seq);
                    } else {
                        store.readSeq = store.lastSeq;
                    }
                }
                ok(notes, cb);
            }
        }
        postAll(notes);
    }

    static TIMMessage lastMessage(TIMConversation conv) {
        synchronized (LOCK) {
            ConvStore store = store(conv);
            TIMMessage m = store == null ? null : store.newest();
            if (m != null && m.conversation == null) {
                m.conversation = conv;
            }
            return m;
        }
    }

    static void history(TIMConversation conv, int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            int code = checkClient(conv.client);
            if (code != 0) {
                fail(notes, cb, code, describe(code));
            } else {
                List<TIMMessage> result = new ArrayList<>();
                ConvStore store = store(conv);
                if (store != null) {
                    long before = lastMsg != null && lastMsg.seq > 0 && store.messages.contains(lastMsg)
                            ? lastMsg.seq : Long.MAX_VALUE;
                    for (int i = store.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                        TIMMessage m = store.messages.get(i);
                        if (m.seq < before) {
                            if (m.conversation == null) {
                                m.conversation = conv;
                            }
                            result.add(m);
                        }
                    }
                }
                ok(notes, cb, result);
            }
        }
        postAll(notes);
    }

    static void deleteMessages(TIMConversation conv, TIMCallBack cb) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            int code = checkClient(conv.client);
            if (code != 0) {
                fail(notes, cb, code, describe(code));
            } else {
                ConvStore store = store(conv);
                if (store != null) {
                    for (TIMMessage m : store.messages) {
                        m.status = TIMMessageStatus.HasDeleted;
                    }
                    accounts.get(conv.client.loginUser).pending.removeAll(store.messages);
                    store.messages.clear();
                    store.readSeq = store.lastSeq;
                }
                ok(notes, cb);
            }
        }
        postAll(notes);
    }

    static TIMConversation conversationOf(TIMMessage msg) {
        synchronized (LOCK) {
            if (msg.conversation == null && msg.convType != null) {
                TIMManager client = online.get(msg.owner);
                msg.conversation = new TIMConversation(client != null ? client : TIMManager.getInstance(),
                        msg.convType, msg.convPeer);
            }
            return msg.conversation;
        }
    }

    static void senderProfile(TIMMessage msg, TIMValueCallBack<TIMUserProfile> cb) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            String sender = msg.sender;
            if (sender.isEmpty()) {
                sender = msg.owner != null ? msg.owner : TIMManager.getInstance().loginUser;
            }
            if (sender == null) {
                fail(notes, cb, ERR_SDK_NOT_LOGGED_IN, describe(ERR_SDK_NOT_LOGGED_IN));
            } else {
                ok(notes, cb, profile(sender));
            }
        }
        postAll(notes);
    }

    static boolean isRead(TIMMessage msg) {
        synchronized (LOCK) {
            if (msg.isSelf()) {
                return true;
            }
            ConvStore store = storeOf(msg);
            return store == null || msg.seq <= store.readSeq;
        }
    }

    static boolean removeMessage(TIMMessage msg) {
        synchronized (LOCK) {
            ConvStore store = storeOf(msg);
            if (store == null || !store.messages.remove(msg)) {
                return false;
            }
            accounts.get(msg.owner).pending.remove(msg);
            msg.status = TIMMessageStatus.HasDeleted;
            return true;
        }
    }

    // ------------------------------------------------------------------ groups

    static void createGroup(TIMManager client, TIMGroupManager.CreateGroupParam param, TIMValueCallBack<String> cb) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            int code = checkClient(client);
            String self = client.loginUser;
            if (code != 0) {
                fail(notes, cb, code, describe(code));
            } else if (param == null || param.getGroupType() == null || param.getGroupType().isEmpty()) {
                fail(notes, cb, ERR_INVALID_PARAMETERS, "no group type");
            } else if (param.getGroupId() != null && groups.containsKey(param.getGroupId())) {
                if (self.equals(groups.get(param.getGroupId()).owner)) {
                    fail(notes, cb, ERR_GROUP_ID_IN_USE_BY_SELF, "group id already used by you");
                } else {
                    fail(notes, cb, ERR_GROUP_ID_IN_USE, "group id already used");
                }
            } else {
                Group group = newGroup(param.getGroupId(), param.getGroupType(), param.getGroupName(), self);
                ok(notes, cb, group.id);
            }
        }
        postAll(notes);
    }

    static void joinGroup(TIMManager client, String groupId, TIMCallBack cb) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            int code = checkClient(client);
            Group group = groupId == null ? null : groups.get(groupId);
            if (code != 0) {
                fail(notes, cb, code, describe(code));
            } else if (group == null) {
                fail(notes, cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
            } else {
                group.members.add(client.loginUser);
                ok(notes, cb);
            }
        }
        postAll(notes);
    }

    static void quitGroup(TIMManager client, String groupId, TIMCallBack cb) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            int code = checkClient(client);
            Group group = groupId == null ? null : groups.get(groupId);
            if (code != 0) {
                fail(notes, cb, code, describe(code));
            } else if (group == null) {
                fail(notes, cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
            } else if (!group.members.remove(client.loginUser)) {
                fail(notes, cb, ERR_NO_PERMISSION, "not a member of " + groupId);
            } else {
                ok(notes, cb);
            }
        }
        postAll(notes);
    }

    static void deleteGroup(TIMManager client, String groupId, TIMCallBack cb) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            int code = checkClient(client);
            String self = client.loginUser;
            Group group = groupId == null ? null : groups.get(groupId);
            if (code != 0) {
                fail(notes, cb, code, describe(code));
            } else if (group == null) {
                fail(notes, cb, ERR_GROUP_NOT_FOUND, "group not found: " + groupId);
            } else if (!self.equals(group.owner)) {
                fail(notes, cb, ERR_NO_PERMISSION, "only the owner deletes " + groupId);
            } else {
                groups.remove(groupId);
                List<String> others = new ArrayList<>(group.members);
                others.remove(self);
                ok(notes, cb);
                groupNotice(group, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, self, null, others, notes);
            }
        }
        postAll(notes);
    }

    // ------------------------------------------------------------------ profiles and friends

    static void selfProfile(TIMManager client, TIMValueCallBack<TIMUserProfile> cb) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            int code = checkClient(client);
            if (code != 0) {
                fail(notes, cb, code, describe(code));
            } else {
                ok(notes, cb, profile(client.loginUser));
            }
        }
        postAll(notes);
    }

    static void modifySelfProfile(TIMManager client, Map<String, Object> values, TIMCallBack cb) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            int code = checkClient(client);
            if (code != 0) {
                fail(notes, cb, code, describe(code));
            } else {
                Account account = account(client.loginUser);
                if (values != null) {
                    Object nick = values.get("Tag_Profile_IM_Nick");
                    if (nick != null) {
                        account.nickName = String.valueOf(nick);
                    }
                    Object image = values.get("Tag_Profile_IM_Image");
                    if (image != null) {
                        account.faceUrl = String.valueOf(image);
                    }
                }
                ok(notes, cb);
            }
        }
        postAll(notes);
    }

    static void usersProfile(TIMManager client, List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            int code = checkClient(client);
            if (code != 0) {
                fail(notes, cb, code, describe(code));
            } else {
                List<TIMUserProfile> profiles = new ArrayList<>();
                if (identifiers != null) {
                    for (String identifier : identifiers) {
                        profiles.add(profile(identifier));
                    }
                }
                ok(notes, cb, profiles);
            }
        }
        postAll(notes);
    }

    static void friendList(TIMManager client, TIMValueCallBack<List<TIMFriend>> cb) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            int code = checkClient(client);
            if (code != 0) {
                fail(notes, cb, code, describe(code));
            } else {
                List<TIMFriend> friends = new ArrayList<>();
                for (Map.Entry<String, String> e : account(client.loginUser).friends.entrySet()) {
                    friends.add(new TIMFriend(e.getKey(), e.getValue(), profile(e.getKey())));
                }
                ok(notes, cb, friends);
            }
        }
        postAll(notes);
    }

    static void addFriend(TIMManager client, TIMFriendRequest request, TIMValueCallBack<TIMFriendResult> cb) {
        List<Runnable> notes = new ArrayList<>();
        synchronized (LOCK) {
            int code = checkClient(client);
            String self = client.loginUser;
            String peer = request == null ? null : request.getIdentifier();
            if (code != 0) {
                fail(notes, cb, code, describe(code));
            } else if (peer == null || peer.isEmpty() || peer.equals(self)) {
                fail(notes, cb, ERR_INVALID_PARAMETERS, "cannot add " + peer);
            } else {
                Account me = account(self);
                Account other = account(peer);
                if (!me.friends.containsKey(peer)) {
                    me.friends.put(peer, request.getFriendGroup());
                }
                if (!other.friends.containsKey(self)) {
                    other.friends.put(self, "");
                }
                ok(notes, cb, new TIMFriendResult(peer, 0, ""));
            }
        }
        postAll(notes);
    }

    // ------------------------------------------------------------------ files

    /** Copies a sender's file into the server's store; the stored file's name is its uuid. */
    static File storeFile(String path) throws IOException {
        File src = path == null || path.isEmpty() ? null : new File(path);
        if (src == null || !src.isFile()) {
            throw new IOException("file not found: " + path);
        }
        File dir;
        synchronized (LOCK) {
            if (fileDir == null) {
                fileDir = new File(System.getProperty("java.io.tmpdir"), "local-im-server-files");
            }
            dir = fileDir;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        File dst = new File(dir, UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? name.substring(dot) : ""));
        Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return dst;
    }

    /** Copies a stored file to path; the callback comes on the main thread. */
    static void download(File stored, String path, TIMCallBack cb) {
        List<Runnable> notes = new ArrayList<>();
        if (stored == null || !stored.isFile() || path == null || path.isEmpty()) {
            fail(notes, cb, ERR_INVALID_PARAMETERS, "nothing to download to " + path);
        } else {
            try {
                File dst = new File(path);
                File parent = dst.getAbsoluteFile().getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                Files.copy(stored.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
                ok(notes, cb);
            } catch (IOException e) {
                fail(notes, cb, ERR_INVALID_PARAMETERS, e.getMessage());
            }
        }
        postAll(notes);
    }
}
