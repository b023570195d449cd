/*
 * Part of the backend stand-in (see BackendServer): live rooms. The lives (seeded from seed-room.json,
 * then opened and closed by anchors), the room lists, entering and leaving a room, follows, the room's
 * head bar data (audience, hot rank, guard, banners, announcements), danmaku and transfer purchases,
 * user cards and room moderation, tasks, the rookie's free gift, going live (first live, start, push
 * address, heartbeat, summary) and link-mic streams. Each live has an IM AVChatRoom group named by the
 * anchor's id, and every room listens to the broadcast group (EnvironmentConfig.IMSDK_BIGGROUDID); both
 * are made through LocalIMServer, which also carries the server's notices into the rooms.
 */
package backend;

import com.google.gson.Gson;
import com.tencent.imsdk.LocalIMServer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.CoreApi.map;

final class RoomApi {
    /** The broadcast group every room listens to (the app's EnvironmentConfig.IMSDK_BIGGROUDID). */
    static final String BIG_GROUP = "live_big_group";
    /** A group that tells a reset IM server (its groups all gone) from an anchor dissolving a room. */
    private static final String EPOCH_GROUP = "live_rooms_epoch";

    /** A live that is on. */
    static final class Live {
        int uid;
        String title = "";
        String cover = "";
        /** the password of a private room; empty for a public one */
        String secret = "";
        String address = "";
        String lng = "0";
        String lat = "0";
        long startTime;
        /** viewers counted before the app's own (the seed's audience) */
        int watchers;
        long shells;
        String family = "";
        final Set<Integer> audience = new LinkedHashSet<>();
        final Set<Integer> muted = new HashSet<>();
        final Set<Integer> kicked = new HashSet<>();
        final Set<Integer> managers = new HashSet<>();
        int shares;
        long heartbeat;
        /** the viewer linked by link-mic, 0 for none */
        int linked;
        boolean groupMade;
    }

    static final class Seed {
        List<Live> lives = new ArrayList<>();
        List<BackendState.User> anchors = new ArrayList<>();
        List<Map<String, Object>> banners = new ArrayList<>();
        List<String> announcements = new ArrayList<>();
        Map<String, String> prices = new HashMap<>();
        List<Map<String, Object>> tasks = new ArrayList<>();
        Map<String, Object> freeGift = new HashMap<>();
    }

    private final BackendState state;
    private final Seed seed;
    private final Map<Integer, Live> lives = new LinkedHashMap<>();
    /** user to the anchors they follow */
    private final Map<Integer, Set<Integer>> follows = new HashMap<>();
    /** user to the users on their blacklist */
    private final Map<Integer, Set<Integer>> blacklists = new HashMap<>();
    /** anchors that have been live before */
    private final Set<Integer> wentLive = new HashSet<>();
    /** user to task id to status (1 done, 2 claimed) */
    private final Map<Integer, Map<String, Integer>> taskStatus = new HashMap<>();
    /** user to the free gifts left */
    private final Map<Integer, Integer> freeGiftsLeft = new HashMap<>();
    private final Set<Integer> accountsBanned = new HashSet<>();
    /** the last summary per anchor */
    private final Map<Integer, Map<String, Object>> summaries = new HashMap<>();

    RoomApi(BackendState state) throws java.io.IOException {
        this.state = state;
        try (InputStream in = RoomApi.class.getResourceAsStream("seed-room.json")) {
            seed = new Gson().fromJson(new String(BackendServer.readAll(in), StandardCharsets.UTF_8), Seed.class);
        }
        for (BackendState.User anchor : seed.anchors) {
            if (!state.users.containsKey(anchor.uid)) {
                state.users.put(anchor.uid, anchor);
            }
        }
        long now = System.currentTimeMillis() / 1000;
        for (Live live : seed.lives) {
            live.startTime = now - 600;
            lives.put(live.uid, live);
            wentLive.add(live.uid);
        }
    }

