/*
 * Connects to the socket server's /buyGrab namespace and keeps one shared session through the
 * singleton returned by getInstance(). onCreateSocket builds the socket, signs every transport
 * request with an Authorization header from authContent, and registers the lifecycle listeners.
 * Those listeners keep isAuthed and connectCount up to date. Only the server's "authenticated"
 * event opens the gate that createRoom, joinRoom and leaveRoom check. sendGift sends its message
 * whenever a socket exists. closeSocket tears the session down, and onCreateSocket must run again
 * before anything more is sent.
 */
package com.galmeto.base.widget;

import android.text.TextUtils;
import android.util.Log;

import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.AppUtil;
import com.galmeto.base.BaseApplication;
import com.galmeto.base.encrypt.Encryption;
import com.galmeto.base.encrypt.Md5;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketIOUtils {
    /**
     * Digit table for _10_to_62: the value of each base-62 digit is its index in this array.
     */
    private static char[] charSet = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ".toCharArray();

    private Socket mSocket;
    /**
     * Counts reconnect attempts since the last connect, onCreateSocket or closeSocket; it is only
     * used in log output.
     */
    private int connectCount;
    /**
     * Set true only by the "authenticated" event; cleared on disconnect, on connect error, on
     * every reconnect attempt and in closeSocket.
     */
    private boolean isAuthed;
    private RefreshMemberListener refreshMemberListener;
    private AuthListener authListener;
    public static final String EVENT_CREATE_ROOM = "createRoom";
    public static final String EVENT_JOIN_ROOM = "join";
    public static final String EVENT_REFRESH_MEMBER_LIST = "refreshMemberList";
    /**
     * 是否使用socket 的开关
     */
    public static boolean isUseSocket = true;
    //缓存已加入的房间Id，用于决定是否刷新成员列表
    private Map<String, String> roomListMap = new HashMap<>();

    public void setRefreshMemberListener(RefreshMemberListener refreshMemberListener) {
        this.refreshMemberListener = refreshMemberListener;
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    public SocketIOUtils() {

    }

    public boolean getAuthed() {
        // All three conditions must hold, so this turns false as soon as closeSocket nulls the
        // socket or the transport drops, even while isAuthed is still true.
        return mSocket != null && mSocket.connected() && isAuthed;
    }

    /**
     * Holder idiom: the JVM creates the instance when SocketIOUtilsHolder is first initialised,
     * which happens on the first call here.
     */
    public static SocketIOUtils getInstance() {
        return SocketIOUtilsHolder.instance;
    }

    private static class SocketIOUtilsHolder {
        private static SocketIOUtils instance = new SocketIOUtils();
    }

    public Socket getmSocket() {
        return mSocket;
    }

    /**
     * Namespace path that onCreateSocket appends to the configured host.
     */
    public final String buyGrab = "/buyGrab";

    /**
     * create a new socket
     */
    public void onCreateSocket(String uid, String token) {
        try {
            // With an empty host nothing is created and mSocket keeps whatever value it had.
            if (!TextUtils.isEmpty(EnvironmentConfig.HOST_SOCKET)) {
                connectCount = 0;
                mSocket = IO.socket(EnvironmentConfig.HOST_SOCKET + buyGrab);
                // The manager fires this event for each transport it opens, so the header hook is
                // attached to every transport, including ones opened when reconnecting.
                mSocket.io().on(Manager.EVENT_TRANSPORT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Transport transport = (Transport) args[0];
                        transport.on(Transport.EVENT_REQUEST_HEADERS, new Emitter.Listener() {
                            @Override
                            public void call(Object... args) {
                                Map<String, List<String>> headers = (Map<String, List<String>>) args[0];
                                // The signature is recomputed on every request; uid must parse as
                                // a long or Long.valueOf throws NumberFormatException, and if
                                // authContent fails the header list holds null.
                                String sig = authContent(Long.valueOf(uid), token);
                                // modify request headers
                                headers.put("Authorization", Arrays.asList(sig));
                            }
                        });
                    }
                });
                LogUtil.log("socket-开始连接" + EnvironmentConfig.HOST_SOCKET);
                mSocket.connect();
                mSocket.on("connect", onConnect);
                mSocket.on("disconnect", onDisconnect);
                mSocket.on("connect_error", onConnectError);
                mSocket.on("connect_timeout", onConnectTimeoutError);
                // All four reconnect-state events share one listener that only logs.
                mSocket.on("reconnect", onConnectPing);//对应reconnect
                mSocket.on("reconnect_error", onConnectPing);
                mSocket.on("reconnect_failed", onConnectPing);
                mSocket.on("reconnecting", onConnectPing);
                // Reconnect attempts get their own listener because they drop the auth state and
                // may shut the socket down.
                mSocket.on("reconnect_attempt", reconnectAttempt);
                mSocket.on(EVENT_REFRESH_MEMBER_LIST, onRefreshMemberList);
                // This is the only event that sets isAuthed, so the room methods do nothing until
                // the server emits it.
                mSocket.on("authenticated", onAuthenticated);
                mSocket.on("disconnect_request", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        LogUtil.log("服务端要你断开连接");
                    }
                });
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void createRoom(String roomNum) {
        if (getAuthed()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("rid", roomNum);
                // "1" the first time a room id is seen since the last leaveRoom, "0" afterwards;
                // e.g. createRoom("A") sends "1", then joinRoom("A") sends "0".
                obj.put("refresh", roomListMap.containsKey(roomNum) ? "0" : "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.log("socket创建房间消息" + obj.toString());
            if (mSocket != null) {
                mSocket.emit(EVENT_CREATE_ROOM, obj);
            }
            // The room is recorded only when authenticated, so a call made before auth neither
            // sends anything nor affects the later refresh flag.
            roomListMap.put(roomNum, "joined");
        }
    }

    /**
     * Same payload as createRoom but sent as the "join" event; both methods share roomListMap, so
     * a room seen by either gets "0" next time.
     */
    public void joinRoom(String roomNum) {
        if (getAuthed()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("rid", roomNum);
                obj.put("refresh", roomListMap.containsKey(roomNum) ? "0" : "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.log("socket加入房间消息" + obj.toString());
            if (mSocket != null) {
                mSocket.emit(EVENT_JOIN_ROOM, obj);
            }
            roomListMap.put(roomNum, "joined");
        }
    }

    public void leaveRoom(String roomId, String rid, String uid) {
        // Cleared before the auth check, so even an unauthenticated leave resets the refresh flag
        // for every room.
        roomListMap.clear();
        if (getAuthed()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("rid", roomId);
                // The rid parameter is sent under key "uid" and the uid parameter under "auid".
                obj.put("uid", rid);
                obj.put("auid", uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mSocket != null) {
                // The server's acknowledgement is only logged.
                mSocket.emit("leave", new Object[]{obj}, new Ack() {
                    @Override
                    public void call(Object... args) {
                        LogUtil.log("socket 离开房间回调");
                        if (args.length > 0) {
                            LogUtil.log("socket 离开房间回调 消息" + args[0].toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Unlike the room methods this is not gated on getAuthed(); it only needs a non-null socket.
     * The first acknowledgement argument, as a string, goes to the listener; an ack with no
     * arguments produces no callback.
     */
    public void sendGift(String auid, String roomNo, String grabId, String num, final GiftListener listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("action", "buyGrab");
            object.put("uid", UserInfoManager.INSTANCE.getUserId());
            object.put("auid", auid);
            object.put("roomNo", roomNo);
            object.put("v", AppUtil.getVersionName(AppCache.getContext()));
            object.put("app", BaseApplication.Companion.getAppId());
            JSONObject extra = new JSONObject();
            extra.put("grabid", grabId);
            extra.put("num", num);
            extra.put("sp", 0);
            object.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mSocket != null) {
            LogUtil.log("SocketIOUtils---发送消息--->" + object.toString());
            mSocket.emit("roomMsg", new Object[]{object}, new Ack() {
                @Override
                public void call(Object... args) {
                    if (args.length > 0) {
                        String msg = args[0].toString();
                        LogUtil.log("SocketIOUtils---收到消息 --->" + msg);
                        if (listener != null) {
                            listener.OnGiftInfo(msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Forwards the first event argument as a string; the payload is dropped when no arguments
     * arrive or no listener is set.
     */
    private Emitter.Listener onRefreshMemberList = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("socket", "socket-刷新成员列表");
            if (args.length > 0) {
                String data = args[0].toString();
                if (refreshMemberListener != null) {
                    refreshMemberListener.onRefreshMember(data);
                }
            }
        }
    };
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Resetting here makes the logged attempt count start over for each outage.
            connectCount = 0;
        }
    };
    private Emitter.Listener onAuthenticated = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.log("socket鉴权通过");
            isAuthed = true;
            if (args.length > 0) {
                LogUtil.log("socket鉴权结果： " + args[0].toString());
            }
            if (authListener != null) {
                authListener.OnAuthed();
            }
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.log("socket断开socket连接回调 ");
            // A later reconnect stays unauthenticated until the server sends "authenticated"
            // again.
            isAuthed = false;
            if (authListener != null) {
                authListener.onDisconnect();
            }
        }
    };
    //连接不上时调用
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            isAuthed = false;
            LogUtil.log("socket--连接 失败" + args[0]);
        }
    };
    //连接超时时调用
    private Emitter.Listener onConnectTimeoutError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.log("socket--连接 超时" + args[0]);
        }
    };
    private Emitter.Listener onConnectPing = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtil.log("socket--连接 onConnectPing...");
        }
    };

    private Emitter.Listener reconnectAttempt = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // If isUseSocket has been switched off, closeSocket disconnects and nulls the socket
            // so reconnecting stops.
            isAuthed = false;
            connectCount++;
            LogUtil.log("socket--开始重连 次数" + connectCount);
            if (!isUseSocket) {
                closeSocket();
            }
        }
    };

    /**
     * Converts by repeated division by 62, pushing each remainder and popping the stack so the
     * most significant digit comes first. Example 125: 125 - 2*62 = 1, then 2 gives remainder 2;
     * the pops give "21". Zero yields an empty string because the loop never runs.
     */
    public static String _10_to_62(long number) {
        Long rest = number;
        Stack<Character> stack = new Stack<Character>();
        StringBuilder result = new StringBuilder(0);
        while (rest != 0) {
            // rest - (rest / 62) * 62 is the remainder, used as the digit index.
            stack.add(charSet[new Long(rest - (rest / 62) * 62).intValue()]);
            rest = rest / 62;
        }
        for (; !stack.isEmpty(); ) {
            result.append(stack.pop());
        }
        return result.toString();
    }

    /**
     * Builds the header value: the MD5 of "uid%token" is passed with the base-62 uid to
     * Encryption.encrytSHA256, and the result is returned as "<base62 uid>_<code>"; any exception
     * yields null.
     */
    private String authContent(long uid, String token) {
        String content = null;
        try {
            String sign = uid + "%" + token;
            sign = Md5.md5(sign);
            String tokenString = _10_to_62(uid);
            //加上签名
            String code = Encryption.encrytSHA256(sign, tokenString);
            content = tokenString + '_' + code;
            return content;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * When mSocket is already null, only isAuthed is reset.
     */
    public void closeSocket() {
        LogUtil.log("socket--执行断开连接");
        isAuthed = false;
        if (mSocket != null) {
            connectCount = 0;
            // Emitted before disconnect so the request goes out while the connection is still
            // open.
            mSocket.emit("disconnect_request");
            mSocket.disconnect();
            // With the field null, getAuthed() is false and the room and gift methods do nothing
            // until onCreateSocket runs again.
            mSocket = null;
        }
    }


    public interface RefreshMemberListener {
        void onRefreshMember(String data);
    }

    public interface GiftListener {
        void OnGiftInfo(String msg);
    }

    /**
     * OnAuthed is driven by the "authenticated" event and onDisconnect by the "disconnect" event.
     */
    public interface AuthListener {
        void OnAuthed();

        void onDisconnect();
    }
}
