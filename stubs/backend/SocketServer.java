/*
 * Part of the backend stand-in (see BackendServer): the room socket channel, the socket.io 1.x/2.x
 * server side (netty-socketio) that the app's socket.io-client 1.0.0 talks to on the namespace
 * "/buyGrab". A connection is let in only with the Authorization header the app computes (the uid in
 * the app's base 62, "_", the HMAC-SHA256 of md5("uid%token") under that base-62 text); it is then
 * told "authenticated". "createRoom" and "join" put it in a room (with refresh "1" the room is sent
 * "refreshMemberList"), "leave" takes it out, and "roomMsg" with action "buyGrab" buys a gift as
 * /q100/sendAndBuyGift does, answering in the acknowledgement.
 */
package backend;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class SocketServer {
    static final String NAMESPACE = "/buyGrab";
    /** The app's base-62 digits, as it writes them. */
    private static final char[] CHARSET = "0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ".toCharArray();
    private static final Gson GSON = new Gson();

    /** The backend whose current state and gift purchases the channel uses. */
    private final BackendServer backend;
    private final SocketIOServer server;
    final String host;

    private SocketServer(BackendServer backend, int port) {
        this.backend = backend;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAuthorizationListener(this::authorized);
        server = new SocketIOServer(config);
        SocketIONamespace namespace = server.addNamespace(NAMESPACE);
        namespace.addConnectListener(client -> {
            Integer uid = uidOf(client.getHandshakeData());
            client.set("uid", uid);
            client.sendEvent("authenticated", "uid " + uid);
        });
        namespace.addEventListener("createRoom", Map.class, (client, data, ack) -> enter(namespace, client, data));
        namespace.addEventListener("join", Map.class, (client, data, ack) -> enter(namespace, client, data));
        namespace.addEventListener("leave", Map.class, (client, data, ack) -> {
            Object rid = data == null ? null : data.get("rid");
            if (rid != null) {
                client.leaveRoom(String.valueOf(rid));
            }
            if (ack.isAckRequested()) {
                ack.sendAckData("left");
            }
        });
        namespace.addEventListener("roomMsg", Map.class, this::roomMsg);
        namespace.addEventListener("disconnect_request", Object.class, (client, data, ack) -> client.disconnect());
        server.start();
        host = "http://127.0.0.1:" + port;
    }

    /** Starts the server on a free port of 127.0.0.1. */
    static SocketServer start(BackendServer backend) throws IOException {
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        return new SocketServer(backend, port);
    }

    void stop() {
        server.stop();
    }

    /** Drops every connection of the channel (the backend starts over). */
    void disconnectAll() {
        for (SocketIOClient client : server.getNamespace(NAMESPACE).getAllClients()) {
            client.disconnect();
        }
    }

    private void enter(SocketIONamespace namespace, SocketIOClient client, Map<?, ?> data) {
        Object rid = data == null ? null : data.get("rid");
        if (rid == null) {
            return;
        }
        String room = String.valueOf(rid);
        client.joinRoom(room);
        if ("1".equals(String.valueOf(data.get("refresh")))) {
            List<Map<String, Object>> members = new ArrayList<>();
            synchronized (backend) {
                BackendState state = backend.state();
                for (SocketIOClient member : namespace.getRoomOperations(room).getClients()) {
                    Integer uid = member.get("uid");
                    BackendState.User user = uid == null ? null : state.users.get(uid);
                    if (user != null) {
                        members.add(CoreApi.map("uid", String.valueOf(user.uid), "nickname", user.nickname,
                                "avatar", user.avatar, "level", user.level));
                    }
                }
            }
            namespace.getRoomOperations(room).sendEvent("refreshMemberList",
                    GSON.toJson(CoreApi.map("data", members, "count", members.size())));
        }
    }

    private void roomMsg(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        Map<String, Object> answer;
        Integer uid = client.get("uid");
        try {
            if (data == null || !"buyGrab".equals(data.get("action"))) {
                throw new BackendServer.ApiError(400, "未知消息");
            }
            Object extraObject = data.get("extra");
            Map<?, ?> extra = extraObject instanceof Map ? (Map<?, ?>) extraObject : null;
            if (extra == null || uid == null) {
                throw new BackendServer.ApiError(400, "参数错误");
            }
            String auid = String.valueOf(data.get("auid"));
            Object result;
            synchronized (backend) {
                BackendState.User user = backend.state().users.get(uid);
                if (user == null) {
                    throw new BackendServer.ApiError(401, "登录已失效，请重新登录");
                }
                result = backend.gifts().buy(user, auid, String.valueOf(extra.get("grabid")),
                        Integer.parseInt(String.valueOf(extra.get("num"))));
            }
            answer = CoreApi.map("code", 200, "message", "", "data", result);
        } catch (BackendServer.ApiError e) {
            answer = CoreApi.map("code", e.code, "message", e.getMessage());
        } catch (RuntimeException e) {
            answer = CoreApi.map("code", 500, "message", String.valueOf(e));
        }
        if (ack.isAckRequested()) {
            ack.sendAckData(GSON.toJson(answer));
        }
    }

    private boolean authorized(HandshakeData handshake) {
        return uidOf(handshake) != null;
    }

    /** The user whose signature the Authorization header carries, or null. */
    private Integer uidOf(HandshakeData handshake) {
        String header = handshake.getHttpHeaders().get("Authorization");
        if (header == null || header.indexOf('_') < 0) {
            return null;
        }
        String prefix = header.substring(0, header.indexOf('_'));
        String code = header.substring(header.indexOf('_') + 1);
        synchronized (backend) {
            for (Map.Entry<Integer, String> session : backend.state().tokens.entrySet()) {
                long uid = session.getKey();
                if (prefix.equals(base62(uid)) && code.equals(sign(uid, session.getValue()))) {
                    return session.getKey();
                }
            }
        }
        return null;
    }

    /** The app's signature of uid and token. */
    static String sign(long uid, String token) {
        try {
            String md5 = hex(MessageDigest.getInstance("MD5").digest((uid + "%" + token).getBytes(StandardCharsets.UTF_8)));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(base62(uid).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(md5.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    static String base62(long number) {
        Stack<Character> stack = new Stack<>();
        StringBuilder result = new StringBuilder();
        for (long rest = number; rest != 0; rest /= 62) {
            stack.push(CHARSET[(int) (rest % 62)]);
        }
        while (!stack.isEmpty()) {
            result.append(stack.pop());
        }
        return result.toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return out.toString();
    }
}
