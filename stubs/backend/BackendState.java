/*
 * Part of the backend stand-in (see BackendServer): its in-memory state, seeded from seed.json.
 */
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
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

        // user centre (UserApi)
        /** birthday, yyyy-MM-dd, or empty */
        public String birthday = "";
        public String constellation = "";
        /** real-name status: "0" not submitted, "1" under review, "2" passed, "3" refused */
        public String authStatus = "0";
        public String familyname = "";
        /** exp gained in the current level */
        public int exp;
        public boolean isMember;
        /** noble level, "0" for none */
        public String vipLevel = "0";
        public boolean wxBound;
        /** an uploaded avatar waiting for review (authenticated users), or null */
        public String pendingAvatar;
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

    // user centre (UserApi): who follows whom, personal blacklists, gifts received, room manager lists
    /** uid -> the users that uid follows */
    public final Map<Integer, Set<Integer>> follows = new LinkedHashMap<>();
    /** uid -> the users that uid has blacklisted, oldest first */
    public final Map<Integer, Set<Integer>> blacklists = new LinkedHashMap<>();
    /** uid -> (giver -> coins the giver gave uid) */
    public final Map<Integer, Map<Integer, Long>> contributions = new LinkedHashMap<>();
    /** anchor uid -> list name ("blacklist", "nowords", "admin") -> the users on the anchor's room list */
    public final Map<Integer, Map<String, Set<Integer>>> roomLists = new LinkedHashMap<>();
    /** feedback and reports (uid, what, when), oldest first */
    public final List<Map<String, Object>> feedbacks = new ArrayList<>();
    public final List<Map<String, Object>> reports = new ArrayList<>();
    /** uid -> the identity the user submitted (name, idcard, phone) */
    public final Map<Integer, Map<String, Object>> identities = new LinkedHashMap<>();
    /** phone -> the code last sent to it */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** anchor uid -> the room the anchor is live in (a LiveModel-shaped map), while live */
    public final Map<Integer, Map<String, Object>> liveRooms = new LinkedHashMap<>();

    public Set<Integer> follows(int uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    public Set<Integer> blacklist(int uid) {
        return blacklists.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    public Set<Integer> roomList(int anchor, String list) {
        return roomLists.computeIfAbsent(anchor, k -> new LinkedHashMap<>()).computeIfAbsent(list, k -> new LinkedHashSet<>());
    }

    /** Whether a or b has blacklisted the other. */
    public boolean blocked(int a, int b) {
        return blacklist(a).contains(b) || blacklist(b).contains(a);
    }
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
