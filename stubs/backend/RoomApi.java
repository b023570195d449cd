/*
 * Part of the backend stand-in (see BackendServer): what a live room asks once it is open, and going
 * live. The rooms, follows and blacklists are the shared ones of BackendState (the lists, entering and
 * following are LiveApi's); this adds the room's audience and moderation, its head bar (members, hot
 * rank, guard, banners, announcements), danmaku and transfer purchases, user cards, tasks, the rookie's
 * free gift, going live (first live, start, push address, heartbeat, summary) and link-mic streams.
 * Every live room has an IM AVChatRoom group named by its anchor's uid, and every room listens to the
 * broadcast group (the app's EnvironmentConfig.IMSDK_BIGGROUDID); both are made here through
 * LocalIMServer, which also carries the server's notices into the rooms. A live whose group its anchor
 * dissolved has ended.
 */
package backend;

import com.google.gson.Gson;
import com.tencent.imsdk.LocalIMServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.CoreApi.map;

final class RoomApi {
    /** The broadcast group every room listens to (the app's EnvironmentConfig.IMSDK_BIGGROUDID). */
    /** the backpack props that pay for a danmu and for a transfer (seed-gifts.json) */
    private static final String DANMU_CARD = "小喇叭";
    private static final String TRANSFER_CARD = "传送符";
    /** A group that tells an IM server reset (its groups all gone) from an anchor dissolving a room. */
    private static final String EPOCH_GROUP = "live_rooms_epoch";

    /** What a live room has besides BackendState.Room. */
    static final class Extra {
        long startTime = System.currentTimeMillis() / 1000;
        /** the app's users in the room now */
        final Set<Integer> audience = new LinkedHashSet<>();
        long shells;
        int shares;
        /** whether this IM server has the room's group (made here or by the anchor) */
        boolean groupMade;
    }

    static final class Seed {
        Map<String, String> families = new HashMap<>();
        List<Map<String, Object>> banners = new ArrayList<>();
        List<String> announcements = new ArrayList<>();
        Map<String, String> prices = new HashMap<>();
        List<Map<String, Object>> tasks = new ArrayList<>();
        Map<String, Object> freeGift = new HashMap<>();
    }

    private final BackendState state;
    private final LiveApi live;
    /** the backpacks: a danmu or transfer card pays for a danmu or a transfer */
    private final GiftApi gifts;
    private final Seed seed;
    private final Map<Integer, Extra> extras = new HashMap<>();
    /** user to task id to status (1 done, 2 claimed) */
    private final Map<Integer, Map<String, Integer>> taskStatus = new HashMap<>();
    /** user to the free gifts left */
    private final Map<Integer, Integer> freeGiftsLeft = new HashMap<>();
    /** the last summary per anchor */
    private final Map<Integer, Map<String, Object>> summaries = new HashMap<>();

    RoomApi(BackendState state, LiveApi live, GiftApi gifts) throws IOException {
        this.state = state;
        this.live = live;
        this.gifts = gifts;
        try (InputStream in = RoomApi.class.getResourceAsStream("seed-room.json")) {
            seed = new Gson().fromJson(new String(BackendServer.readAll(in), StandardCharsets.UTF_8), Seed.class);
        }
    }