    void register(Map<String, BackendServer.Handler> routes) {
        // ---- lists ----
        routes.put("/q100/liveList", r -> {
            open();
            String tag = r.opt("tag", "rm");
            int me = uidOf(r.opt("uid", "0"));
            List<Live> list = new ArrayList<>();
            if ("gz".equals(tag)) {
                for (Integer anchor : followsOf(me)) {
                    if (lives.containsKey(anchor)) {
                        list.add(lives.get(anchor));
                    }
                }
            } else {
                list.addAll(lives.values());
                if ("xr".equals(tag)) {
                    list.sort(Comparator.comparingLong((Live l) -> -l.startTime));
                } else {
                    list.sort(Comparator.comparingInt((Live l) -> -audienceOf(l)));
                }
            }
            return liveModels(list);
        });
        routes.put("/q100/newFollowList", r -> {
            open();
            List<Live> list = new ArrayList<>();
            for (Integer anchor : followsOf(uidOf(r.opt("uid", "0")))) {
                if (lives.containsKey(anchor)) {
                    list.add(lives.get(anchor));
                }
            }
            return liveModels(list);
        });
        routes.put("/q100/getAllLiveRoom", r -> {
            open();
            List<Live> list = new ArrayList<>(lives.values());
            list.sort(Comparator.comparingInt((Live l) -> -audienceOf(l)));
            int size = Math.max(1, intOf(r.opt("size", "28")));
            return liveModels(list.subList(0, Math.min(size, list.size())));
        });
        routes.put("/q100/getFamilyliver", r -> {
            open();
            Live live = lives.get(uidOf(r.str("auid")));
            List<Live> family = new ArrayList<>();
            if (live != null && !live.family.isEmpty()) {
                for (Live other : lives.values()) {
                    if (live.family.equals(other.family)) {
                        family.add(other);
                    }
                }
            }
            if (family.isEmpty()) {
                return map("message", "data empty", "data", new ArrayList<>());
            }
            return map("message", "ok", "data", liveModels(family), "familyname", live.family, "familyLevel", "1");
        });

        // ---- entering and leaving ----
        routes.put("/q100/groupManage", r -> {
            BackendState.User me = state.session(r);
            int host = uidOf(r.str("hostUid"));
            boolean listed = blacklistOf(host).contains(me.uid) || (lives.containsKey(host) && lives.get(host).kicked.contains(me.uid));
            return map("countNum", listed ? 1 : 0);
        });
        routes.put("/q100/isInBlackList", r -> {
            BackendState.User me = state.session(r);
            int host = uidOf(r.str("auid"));
            boolean listed = blacklistOf(host).contains(me.uid) || (lives.containsKey(host) && lives.get(host).kicked.contains(me.uid));
            return map("countNum", listed ? 1 : 0);
        });
        routes.put("/q100/enterRoom", r -> {
            open();
            BackendState.User me = state.session(r);
            int host = uidOf(r.str("hostUid"));
            Live live = lives.get(host);
            if (live == null) {
                throw new BackendServer.ApiError(201, "直播已结束");
            }
            String secret = r.opt("secret", "");
            if (!live.secret.isEmpty() && me.uid != host && !live.secret.equals(secret) && !"1".equals(secret)) {
                throw new BackendServer.ApiError(202, "房间密码错误");
            }
            if (live.kicked.contains(me.uid)) {
                throw new BackendServer.ApiError(203, "你已被踢出该直播间");
            }
            if (me.uid != host) {
                live.audience.add(me.uid);
            }
            return entenModel(live, me);
        });
        routes.put("/q100/getOutroom", r -> {
            BackendState.User me = state.session(r);
            Live live = lives.get(uidOf(r.str("liver_id")));
            if (live != null) {
                live.audience.remove(me.uid);
            }
            return true;
        });
        routes.put("/q100/enterexception", r -> true);
        routes.put("/q100/isRecharge", r -> map("isRecharge", state.session(r).coin > 0));

        // ---- follow ----
        routes.put("/q100/followUser", r -> {
            BackendState.User me = state.session(r);
            int to = uidOf(r.str("touid"));
            if (!state.users.containsKey(to)) {
                throw new BackendServer.ApiError(201, "用户不存在");
            }
            if (to == me.uid) {
                throw new BackendServer.ApiError(202, "不能关注自己");
            }
            boolean follow = !"cancel".equals(r.opt("action", r.opt("type", "follow")));
            if (follow) {
                followsOf(me.uid).add(to);
            } else {
                followsOf(me.uid).remove(to);
            }
            return map("data", follow, "yaMedals", false);
        });

        // ---- the room's head bar and parts ----
        routes.put("/q100/getRoomMember", r -> {
            Live live = lives.get(uidOf(r.str("auid")));
            List<Map<String, Object>> members = new ArrayList<>();
            if (live != null) {
                for (Integer uid : live.audience) {
                    BackendState.User user = state.users.get(uid);
                    if (user != null) {
                        members.add(map("uid", String.valueOf(user.uid), "avatar", user.avatar, "nickname", user.nickname, "level", user.level));
                    }
                }
            }
            return map("message", "ok", "data", members, "count", live == null ? 0 : audienceOf(live), "frequence", 10, "sixrank", "");
        });
        routes.put("/q100/getHotRank", r -> {
            open();
            int host = uidOf(r.str("auid"));
            List<Live> ranked = new ArrayList<>(lives.values());
            ranked.sort(Comparator.comparingLong((Live l) -> -hotOf(l)));
            List<Map<String, Object>> rows = new ArrayList<>();
            Map<String, Object> current = null;
            for (int i = 0; i < ranked.size(); i++) {
                Live live = ranked.get(i);
                BackendState.User anchor = state.users.get(live.uid);
                Map<String, Object> row = map("uid", String.valueOf(live.uid), "username", anchor == null ? "" : anchor.nickname,
                        "avatar", anchor == null ? "" : anchor.avatar, "level", anchor == null ? 1 : anchor.level,
                        "myinx", i + 1, "total", String.valueOf(hotOf(live)), "expire_time", 0, "rocket_type", "");
                rows.add(row);
                if (live.uid == host) {
                    current = row;
                }
            }
            if (current == null) {
                BackendState.User anchor = state.users.get(host);
                current = map("uid", String.valueOf(host), "username", anchor == null ? "" : anchor.nickname,
                        "avatar", anchor == null ? "" : anchor.avatar, "level", anchor == null ? 1 : anchor.level,
                        "myinx", 0, "total", "0");
            }
            return map("message", "热门", "data", map("current", current, "list", rows));
        });
        routes.put("/q100/getGuardState", r -> map());
        routes.put("/q100/refreshState", r -> map("message", "ok", "data",
                map("showNewAdorable", "", "showGrowfund", "", "isNewAdorable", false)));
        routes.put("/q100/getBanner", r -> seed.banners);
        routes.put("/q100/getAnnounce", r -> seed.announcements);
        routes.put("/q100/isSendWhisperToHost", r -> true);
        routes.put("/q100/whisperStatistics", r -> true);
        routes.put("/q100/liveListStatistics", r -> true);
        routes.put("/q100/mycapital", r -> map("coin", String.valueOf(state.session(r).coin)));
        routes.put("/q100/getallprice", r -> map("barrage", seed.prices.get("barrage"), "transfer", seed.prices.get("transfer"),
                "freeTimes", map("barrage", "0", "transfer", "0")));
        routes.put("/q100/sendAndBuyDanmu", r -> {
            BackendState.User me = state.session(r);
            String type = r.str("type");
            long price = Long.parseLong("transfer".equals(type) ? seed.prices.get("transfer") : seed.prices.get("barrage"));
            if (me.coin < price) {
                throw new BackendServer.ApiError(201, "余额不足");
            }
            me.coin -= price;
            Live live = lives.get(uidOf(r.str("liver_id")));
            if ("transfer".equals(type) && live != null) {
                Map<String, Object> body = map("uid", String.valueOf(me.uid), "nickname", me.nickname, "avatar", me.avatar,
                        "level", String.valueOf(me.level), "contents", r.str("content"), "liveRoom", liveModel(live));
                postBroadcast("normal_transfer", body);
            }
            return map("remainCoins", String.valueOf(me.coin));
        });
        routes.put("/q100/isSendWhisper", r -> {
            BackendState.User me = state.session(r);
            if (me.level < 3) {
                throw new BackendServer.ApiError(201, "3级以上才能发悄悄话");
            }
            return true;
        });
        routes.put("/q100/transfer", r -> true);
        routes.put("/q100/zscallback", r -> true);

        // ---- tasks and the rookie's free gift ----
        routes.put("/q100/getDailySilverTask", r -> {
            BackendState.User me = state.session(r);
            List<Map<String, Object>> daily = new ArrayList<>();
            List<Map<String, Object>> once = new ArrayList<>();
            for (Map<String, Object> task : seed.tasks) {
                Map<String, Object> row = new LinkedHashMap<>(task);
                String id = String.valueOf(task.get("id"));
                int status = tasksOf(me.uid).getOrDefault(id, 0);
                row.put("status", status);
                row.put("complete", status > 0 ? row.get("target") : 0);
                if (Boolean.TRUE.equals(task.get("once"))) {
                    once.add(row);
                } else {
                    daily.add(row);
                }
            }
            return map("dailyTask", daily, "onceTask", once);
        });
        routes.put("/q100/taskReport", r -> {
            BackendState.User me = state.session(r);
            String id = r.str("task_id");
            if (tasksOf(me.uid).getOrDefault(id, 0) == 0) {
                tasksOf(me.uid).put(id, 1);
            }
            return true;
        });
        routes.put("/q100/receiveTask", r -> {
            BackendState.User me = state.session(r);
            String id = r.str("task_id");
            if (tasksOf(me.uid).getOrDefault(id, 0) != 1) {
                throw new BackendServer.ApiError(201, "任务未完成");
            }
            tasksOf(me.uid).put(id, 2);
            for (Map<String, Object> task : seed.tasks) {
                if (id.equals(String.valueOf(task.get("id"))) && task.get("coin") != null) {
                    me.coin += Long.parseLong(String.valueOf(task.get("coin")));
                }
            }
            return true;
        });
        routes.put("/q100/sendFreeGift", r -> {
            BackendState.User me = state.session(r);
            int total = ((Number) seed.freeGift.get("number")).intValue();
            int left = freeGiftsLeft.getOrDefault(me.uid, total);
            if (left <= 0) {
                throw new BackendServer.ApiError(201, "免费礼物已送完");
            }
            freeGiftsLeft.put(me.uid, left - 1);
            Live live = lives.get(uidOf(r.str("liver_id")));
            if (live != null) {
                live.shells += 1;
            }
            Map<String, Object> grab = new LinkedHashMap<>(seed.freeGift);
            grab.remove("number");
            return map("message", left - 1 > 0 ? "" : "新手礼物已全部送出",
                    "data", map("grabinfo", grab, "buygrab", map("number_remain", left - 1, "mutil", 0, "remainCoins", String.valueOf(me.coin),
                            "showMsg", "", "medals", "", "chargeAssign", "")));
        });

        // ---- user cards and moderation ----
        routes.put("/q100/getRoomUserInfo", r -> {
            BackendState.User me = state.session(r);
            BackendState.User user = userOf(r.str("touid"));
            Live live = lives.get(uidOf(r.str("auid")));
            return map("avatar", user.avatar, "nickname", user.nickname, "level", user.level, "sex", user.sex, "sign", user.sign,
                    "myconcern", followsOf(me.uid).contains(user.uid),
                    "concern", String.valueOf(followsOf(user.uid).size()), "fans", String.valueOf(fansOf(user.uid)),
                    "ismanager", live != null && live.managers.contains(user.uid));
        });
        routes.put("/q100/setnospeaking", r -> {
            BackendState.User me = state.session(r);
            Live live = lives.get(uidOf(r.str("auid")));
            if (live == null || (live.uid != me.uid && !live.managers.contains(me.uid))) {
                throw new BackendServer.ApiError(201, "没有权限");
            }
            live.muted.add(uidOf(r.str("uid")));
            return true;
        });
        routes.put("/q100/setnologin", r -> {
            accountsBanned.add(uidOf(r.str("auid")));
            return true;
        });
        routes.put("/q100/getGroupManage", r -> {
            BackendState.User me = state.session(r);
            Live live = lives.get(uidOf(r.str("auid")));
            int target = uidOf(r.opt("auth", "0"));
            if (live == null) {
                throw new BackendServer.ApiError(201, "直播已结束");
            }
            if (live.uid != me.uid && !live.managers.contains(me.uid)) {
                throw new BackendServer.ApiError(202, "没有权限");
            }
            Set<Integer> list = "blacklist".equals(r.str("list")) ? live.kicked : live.muted;
            String action = r.str("action");
            if ("add".equals(action)) {
                list.add(target);
                live.audience.remove(target);
            } else if ("del".equals(action)) {
                list.remove(target);
            }
            return map("countNum", list.contains(target) ? 1 : 0);
        });
        routes.put("/q100/addGroupadmin", r -> {
            BackendState.User me = state.session(r);
            Live live = lives.get(uidOf(r.str("auid")));
            if (live == null || live.uid != me.uid) {
                throw new BackendServer.ApiError(201, "只有主播可以设置管理员");
            }
            live.managers.add(uidOf(r.str("touid")));
            return true;
        });
        routes.put("/q100/optionBlackList", r -> {
            BackendState.User me = state.session(r);
            int to = uidOf(r.str("touid"));
            if ("add".equals(r.opt("type", "add"))) {
                blacklistOf(me.uid).add(to);
            } else {
                blacklistOf(me.uid).remove(to);
            }
            return true;
        });
        routes.put("/q100/reportUser", r -> true);
        routes.put("/q100/isPrivateMsgAndLinkMac", r -> {
            BackendState.User me = state.session(r);
            int to = uidOf(r.str("touid"));
            if (blacklistOf(to).contains(me.uid)) {
                throw new BackendServer.ApiError(201, "对方已将你拉黑");
            }
            return true;
        });

        // ---- share ----
        routes.put("/q100/wxShareTitle", r -> map("title", "快来看直播", "desc", "我在这里等你"));
        routes.put("/q100/sharecallback", r -> {
            Live live = lives.get(uidOf(r.str("auid")));
            if (live != null) {
                live.shares++;
            }
            return map("data", true, "yaMedals", false);
        });

        // ---- going live ----
        routes.put("/q100/isFirstLive", r -> map("is_first_live", !wentLive.contains(state.session(r).uid)));
        routes.put("/q100/startlive", r -> {
            BackendState.User me = state.session(r);
            if (accountsBanned.contains(me.uid)) {
                throw new BackendServer.ApiError(201, "账号已被封禁");
            }
            open();
            Live live = new Live();
            live.uid = me.uid;
            live.title = r.opt("nickname", me.nickname);
            live.cover = r.opt("cover", me.avatar);
            live.secret = r.opt("secret", "");
            live.address = r.opt("address", "");
            live.lng = r.opt("lng", "0");
            live.lat = r.opt("lat", "0");
            live.startTime = System.currentTimeMillis() / 1000;
            Live old = lives.get(me.uid);
            if (old != null) {
                live.shells = old.shells;
                live.family = old.family;
            }
            lives.put(me.uid, live);
            wentLive.add(me.uid);
            ensureGroup(live);
            return map("xanchor", "0", "guardtag", "", "vip_level", "0", "steamurl", playUrls(me.uid), "onimg", "", "adorable", "false");
        });
        routes.put("/q100/mypushurl", r -> {
            int uid = state.session(r).uid;
            return map("pushUrl", rtmp() + uid + "?txSecret=" + Integer.toHexString(uid * 31), "playUrl", flv(uid));
        });
        routes.put("/q100/destroyGroup", r -> {
            LocalIMServer.deleteGroup(String.valueOf(state.session(r).uid));
            return true;
        });
        routes.put("/q100/heartbeat", r -> {
            Live live = lives.get(state.session(r).uid);
            if (live != null) {
                live.heartbeat = System.currentTimeMillis();
            }
            return true;
        });
        routes.put("/q100/endLiveInfo", r -> {
            BackendState.User me = state.session(r);
            Live live = lives.get(me.uid);
            if (live != null) {
                close(live);
            }
            Map<String, Object> summary = summaries.get(me.uid);
            return summary != null ? summary : map("shareNum", "0", "currentLiveGain", "0", "todayTimeSpan", "0");
        });

        // ---- link-mic streams ----
        routes.put("/q100/getLinkPushUrl", r -> map("pushUrl", rtmp() + "link_" + r.str("uid") + "?txSecret=1", "playUrl", rtmp() + "link_" + r.str("uid")));
        routes.put("/q100/getPlayUrl", r -> {
            String liver = r.str("liver_id");
            String uid = r.str("uid");
            if ("suid".equals(r.opt("type", ""))) {
                return map("playUrl", rtmp() + "link_" + uid);
            }
            return map("playUrl", rtmp() + liver);
        });
        routes.put("/q100/mixlmstream", r -> {
            Live live = lives.get(uidOf(r.str("liver_id")));
            if (live != null) {
                live.linked = "start".equals(r.str("action")) ? uidOf(r.str("uid")) : 0;
            }
            return true;
        });
    }

