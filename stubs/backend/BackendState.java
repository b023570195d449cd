/*
 * Part of the backend stand-in (see BackendServer): its in-memory state, seeded from seed.json.
 */
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class BackendState {
    /** An account and its profile. */
    public static final class User {
        public int uid;
        public String phone;
        public String password;
        public String nickname;
        public String avatar;
        public String sex;
        public String sign;
        public int level;
        public long coin;
        /** "platform:openid" of a third-party login, or null */
        public String openKey;
    }

    /** The app version the update check answers. */
    public static final class Version {
        public String code;
        public String apk;
        public String destxt;
    }

    static final class Seed {
        List<User> users = new ArrayList<>();
        String bootImage;
        Version version;
    }

    public final String host;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, String> tokens = new LinkedHashMap<>();
    public String bootImage;
    public Version version;

    // ---- live-room extras shared between the areas' Api classes ----
    /** follower uid -> the uids it follows (what a follow writes; the PK picker's followed tab reads it) */
    public final Map<Integer, Set<Integer>> follows = new HashMap<>();
    /** anchor uid -> its opponent while a PK runs (PkApi writes it; a room's entry data reads it) */
    public final Map<Integer, Integer> pkPeers = new HashMap<>();
    /** password -> a room red packet with parts left, as the app's RedpacketModel (GiftApi writes it) */
    public final Map<String, Map<String, Object>> roomRedpackets = new LinkedHashMap<>();
    /** the socket.io server (SocketServer), e.g. http://127.0.0.1:40123; null until it runs */
    public String socketHost;
    private int nextUid = 100000;

    private BackendState(String host) {
        this.host = host;
    }

    static BackendState seeded(String host) throws IOException {
        BackendState state = new BackendState(host);
        try (InputStream in = BackendState.class.getResourceAsStream("seed.json")) {
            Seed seed = new Gson().fromJson(new String(BackendServer.readAll(in), StandardCharsets.UTF_8), Seed.class);
            for (User user : seed.users) {
                state.users.put(user.uid, user);
                state.nextUid = Math.max(state.nextUid, user.uid + 1);
            }
            state.bootImage = seed.bootImage;
            state.version = seed.version;
        }
        return state;
    }

    public User userByAccount(String account) {
        for (User user : users.values()) {
            if (account.equals(user.phone) || account.equals(String.valueOf(user.uid))) {
                return user;
            }
        }
        return null;
    }

    public User newUser(String nickname, String avatar, String sex) {
        User user = new User();
        user.uid = nextUid++;
        user.nickname = nickname;
        user.avatar = avatar;
        user.sex = sex;
        user.sign = "";
        user.level = 1;
        users.put(user.uid, user);
        return user;
    }

    /** A new token for the user, which replaces the old one. */
    public String issueToken(int uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(uid, token);
        return token;
    }

    /** The user whose userId and token the request carries (the app's common parameters). */
    public User session(BackendServer.Request request) throws BackendServer.ApiError {
        String uid = request.opt("userId", request.opt("uid", ""));
        String token = request.opt("token", "");
        try {
            int id = Integer.parseInt(uid);
            if (!token.isEmpty() && token.equals(tokens.get(id)) && users.containsKey(id)) {
                return users.get(id);
            }
        } catch (NumberFormatException ignored) {
            // not a user id: no session
        }
        throw new BackendServer.ApiError(401, "登录已失效，请重新登录");
    }
}