    void register(Map<String, BackendServer.Handler> routes) {
        // ---- the lists and entering a room (LiveApi's) find the rooms' groups there ----
        decorate(routes, "/q100/liveList", null);
        decorate(routes, "/q100/newFollowList", null);
        decorate(routes, "/q100/enterRoom", (r, answer) -> {
            BackendState.User me = state.session(r);
            int host = intOf(r.str("hostUid"));
            @SuppressWarnings("unchecked")
            Map<String, Object> enter = (Map<String, Object>) answer;
            if (me.uid != host) {
                extra(host).audience.add(me.uid);
            }
            enter.put("ismanager", me.isManager || state.roomList(host, "admin").contains(me.uid));
            enter.put("isnowords", state.roomList(host, "nowords").contains(me.uid));
            enter.put("gifShellValue", String.valueOf(state.shells.getOrDefault(host, 0L)));
            enter.put("wapurl", state.host + "/static/welfare.html");
            // the free gifts a rookie (a level-1 user) still has to send; 0 for everyone else
            enter.put("guidanceGrabNumber", rookie(me) ? freeGiftsLeft.getOrDefault(me.uid, freeGiftTotal()) : 0);
            enter.put("isPlayUpAnimation", false);
            enter.putAll(banners(me));
            enter.put("firstRechargeUrl", state.host + "/static/welfare.html?type=firstRecharge");
            enter.put("groupFundUrl", state.host + "/static/welfare.html?type=growFund");
            return enter;
        });
        routes.put("/q100/getAllLiveRoom", r -> {
            BackendState.User me = state.session(r);
            open();
            List<BackendState.Room> rooms = liveRooms();
            rooms.removeIf(room -> room.uid == me.uid);
            rooms.sort(Comparator.comparingInt((BackendState.Room room) -> -room.watchCount));
            int size = Math.max(1, intOf(r.opt("size", "28")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (BackendState.Room room : rooms.subList(0, Math.min(size, rooms.size()))) {
                list.add(live.liveModel(room));
            }
            return list;
        });
        routes.put("/q100/getFamilyliver", r -> {
            int host = intOf(r.str("auid"));
            String family = seed.families.get(String.valueOf(host));
            List<Map<String, Object>> list = new ArrayList<>();
            if (family != null) {
                for (BackendState.Room room : liveRooms()) {
                    if (family.equals(seed.families.get(String.valueOf(room.uid)))) {
                        list.add(live.liveModel(room));
                    }
                }
            }
            if (list.isEmpty()) {
                return map("message", "data empty", "data", list);
            }
            return map("message", "ok", "data", list, "familyname", family, "familyLevel", "1");
        });
        routes.put("/q100/isInBlackList", r -> {
            BackendState.User me = state.session(r);
            // the anchor's blacklist (the room's "blacklist" list is the same set)
            int host = intOf(r.str("auid"));
            boolean listed = state.blacklistOf(host).contains(me.uid);
            return map("countNum", listed ? 1 : 0);
        });
        routes.put("/q100/getOutroom", r -> {
            BackendState.User me = state.session(r);
            int host = intOf(r.str("liver_id"));
            BackendState.Room room = state.rooms.get(host);
            if (extra(host).audience.remove(me.uid) && room != null && room.watchCount > 0) {
                room.watchCount--;
            }
            return true;
        });
        routes.put("/q100/enterexception", r -> true);
        routes.put("/q100/isRecharge", r -> map("isRecharge", state.session(r).coin > 0));

        // ---- the room's head bar and parts ----
        routes.put("/q100/getRoomMember", r -> {
            int host = intOf(r.str("auid"));
            BackendState.Room room = state.rooms.get(host);
            List<Map<String, Object>> members = new ArrayList<>();
            for (Integer uid : extra(host).audience) {
                BackendState.User user = state.users.get(uid);
                if (user != null) {
                    members.add(map("uid", String.valueOf(user.uid), "avatar", user.avatar, "nickname", user.nickname, "level", user.level));
                }
            }
            return map("message", "ok", "data", members, "count", room == null ? 0 : room.watchCount, "frequence", 10, "sixrank", "");
        });
        routes.put("/q100/getHotRank", r -> {
            open();
            int host = intOf(r.str("auid"));
            List<BackendState.Room> ranked = liveRooms();
            ranked.sort(Comparator.comparingLong((BackendState.Room room) -> -hotOf(room)));
            List<Map<String, Object>> rows = new ArrayList<>();
            Map<String, Object> current = null;
            for (int i = 0; i < ranked.size(); i++) {
                BackendState.Room room = ranked.get(i);
                Map<String, Object> row = rankRow(room.uid, i + 1, hotOf(room));
                row.put("expire_time", 0);
                row.put("rocket_type", "");
                rows.add(row);
                if (room.uid == host) {
                    current = row;
                }
            }
            return map("message", "热门", "data", map("current", current != null ? current : rankRow(host, 0, 0), "list", rows));
        });
        // the guard is the anchor's biggest giver (no uid while nobody has given)
        routes.put("/q100/getGuardState", r -> {
            Map<Integer, Long> givers = state.contributions.getOrDefault(intOf(r.str("auid")), new HashMap<>());
            Integer top = null;
            for (Map.Entry<Integer, Long> giver : givers.entrySet()) {
                if (top == null || giver.getValue() > givers.get(top)) {
                    top = giver.getKey();
                }
            }
            BackendState.User guard = top == null ? null : state.users.get(top);
            return guard == null ? map() : map("uid", String.valueOf(guard.uid), "avatar", guard.avatar, "nickname", guard.nickname);
        });
        routes.put("/q100/refreshState", r -> {
            Map<String, Object> banners = banners(state.session(r));
            banners.put("isNewAdorable", false);
            return map("message", "ok", "data", banners);
        });
        routes.put("/q100/getBanner", r -> {
            List<Map<String, Object>> banners = new ArrayList<>();
            for (Map<String, Object> banner : seed.banners) {
                Map<String, Object> copy = new LinkedHashMap<>(banner);
                copy.put("img", state.host + banner.get("img"));
                copy.put("href", state.host + banner.get("href"));
                banners.add(copy);
            }
            return banners;
        });
        routes.put("/q100/getAnnounce", r -> seed.announcements);
        routes.put("/q100/isSendWhisperToHost", r -> true);
        routes.put("/q100/whisperStatistics", r -> true);
        routes.put("/q100/mycapital", r -> map("coin", String.valueOf(state.session(r).coin)));
        routes.put("/q100/getallprice", r -> {
            BackendState.User me = state.session(r);
            return map("barrage", seed.prices.get("barrage"), "transfer", seed.prices.get("transfer"),
                    "freeTimes", map("barrage", String.valueOf(gifts.propCount(me.uid, DANMU_CARD)),
                            "transfer", String.valueOf(gifts.propCount(me.uid, TRANSFER_CARD))));
        });
        routes.put("/q100/sendAndBuyDanmu", r -> {
            BackendState.User me = state.session(r);
            String type = r.str("type");
            long price = Long.parseLong("transfer".equals(type) ? seed.prices.get("transfer") : seed.prices.get("barrage"));
            // a card in the backpack pays first, then coins
            if (!gifts.consumeProp(me.uid, "transfer".equals(type) ? TRANSFER_CARD : DANMU_CARD)) {
                if (me.coin < price) {
                    throw new BackendServer.ApiError(201, "余额不足");
                }
                me.coin -= price;
            }
            BackendState.Room room = state.rooms.get(intOf(r.str("liver_id")));
            if ("transfer".equals(type) && room != null && room.live) {
                postBroadcast("normal_transfer", map("uid", String.valueOf(me.uid), "nickname", me.nickname, "avatar", me.avatar,
                        "level", String.valueOf(me.level), "contents", r.str("content"), "liveRoom", live.liveModel(room)));
            }
            return map("remainCoins", String.valueOf(me.coin));
        });
        routes.put("/q100/isSendWhisper", r -> {
            BackendState.User me = state.session(r);
            if (me.level < 3 && !me.isMember) {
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
                int status = tasksOf(me.uid).getOrDefault(String.valueOf(task.get("id")), 0);
                row.put("status", status);
                row.put("complete", status > 0 ? row.get("target") : 0);
                (Boolean.TRUE.equals(task.get("once")) ? once : daily).add(row);
            }
            return map("dailyTask", daily, "onceTask", once);
        });
        routes.put("/q100/taskReport", r -> {
            Map<String, Integer> tasks = tasksOf(state.session(r).uid);
            tasks.putIfAbsent(r.str("task_id"), 1);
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
            int left = freeGiftsLeft.getOrDefault(me.uid, freeGiftTotal());
            if (!rookie(me) || left <= 0) {
                throw new BackendServer.ApiError(201, "新手礼物已送完");
            }
            freeGiftsLeft.put(me.uid, left - 1);
            state.shells.merge(intOf(r.str("liver_id")), 1L, Long::sum);
            if (left - 1 == 0) {
                // the rookie's last free gift: up a level, told to that user alone
                me.level += 1;
                postTo(me.uid, "normal_upLevelPush", map("uid", String.valueOf(me.uid), "level", me.level));
            }
            Map<String, Object> grab = new LinkedHashMap<>(seed.freeGift);
            grab.remove("number");
            return map("message", left - 1 > 0 ? "" : "新手礼物已全部送出",
                    "data", map("grabinfo", grab, "buygrab", map("number_remain", left - 1, "mutil", 0,
                            "remainCoins", String.valueOf(me.coin), "showMsg", "", "medals", "", "chargeAssign", "")));
        });

        // ---- user cards and moderation ----
        routes.put("/q100/getRoomUserInfo", r -> {
            BackendState.User me = state.session(r);
            BackendState.User user = state.user(intOf(r.str("touid")));
            int host = intOf(r.str("auid"));
            return map("avatar", user.avatar, "nickname", user.nickname, "level", user.level, "sex", user.sex, "sign", user.sign,
                    "myconcern", state.followsOf(me.uid).contains(user.uid),
                    "concern", String.valueOf(state.followsOf(user.uid).size()), "fans", String.valueOf(state.fansOf(user.uid)),
                    "ismanager", state.roomList(host, "admin").contains(user.uid));
        });
        routes.put("/q100/setnospeaking", r -> {
            int host = intOf(r.str("auid"));
            requireManager(state.session(r), host);
            state.roomList(host, "nowords").add(intOf(r.str("uid")));
            return true;
        });
        routes.put("/q100/setnologin", r -> {
            BackendState.User me = state.session(r);
            if (!me.isManager) {
                throw new BackendServer.ApiError(201, "没有权限");
            }
            return true;
        });
        routes.put("/q100/getGroupManage", r -> {
            int host = intOf(r.str("auid"));
            requireManager(state.session(r), host);
            int target = intOf(r.opt("auth", "0"));
            Set<Integer> list = state.roomList(host, "blacklist".equals(r.str("list")) ? "blacklist" : "nowords");
            String action = r.str("action");
            if ("add".equals(action)) {
                list.add(target);
                if (extra(host).audience.remove(target) && state.rooms.containsKey(host) && state.rooms.get(host).watchCount > 0) {
                    state.rooms.get(host).watchCount--;
                }
            } else if ("del".equals(action)) {
                list.remove(target);
            }
            return map("countNum", list.contains(target) ? 1 : 0);
        });
        routes.put("/q100/addGroupadmin", r -> {
            BackendState.User me = state.session(r);
            if (me.uid != intOf(r.str("auid"))) {
                throw new BackendServer.ApiError(201, "只有主播可以设置管理员");
            }
            state.roomList(me.uid, "admin").add(intOf(r.str("touid")));
            return true;
        });

        // ---- share ----
        routes.put("/q100/wxShareTitle", r -> map("title", "快来看直播", "desc", "我在这里等你"));
        routes.put("/q100/sharecallback", r -> {
            extra(intOf(r.str("auid"))).shares++;
            return map("data", true, "yaMedals", false);
        });

        // ---- going live ----
        routes.put("/q100/isFirstLive", r -> {
            BackendState.User me = state.session(r);
            return map("is_first_live", !state.rooms.containsKey(me.uid) && !summaries.containsKey(me.uid));
        });
        routes.put("/q100/startlive", r -> {
            BackendState.User me = state.session(r);
            open();
            BackendState.Room room = state.rooms.get(me.uid);
            if (room == null) {
                room = new BackendState.Room();
                room.uid = me.uid;
                state.rooms.put(me.uid, room);
            }
            room.title = me.nickname;
            room.cover = r.opt("cover", me.avatar);
            String secret = r.opt("secret", "");
            room.password = secret.isEmpty() ? null : secret;
            room.city = r.opt("address", "");
            room.lng = doubleOf(r.opt("lng", "0"));
            room.lat = doubleOf(r.opt("lat", "0"));
            room.watchCount = 0;
            room.live = true;
            Extra extra = new Extra();
            // the shells before this live: its summary and the hot rank count those received since
            extra.shells = state.shells.getOrDefault(me.uid, 0L);
            extras.put(me.uid, extra);
            ensureGroup(room);
            return map("xanchor", "0", "guardtag", "", "vip_level", me.vipLevel, "steamurl", live.playUrls(room),
                    "onimg", "", "adorable", "false");
        });
        routes.put("/q100/mypushurl", r -> {
            BackendState.User me = state.session(r);
            BackendState.Room room = state.rooms.get(me.uid);
            String stream = room != null ? room.streamName() : "live_" + me.uid;
            return map("pushUrl", "rtmp://127.0.0.1/live/" + stream + "?txSecret=" + Integer.toHexString(me.uid * 31),
                    "playUrl", "http://127.0.0.1/live/" + stream + ".flv");
        });
        routes.put("/q100/destroyGroup", r -> {
            BackendState.User me = state.session(r);
            LocalIMServer.deleteGroup(String.valueOf(me.uid));
            extra(me.uid).groupMade = false;
            return true;
        });
        routes.put("/q100/heartbeat", r -> {
            BackendState.Room room = state.rooms.get(state.session(r).uid);
            if (room != null) {
                room.heartbeat = System.currentTimeMillis();
            }
            return true;
        });
        routes.put("/q100/endLiveInfo", r -> {
            BackendState.User me = state.session(r);
            BackendState.Room room = state.rooms.get(me.uid);
            if (room != null && room.live) {
                close(room);
            }
            Map<String, Object> summary = summaries.get(me.uid);
            return summary != null ? summary : map("shareNum", "0", "currentLiveGain", "0", "todayTimeSpan", "0");
        });

        // ---- link-mic streams ----
        routes.put("/q100/getLinkPushUrl", r -> map("pushUrl", "rtmp://127.0.0.1/live/link_" + r.str("uid") + "?txSecret=1",
                "playUrl", "rtmp://127.0.0.1/live/link_" + r.str("uid")));
        routes.put("/q100/getPlayUrl", r -> {
            if ("suid".equals(r.opt("type", ""))) {
                return map("playUrl", "rtmp://127.0.0.1/live/link_" + r.str("uid"));
            }
            BackendState.Room room = state.rooms.get(intOf(r.str("liver_id")));
            return map("playUrl", "rtmp://127.0.0.1/live/" + (room != null ? room.streamName() : "live_" + r.str("liver_id")));
        });
        routes.put("/q100/mixlmstream", r -> {
            BackendState.Room room = state.rooms.get(intOf(r.str("liver_id")));
            if (room != null) {
                room.linked = "start".equals(r.str("action")) ? intOf(r.str("uid")) : 0;
            }
            return true;
        });
    }

    /** Runs open() before the path's handler, then lets after (if any) add to its answer. */
    private void decorate(Map<String, BackendServer.Handler> routes, String path, After after) {
        BackendServer.Handler inner = routes.get(path);
        if (inner == null) {
            return;
        }
        routes.put(path, r -> {
            open();
            Object answer = inner.handle(r);
            return after == null ? answer : after.apply(r, answer);
        });
    }

    private interface After {
        Object apply(BackendServer.Request r, Object answer) throws BackendServer.ApiError;
    }

    // ---- the lives and their groups ----

    /**
     * Makes sure the IM groups are there (again after the IM server was reset), and ends the lives whose
     * room group an anchor has dissolved.
     */
    private void open() {
        if (LocalIMServer.getGroupInfo(EPOCH_GROUP) == null) {
            LocalIMServer.createGroup(EPOCH_GROUP, LocalIMServer.GROUP_PRIVATE, "epoch", LocalIMServer.ADMIN);
            PkApi.ensureBigGroup();
            for (Extra extra : extras.values()) {
                extra.groupMade = false;
            }
        }
        for (BackendState.Room room : liveRooms()) {
            if (extra(room.uid).groupMade && LocalIMServer.getGroupInfo(room.groupId()) == null) {
                close(room);
            } else {
                ensureGroup(room);
            }
        }
    }

    private void ensureGroup(BackendState.Room room) {
        String id = room.groupId();
        if (LocalIMServer.getGroupInfo(id) == null) {
            BackendState.User anchor = state.users.get(room.uid);
            LocalIMServer.createAccount(String.valueOf(room.uid), anchor == null ? id : anchor.nickname, anchor == null ? "" : anchor.avatar);
            LocalIMServer.createGroup(id, LocalIMServer.GROUP_AVCHATROOM, room.title, String.valueOf(room.uid));
        }
        extra(room.uid).groupMade = true;
    }

    /** Ends a live: its summary is kept and its room group dissolved (its viewers see the live end). */
    private void close(BackendState.Room room) {
        room.live = false;
        Extra extra = extra(room.uid);
        long span = System.currentTimeMillis() / 1000 - extra.startTime;
        summaries.put(room.uid, map("shareNum", String.valueOf(extra.shares), "currentLiveGain", String.valueOf(liveGain(room.uid)),
                "todayTimeSpan", String.valueOf(span)));
        extras.remove(room.uid);
        LocalIMServer.deleteGroup(room.groupId());
    }

    /**
     * The viewer's banners: the first-recharge offer while the user has not recharged (no coins, as
     * isRecharge tells), the growth fund for everyone; an empty image hides a banner.
     */
    private Map<String, Object> banners(BackendState.User me) {
        boolean recharged = me.coin > 0;
        return map("showNewAdorable", recharged ? "" : state.host + "/static/banner.png",
                "showGrowfund", state.host + "/static/banner.png");
    }

    /** Whether the user is a rookie, who is guided to send the free gifts. */
    private boolean rookie(BackendState.User user) {
        return user.level <= 1 || freeGiftsLeft.containsKey(user.uid) && freeGiftsLeft.get(user.uid) > 0;
    }

    /** Posts a notice to one user through the broadcast group (Base64 JSON). */
    private void postTo(int uid, String type, Object body) {
        PkApi.postSystem(type, new Gson().toJson(body), new String[]{String.valueOf(uid)});
    }

    /** Posts a notice to every room through the broadcast group, as the app reads it (Base64 JSON). */
    private void postBroadcast(String type, Object body) {
        PkApi.postSystem(type, new Gson().toJson(body), null);
    }

    private List<BackendState.Room> liveRooms() {
        List<BackendState.Room> rooms = new ArrayList<>();
        for (BackendState.Room room : state.rooms.values()) {
            if (room.live) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    private Map<String, Object> rankRow(int uid, int index, long total) {
        BackendState.User user = state.users.get(uid);
        return map("uid", String.valueOf(uid), "username", user == null ? "" : user.nickname, "avatar", user == null ? "" : user.avatar,
                "level", user == null ? 1 : user.level, "myinx", index, "total", String.valueOf(total));
    }

    private Extra extra(int uid) {
        return extras.computeIfAbsent(uid, k -> new Extra());
    }

    private long hotOf(BackendState.Room room) {
        return room.watchCount * 10L + liveGain(room.uid);
    }

    /** The shells the anchor received in the current live. */
    private long liveGain(int uid) {
        return state.shells.getOrDefault(uid, 0L) - extra(uid).shells;
    }

    private int freeGiftTotal() {
        return ((Number) seed.freeGift.get("number")).intValue();
    }

    private void requireManager(BackendState.User me, int host) throws BackendServer.ApiError {
        if (me.uid != host && !me.isManager && !state.roomList(host, "admin").contains(me.uid)) {
            throw new BackendServer.ApiError(201, "没有权限");
        }
    }

    private Map<String, Integer> tasksOf(int uid) {
        return taskStatus.computeIfAbsent(uid, k -> new HashMap<>());
    }

    static int intOf(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static double doubleOf(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