    // ---- the lives and their groups ----

    /**
     * Makes sure the IM groups are there (again after the IM server was reset), and ends the lives whose
     * room group an anchor has dissolved.
     */
    private void open() {
        if (LocalIMServer.getGroupInfo(EPOCH_GROUP) == null) {
            LocalIMServer.createGroup(EPOCH_GROUP, LocalIMServer.GROUP_PRIVATE, "epoch", LocalIMServer.ADMIN);
            LocalIMServer.createGroup(BIG_GROUP, LocalIMServer.GROUP_AVCHATROOM, "broadcast", LocalIMServer.ADMIN);
            for (Live live : lives.values()) {
                live.groupMade = false;
            }
        }
        List<Live> ended = new ArrayList<>();
        for (Live live : lives.values()) {
            if (live.groupMade && LocalIMServer.getGroupInfo(String.valueOf(live.uid)) == null) {
                ended.add(live);
            } else {
                ensureGroup(live);
            }
        }
        for (Live live : ended) {
            close(live);
        }
    }

    private void ensureGroup(Live live) {
        String id = String.valueOf(live.uid);
        if (LocalIMServer.getGroupInfo(id) == null) {
            BackendState.User anchor = state.users.get(live.uid);
            LocalIMServer.createAccount(id, anchor == null ? id : anchor.nickname, anchor == null ? "" : anchor.avatar);
            LocalIMServer.createGroup(id, LocalIMServer.GROUP_AVCHATROOM, live.title, id);
        }
        live.groupMade = true;
    }

