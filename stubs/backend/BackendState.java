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
        public boolean isManager;
        public boolean isMember;
        public double lng;
        public double lat;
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

    /** An anchor's room: live or not, its IM group, stream and list tags. */
    public static final class Room {
        public int uid;
        public String title;
        public String cover;
        public boolean live;
        /** the password of a private room, or null */
        public String password;
        public int starLevel;
        public int watchCount;
        /** list tags the room shows under besides the hot list, e.g. "xr" (new) */
        public List<String> tags = new ArrayList<>();
        public String city;
        public double lng;
        public double lat;
        public boolean onPk;
        /** when the anchor's app last reported the live (heartbeat), ms; 0 for never */
        public long heartbeat;
        /** the viewer whose link-mic stream is mixed into the live, 0 for none */
        public int linked;

        /**
         * The room's IM group and av room id: the anchor's uid, as the app takes it (the anchor makes
         * the group under its uid, the room tells the anchor's own room by it).
         */
        public String groupId() {
            return String.valueOf(uid);
        }

        public String streamName() {
            return "live_" + uid;
        }
    }

    static final class Seed {
        List<User> users = new ArrayList<>();
        String bootImage;
        Version version;
    }

    public final String host;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, String> tokens = new LinkedHashMap<>();
    /** rooms by anchor uid */
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    /** who follows whom: uid -> followed uids */
    public final Map<Integer, Set<Integer>> follows = new HashMap<>();
    /** an anchor's blacklist: anchor uid -> blocked uids */
    public final Map<Integer, Set<Integer>> blacklists = new HashMap<>();
    /** counted taps and visits ("type/posi" or "recharge/type") */
    public final Map<String, Integer> statistics = new HashMap<>();
    /** feature switches by name */
    public final Map<String, Boolean> switches = new HashMap<>();
    public String bootImage;
    public Version version;

    // ---- live-room extras shared between the areas' Api classes ----
    /** anchor uid -> its opponent while a PK runs (PkApi writes it; a room's entry data reads it) */
    public final Map<Integer, Integer> pkPeers = new HashMap<>();
    /** password -> a room red packet with parts left, as the app's RedpacketModel (GiftApi writes it) */
    public final Map<String, Map<String, Object>> roomRedpackets = new LinkedHashMap<>();
    /**
     * uid -> shells received from gifts: one store that GiftApi and RoomApi add to and read (the
     * balance, the room's entry data, the hot rank, the live summary)
     */
    public final Map<Integer, Long> shells = new HashMap<>();
    /** the socket.io server (SocketServer), e.g. http://127.0.0.1:40123; null until it runs */
    public String socketHost;
    /** seconds from sending a room red packet to its opening (seed-gifts.json; a test may shorten it) */
    public int redpackOpenSeconds = 30;
    /** seconds of a PK's PK phase and punishment phase (seed-gifts.json "pk"; a test may shorten them) */
    public int pkSeconds = 180;
    public int punishSeconds = 60;

    // user centre (UserApi): gifts received, the room's mute list and managers, feedback, reports,
    // identities, SMS codes (follows and the blacklist are the maps above)
    /** uid -> (giver -> coins the giver gave uid) */
    public final Map<Integer, Map<Integer, Long>> contributions = new LinkedHashMap<>();
    /** anchor uid -> list name ("nowords", "admin") -> the users on that list of the anchor's room */
    public final Map<Integer, Map<String, Set<Integer>>> roomLists = new LinkedHashMap<>();
    /** feedback and reports (uid, what, when), oldest first */
    public final List<Map<String, Object>> feedbacks = new ArrayList<>();
    public final List<Map<String, Object>> reports = new ArrayList<>();
    /** uid -> the identity the user submitted (name, idcard, phone) */
    public final Map<Integer, Map<String, Object>> identities = new LinkedHashMap<>();
    /** phone -> the code last sent to it */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();

    /** A list of the anchor's room: "blacklist" is the anchor's blacklist, others are kept here. */
    public Set<Integer> roomList(int anchor, String list) {
        if ("blacklist".equals(list)) {
            return blacklistOf(anchor);
        }
        return roomLists.computeIfAbsent(anchor, k -> new LinkedHashMap<>()).computeIfAbsent(list, k -> new LinkedHashSet<>());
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

    public User userByPhone(String phone) {
        for (User user : users.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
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
        while (users.containsKey(nextUid)) {
            nextUid++;
        }
        user.uid = nextUid++;
        user.nickname = nickname;
        user.avatar = avatar;
        user.sex = sex;
        user.sign = "";
        user.level = 1;
        users.put(user.uid, user);
        return user;
    }

    /** The user uid; an error 201 when there is none. */
    public User user(int uid) throws BackendServer.ApiError {
        User user = users.get(uid);
        if (user == null) {
            throw new BackendServer.ApiError(201, "用户不存在");
        }
        return user;
    }

    public Set<Integer> followsOf(int uid) {
        return follows.computeIfAbsent(uid, k -> new java.util.LinkedHashSet<>());
    }

    public int fansOf(int uid) {
        int fans = 0;
        for (Set<Integer> followed : follows.values()) {
            if (followed.contains(uid)) {
                fans++;
            }
        }
        return fans;
    }

    public Set<Integer> blacklistOf(int uid) {
        return blacklists.computeIfAbsent(uid, k -> new java.util.LinkedHashSet<>());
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