    /** Ends a live: its summary is kept, its room group dissolved (its viewers see the live end). */
    private void close(Live live) {
        lives.remove(live.uid);
        long span = System.currentTimeMillis() / 1000 - live.startTime;
        summaries.put(live.uid, map("shareNum", String.valueOf(live.shares), "currentLiveGain", String.valueOf(live.shells),
                "todayTimeSpan", String.valueOf(span)));
        LocalIMServer.deleteGroup(String.valueOf(live.uid));
    }

    /** Posts a notice to every room through the broadcast group, as the app reads it (Base64 JSON). */
    private void postBroadcast(String type, Object body) {
        String json = new Gson().toJson(map("type", type, "msgBody", new Gson().toJson(body)));
        LocalIMServer.postGroupSystemMessage(BIG_GROUP, Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    private List<Map<String, Object>> liveModels(Collection<Live> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Live live : list) {
            out.add(liveModel(live));
        }
        return out;
    }

    private Map<String, Object> liveModel(Live live) {
        BackendState.User anchor = state.users.get(live.uid);
        String uid = String.valueOf(live.uid);
        return map("title", live.title, "cover", live.cover.isEmpty() && anchor != null ? anchor.avatar : live.cover,
                "host", map("uid", uid, "avatar", anchor == null ? "" : anchor.avatar, "username", anchor == null ? uid : anchor.nickname),
                "lbs", map("longitude", live.lng, "latitude", live.lat, "address", live.address),
                "chatRoomId", uid, "avRoomId", uid, "userId", uid, "watchCount", String.valueOf(audienceOf(live)),
                "timeSpan", (int) (System.currentTimeMillis() / 1000 - live.startTime), "level", anchor == null ? 1 : anchor.level,
                "vip_level", "0", "xanchor", "0", "guardtag", "", "steamurl", live.secret.isEmpty() ? playUrls(live.uid) : new ArrayList<>(),
                "secret", !live.secret.isEmpty(), "createTime", String.valueOf(live.startTime), "is_on_pk", 0, "is_push", 1);
    }

    private Map<String, Object> entenModel(Live live, BackendState.User me) {
        return map("uidWatchMin", 0, "sixrank", "", "ismanager", live.managers.contains(me.uid), "followed", followsOf(me.uid).contains(live.uid),
                "adorable", "false", "onimg", "", "isMember", false, "expireDoubleLevel", 0, "steamurl", playUrls(live.uid),
                "isOnPKing", false, "isOnPunishment", false, "showGrowfund", "", "showNewAdorable", "", "isnowords", live.muted.contains(me.uid),
                "wapurl", state.host + "/webview/tasks", "isNewAdorable", "false", "giftValue", live.shells, "groupFundUrl", "",
                "freeGift", "", "firstRechargeUrl", "", "vipLevel", "0", "isPlayUpAnimation", false,
                "gifShellValue", String.valueOf(live.shells),
                "guidanceGrabNumber", ((Number) seed.freeGift.get("number")).intValue() - freeGiftsLeft.getOrDefault(me.uid, ((Number) seed.freeGift.get("number")).intValue()));
    }

    private List<String> playUrls(int uid) {
        List<String> urls = new ArrayList<>();
        urls.add(flv(uid));
        urls.add(rtmp() + uid);
        return urls;
    }

    private String rtmp() {
        return "rtmp://" + state.host.replaceFirst("^https?://", "") + "/live/";
    }

    private String flv(int uid) {
        return state.host + "/live/" + uid + ".flv";
    }

    private int audienceOf(Live live) {
        return live.watchers + live.audience.size();
    }

    private long hotOf(Live live) {
        return audienceOf(live) * 10L + live.shells;
    }

    private Set<Integer> followsOf(int uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private int fansOf(int uid) {
        int n = 0;
        for (Set<Integer> set : follows.values()) {
            if (set.contains(uid)) {
                n++;
            }
        }
        return n;
    }

    private Set<Integer> blacklistOf(int uid) {
        return blacklists.computeIfAbsent(uid, k -> new HashSet<>());
    }

    private Map<String, Integer> tasksOf(int uid) {
        return taskStatus.computeIfAbsent(uid, k -> new HashMap<>());
    }

    private BackendState.User userOf(String uid) throws BackendServer.ApiError {
        BackendState.User user = state.users.get(uidOf(uid));
        if (user == null) {
            throw new BackendServer.ApiError(201, "用户不存在");
        }
        return user;
    }

    private static int uidOf(String text) {
        return intOf(text);
    }

    private static int intOf(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
