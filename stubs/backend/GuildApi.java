/*
 * Part of the backend stand-in (see BackendServer): guilds. Each guild has an owner (president),
 * managers and members, a level with its member cap, activity counters, applications to join, mutes
 * and red envelopes. Every guild has an IM group (LocalIMServer, a "Public" group with the guild's
 * members) that this class keeps in step: a member who quits or is sent away leaves it, an accepted
 * member joins it, a dissolved guild deletes it. Mutes, unmutes and opened red envelopes are told to
 * the group over IM. Sending a red envelope keeps the configured limits and lowers the sender's coins;
 * opening one pays a share. Seed data: seed-guild.json beside it.
 */
package backend;

import com.google.gson.Gson;
import com.tencent.imsdk.LocalIMServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class GuildApi {
    /** UserType numbers: what getOrganizeUserType answers and the member heads carry. */
    static final int NORMAL = 0;
    static final int MEMBER = 1;
    static final int PRESIDENT = 2;
    static final int MANAGER = 3;

    static final class Level {
        int level;
        int memberCap;
        long activeNeed;
        long salary;
        long expend;
    }

    static final class Guild {
        String organizeId;
        String groupId;
        String name;
        int level;
        String cover = "";
        String statement = "";
        int owner;
        List<Integer> managers = new ArrayList<>();
        List<Integer> members = new ArrayList<>();
        long todayActive;
        long allActive;
        long todayGet;
        /** uid -> [today's activity, total activity] */
        Map<String, long[]> activity = new HashMap<>();
    }

    static final class RedConfig {
        long min_money;
        long max_money;
        int min_num;
        int max_num;
        long min_single;
        int max_word;
    }

    static final class Seed {
        List<BackendState.User> users = new ArrayList<>();
        List<Level> levels = new ArrayList<>();
        List<Guild> guilds = new ArrayList<>();
        RedConfig redConfig;
    }

    static final class Application {
        String id;
        int uid;
        String organizeId;
        String time;
    }

    static final class RedEnvelope {
        String redId;
        String groupId;
        int sender;
        long totalMoney;
        int totalNum;
        String sendWord;
        /** the shares not taken yet */
        List<Long> shares = new ArrayList<>();
        /** uid -> coins taken, in the order taken */
        Map<Integer, Long> taken = new LinkedHashMap<>();
        Map<Integer, String> takenAt = new HashMap<>();
    }

    private static final Gson GSON = new Gson();

    private final BackendState state;
    private final Map<Integer, Level> levels = new HashMap<>();
    private final Map<String, Guild> guilds = new LinkedHashMap<>();
    private final List<Application> applications = new ArrayList<>();
    /** uid -> when the mute ends, ms */
    private final Map<Integer, Long> mutedUntil = new HashMap<>();
    private final Map<String, RedEnvelope> redEnvelopes = new LinkedHashMap<>();
    private final RedConfig redConfig;
    private final Random random = new Random();
    private int nextId = 1;

    GuildApi(BackendState state) throws IOException {
        this.state = state;
        try (InputStream in = GuildApi.class.getResourceAsStream("seed-guild.json")) {
            Seed seed = new Gson().fromJson(new String(BackendServer.readAll(in), StandardCharsets.UTF_8), Seed.class);
            for (BackendState.User user : seed.users) {
                state.users.putIfAbsent(user.uid, user);
            }
            for (Level level : seed.levels) {
                levels.put(level.level, level);
            }
            for (Guild guild : seed.guilds) {
                guilds.put(guild.organizeId, guild);
                nextId = Math.max(nextId, Integer.parseInt(guild.organizeId) + 1);
            }
            redConfig = seed.redConfig;
        }
        for (Guild guild : guilds.values()) {
            syncGroup(guild);
        }
    }

    void register(Map<String, BackendServer.Handler> routes) {
        put(routes, "/q100/getOrganizeUserType", r -> userType(state.session(r)));
        put(routes, "/q100/getApplyList", r -> applyList(state.session(r)));
        put(routes, "/q100/getOrganizeInfo", r -> info(state.session(r), guild(r.str("organize_id"))));
        put(routes, "/q100/getOrganizeDetail", r -> detail(ownGuild(state.session(r))));
        put(routes, "/q100/getOrganizeManagers", r -> {
            BackendState.User me = state.session(r);
            Guild guild = guild(r.str("organize_id"));
            List<Object> list = new ArrayList<>();
            for (int uid : guild.managers) {
                list.add(memberBean(guild, uid, me.uid));
            }
            return list;
        });
        put(routes, "/q100/getOrganizeMembers", r -> {
            BackendState.User me = state.session(r);
            String organizeId = r.opt("organize_id", "");
            Guild guild = organizeId.isEmpty() ? ownGuild(me) : guild(organizeId);
            return members(guild, me.uid, r.opt("keyword", ""));
        });
        put(routes, "/q100/applyOrganize", r -> apply(state.session(r), guild(r.str("organize_id"))));
        put(routes, "/q100/quitOrganize", r -> quit(state.session(r), guild(r.str("organize_id")),
                r.opt("touid", ""), r.opt("type", "user")));
        put(routes, "/q100/dismissOrganize", r -> dismiss(state.session(r), guild(r.str("organize_id"))));
        put(routes, "/q100/upgradeOrganize", r -> upgrade(state.session(r), guild(r.str("organize_id"))));
        put(routes, "/q100/inviteOrganize", r -> invite(state.session(r), guild(r.str("organize_id")), r.integer("touid")));
        put(routes, "/q100/agreeApply", r -> agree(state.session(r), r.str("apply_id")));
        put(routes, "/q100/checkIsForbidden", r -> forbidden(parseUid(r.opt("uid", String.valueOf(state.session(r).uid)))));
        put(routes, "/q100/guildForbiddenTalk", r -> mute(state.session(r), r.integer("touid"), r.integer("times")));
        put(routes, "/q100/guildCancelForbidden", r -> unmute(state.session(r), r.integer("touid")));
        put(routes, "/q100/getRedConfig", r -> redConfig);
        put(routes, "/q100/sendGroupRed", r -> sendRed(state.session(r), r.str("group_id"), r.str("total_money"),
                r.str("total_num"), r.opt("send_word", "")));
        put(routes, "/q100/getGroupRedList", r -> openRed(state.session(r), r.str("group_id"), r.str("red_id")));
    }

    /** Every guild path first puts the IM groups in step (the IM stand-in may have been reset since). */
    private void put(Map<String, BackendServer.Handler> routes, String path, BackendServer.Handler handler) {
        routes.put(path, r -> {
            for (Guild guild : guilds.values()) {
                syncGroup(guild);
            }
            return handler.handle(r);
        });
    }

    // ------------------------------------------------------------------ lookups

    private Guild guild(String organizeId) throws BackendServer.ApiError {
        Guild guild = guilds.get(organizeId);
        if (guild == null) {
            throw new BackendServer.ApiError(301, "公会不存在");
        }
        return guild;
    }

    private Guild guildOf(int uid) {
        for (Guild guild : guilds.values()) {
            if (role(guild, uid) != NORMAL) {
                return guild;
            }
        }
        return null;
    }

    private Guild ownGuild(BackendState.User me) throws BackendServer.ApiError {
        Guild guild = guildOf(me.uid);
        if (guild == null) {
            throw new BackendServer.ApiError(302, "您还没有加入公会");
        }
        return guild;
    }

    private Guild guildByGroup(String groupId) throws BackendServer.ApiError {
        for (Guild guild : guilds.values()) {
            if (guild.groupId.equals(groupId)) {
                return guild;
            }
        }
        throw new BackendServer.ApiError(301, "公会不存在");
    }

    private static int role(Guild guild, int uid) {
        if (guild.owner == uid) {
            return PRESIDENT;
        }
        if (guild.managers.contains(uid)) {
            return MANAGER;
        }
        return guild.members.contains(uid) ? MEMBER : NORMAL;
    }

    private List<Integer> everyone(Guild guild) {
        List<Integer> all = new ArrayList<>();
        all.add(guild.owner);
        all.addAll(guild.managers);
        all.addAll(guild.members);
        return all;
    }

    private Level level(Guild guild) {
        Level level = levels.get(guild.level);
        return level != null ? level : levels.get(1);
    }

    private String nick(int uid) {
        BackendState.User user = state.users.get(uid);
        return user == null ? String.valueOf(uid) : user.nickname;
    }

    private String avatar(int uid) {
        BackendState.User user = state.users.get(uid);
        return user == null || user.avatar == null ? "" : user.avatar;
    }

    private static int parseUid(String uid) throws BackendServer.ApiError {
        try {
            return Integer.parseInt(uid.trim());
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(400, "参数错误 uid");
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** Whether uid follows other (the follows that `/q100/followUser` keeps). */
    private boolean following(int uid, int other) {
        return state.followsOf(uid).contains(other);
    }

    // ------------------------------------------------------------------ IM

    /** An IM notice as the app parses it: {"userAction": type, "value": {...}}. */
    private static String notice(int userAction, Map<String, Object> value) {
        return GSON.toJson(CoreApi.map("userAction", userAction, "value", value));
    }

    /** The guild's IM group exists and holds exactly its members, with their nicknames. */
    private void syncGroup(Guild guild) {
        List<Integer> all = everyone(guild);
        for (int uid : all) {
            LocalIMServer.createAccount(String.valueOf(uid), nick(uid), avatar(uid));
        }
        if (LocalIMServer.getGroupInfo(guild.groupId) == null) {
            LocalIMServer.createGroup(guild.groupId, LocalIMServer.GROUP_PUBLIC, guild.name, String.valueOf(guild.owner));
        }
        List<String> inGroup = LocalIMServer.getGroupMembers(guild.groupId);
        for (String member : inGroup) {
            if (!all.contains(Integer.valueOf(member))) {
                LocalIMServer.removeGroupMember(guild.groupId, member);
            }
        }
        for (int uid : all) {
            if (!inGroup.contains(String.valueOf(uid))) {
                LocalIMServer.addGroupMember(guild.groupId, String.valueOf(uid));
            }
        }
    }

    // ------------------------------------------------------------------ answers

    private Map<String, Object> userType(BackendState.User me) {
        Guild guild = guildOf(me.uid);
        return CoreApi.map("group_id", guild == null ? "" : guild.groupId,
                "organize_id", guild == null ? "" : guild.organizeId,
                "uid", me.uid,
                "organize_user_type", guild == null ? NORMAL : role(guild, me.uid));
    }

    private List<Object> applyList(BackendState.User me) {
        List<Object> list = new ArrayList<>();
        Guild guild = guildOf(me.uid);
        if (guild == null || role(guild, me.uid) == MEMBER) {
            return list;
        }
        for (int i = applications.size() - 1; i >= 0; i--) {
            Application a = applications.get(i);
            if (a.organizeId.equals(guild.organizeId)) {
                list.add(CoreApi.map("id", a.id, "uid", String.valueOf(a.uid), "nickname", nick(a.uid),
                        "avatar", avatar(a.uid), "organize_id", a.organizeId, "time", a.time, "unreadCount", 0));
            }
        }
        return list;
    }

    private List<Object> heads(Guild guild) {
        List<Object> heads = new ArrayList<>();
        for (int uid : everyone(guild)) {
            heads.add(CoreApi.map("uid", String.valueOf(uid), "avatar", avatar(uid), "type", role(guild, uid)));
        }
        return heads;
    }

    private Map<String, Object> info(BackendState.User me, Guild guild) {
        int status = 0;
        for (Application a : applications) {
            if (a.uid == me.uid && a.organizeId.equals(guild.organizeId)) {
                status = 1;
            }
        }
        if (status == 0 && everyone(guild).size() >= level(guild).memberCap) {
            status = 8;
        }
        return CoreApi.map("organize_id", guild.organizeId, "cover", guild.cover, "status", status,
                "name", guild.name, "level", guild.level, "today_active", String.valueOf(guild.todayActive),
                "today_get", guild.todayGet, "membernum_one", String.valueOf(everyone(guild).size()),
                "statement", guild.statement, "member", heads(guild));
    }

    private Map<String, Object> detail(Guild guild) {
        Level level = level(guild);
        Level next = levels.get(guild.level + 1);
        long need = next == null ? guild.allActive : level.activeNeed;
        return CoreApi.map("organize_id", guild.organizeId, "group_id", guild.groupId, "name", guild.name,
                "level", String.valueOf(guild.level), "statement", guild.statement, "owner", nick(guild.owner),
                "cover", guild.cover, "is_stop", guild.allActive < level.expend,
                "today_get", String.valueOf(guild.todayGet), "salary", String.valueOf(level.salary),
                "membernum_one", String.valueOf(everyone(guild).size()), "membernum_two", String.valueOf(level.memberCap),
                "all_active_one", String.valueOf(guild.allActive), "all_active_two", String.valueOf(Math.max(need, 1)),
                "today_active", String.valueOf(guild.todayActive), "expend", String.valueOf(level.expend),
                "member", heads(guild));
    }

    private Map<String, Object> memberBean(Guild guild, int uid, int viewer) {
        long[] activity = guild.activity.get(String.valueOf(uid));
        BackendState.User user = state.users.get(uid);
        return CoreApi.map("uid", String.valueOf(uid), "nickname", nick(uid), "avatar", avatar(uid),
                "level", user == null ? 1 : user.level,
                "today_active", String.valueOf(activity == null ? 0 : activity[0]),
                "all_active", String.valueOf(activity == null ? 0 : activity[1]),
                "last_login_time", LocalIMServer.isOnline(String.valueOf(uid)) ? "在线" : "离线",
                "is_concern", following(viewer, uid));
    }

    private Map<String, Object> members(Guild guild, int viewer, String keyword) {
        List<Object> admin = new ArrayList<>();
        for (int uid : guild.managers) {
            if (nick(uid).contains(keyword)) {
                admin.add(memberBean(guild, uid, viewer));
            }
        }
        List<Object> members = new ArrayList<>();
        for (int uid : guild.members) {
            if (nick(uid).contains(keyword)) {
                members.add(memberBean(guild, uid, viewer));
            }
        }
        return CoreApi.map("owner", memberBean(guild, guild.owner, viewer), "admin", admin, "memeber", members);
    }

    private Map<String, Object> apply(BackendState.User me, Guild guild) throws BackendServer.ApiError {
        if (guildOf(me.uid) != null) {
            throw new BackendServer.ApiError(303, "您已经加入公会了");
        }
        for (Application a : applications) {
            if (a.uid == me.uid && a.organizeId.equals(guild.organizeId)) {
                throw new BackendServer.ApiError(304, "您已经申请过了，请等待审核");
            }
        }
        if (everyone(guild).size() >= level(guild).memberCap) {
            throw new BackendServer.ApiError(305, "公会已满员");
        }
        Application a = new Application();
        a.id = String.valueOf(nextId++);
        a.uid = me.uid;
        a.organizeId = guild.organizeId;
        a.time = now("yyyy-MM-dd HH:mm");
        applications.add(a);
        // The applicant's notice reaches the president as a private message (GuildApplyMessage, 63).
        LocalIMServer.createAccount(String.valueOf(me.uid), me.nickname, me.avatar);
        LocalIMServer.postC2CCustom(String.valueOf(me.uid), String.valueOf(guild.owner), notice(63, CoreApi.map()));
        return CoreApi.map("apply_id", a.id);
    }

    /** The president or a manager takes an applicant in (the application list's accept). */
    private Map<String, Object> agree(BackendState.User me, String applyId) throws BackendServer.ApiError {
        Application found = null;
        for (Application a : applications) {
            if (a.id.equals(applyId)) {
                found = a;
            }
        }
        if (found == null) {
            throw new BackendServer.ApiError(306, "申请不存在");
        }
        Guild guild = guild(found.organizeId);
        if (role(guild, me.uid) != PRESIDENT && role(guild, me.uid) != MANAGER) {
            throw new BackendServer.ApiError(307, "没有权限");
        }
        applications.remove(found);
        if (guildOf(found.uid) == null) {
            guild.members.add(found.uid);
            syncGroup(guild);
            LocalIMServer.postGroupCustom(String.valueOf(me.uid), guild.groupId, notice(62, CoreApi.map(
                    "groupId", guild.groupId, "name", nick(found.uid), "userId", String.valueOf(found.uid))));
        }
        return CoreApi.map("ok", true);
    }

    private Map<String, Object> quit(BackendState.User me, Guild guild, String touid, String type) throws BackendServer.ApiError {
        int target = "organize".equals(type) ? parseUid(touid) : me.uid;
        int myRole = role(guild, me.uid);
        int targetRole = role(guild, target);
        if (targetRole == NORMAL) {
            throw new BackendServer.ApiError(308, "该用户不在公会中");
        }
        if (target == me.uid) {
            if (myRole == PRESIDENT) {
                throw new BackendServer.ApiError(309, "会长不能退出公会，请解散公会");
            }
        } else if (!(myRole == PRESIDENT || (myRole == MANAGER && targetRole == MEMBER))) {
            throw new BackendServer.ApiError(307, "没有权限");
        } else if (targetRole == PRESIDENT) {
            throw new BackendServer.ApiError(307, "没有权限");
        }
        guild.managers.remove(Integer.valueOf(target));
        guild.members.remove(Integer.valueOf(target));
        guild.activity.remove(String.valueOf(target));
        syncGroup(guild);
        return CoreApi.map("ok", true);
    }

    private Map<String, Object> dismiss(BackendState.User me, Guild guild) throws BackendServer.ApiError {
        if (role(guild, me.uid) != PRESIDENT) {
            throw new BackendServer.ApiError(307, "只有会长可以解散公会");
        }
        guilds.remove(guild.organizeId);
        applications.removeIf(a -> a.organizeId.equals(guild.organizeId));
        LocalIMServer.deleteGroup(guild.groupId);
        return CoreApi.map("ok", true);
    }

    private Map<String, Object> upgrade(BackendState.User me, Guild guild) throws BackendServer.ApiError {
        if (role(guild, me.uid) != PRESIDENT) {
            throw new BackendServer.ApiError(307, "只有会长可以升级公会");
        }
        Level next = levels.get(guild.level + 1);
        if (next == null) {
            throw new BackendServer.ApiError(310, "公会已是最高等级");
        }
        if (guild.allActive < level(guild).activeNeed) {
            throw new BackendServer.ApiError(311, "总活跃度不足，无法升级");
        }
        guild.allActive -= level(guild).activeNeed;
        guild.level = next.level;
        return CoreApi.map("level", guild.level);
    }

    private Map<String, Object> invite(BackendState.User me, Guild guild, int touid) throws BackendServer.ApiError {
        if (role(guild, me.uid) != PRESIDENT && role(guild, me.uid) != MANAGER) {
            throw new BackendServer.ApiError(307, "没有权限");
        }
        if (guildOf(touid) != null) {
            throw new BackendServer.ApiError(303, "对方已经加入公会了");
        }
        return CoreApi.map("organize_id", Integer.parseInt(guild.organizeId), "group_id", guild.groupId, "uid", touid);
    }

    // ------------------------------------------------------------------ mutes

    private Map<String, Object> forbidden(int uid) {
        Long until = mutedUntil.get(uid);
        long left = until == null ? 0 : (until - System.currentTimeMillis()) / 1000;
        if (left <= 0) {
            mutedUntil.remove(uid);
            left = 0;
        }
        return CoreApi.map("is_forbidden", left > 0, "left_time", left);
    }

    /** A manager mutes a member for times seconds; the group is told (BannedMessage, 4001). */
    private Map<String, Object> mute(BackendState.User me, int touid, int times) throws BackendServer.ApiError {
        Guild guild = ownGuild(me);
        int myRole = role(guild, me.uid);
        if (role(guild, touid) == NORMAL || !(myRole == PRESIDENT || (myRole == MANAGER && role(guild, touid) == MEMBER))) {
            throw new BackendServer.ApiError(307, "没有权限");
        }
        mutedUntil.put(touid, System.currentTimeMillis() + times * 1000L);
        LocalIMServer.postGroupCustom(String.valueOf(me.uid), guild.groupId, notice(4001, CoreApi.map(
                "id", String.valueOf(touid), "forbidden_uid", touid, "forbidden_nickname", nick(touid),
                "handler_id", String.valueOf(me.uid), "handler_id_nickname", me.nickname, "handler_type", myRole,
                "times", times)));
        return CoreApi.map("ok", true);
    }

    /** The mute ends early; the group is told (UnBannedMessage, 4000). */
    private Map<String, Object> unmute(BackendState.User me, int touid) throws BackendServer.ApiError {
        Guild guild = ownGuild(me);
        if (role(guild, me.uid) != PRESIDENT && role(guild, me.uid) != MANAGER) {
            throw new BackendServer.ApiError(307, "没有权限");
        }
        mutedUntil.remove(touid);
        LocalIMServer.postGroupSystemMessage(guild.groupId, notice(4000, CoreApi.map("forbidden_uid", touid)));
        return CoreApi.map("ok", true);
    }

    // ------------------------------------------------------------------ red envelopes

    private Map<String, Object> sendRed(BackendState.User me, String groupId, String totalMoney, String totalNum,
                                        String sendWord) throws BackendServer.ApiError {
        Guild guild = guildByGroup(groupId);
        if (role(guild, me.uid) == NORMAL) {
            throw new BackendServer.ApiError(307, "您不是该公会成员");
        }
        long money;
        int num;
        try {
            money = Long.parseLong(totalMoney.trim());
            num = Integer.parseInt(totalNum.trim());
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(400, "红包金额或个数有误");
        }
        if (money < redConfig.min_money || money > redConfig.max_money) {
            throw new BackendServer.ApiError(312, "红包金额需在" + redConfig.min_money + "~" + redConfig.max_money + "金币之间");
        }
        if (num < redConfig.min_num || num > redConfig.max_num) {
            throw new BackendServer.ApiError(313, "红包个数需在" + redConfig.min_num + "~" + redConfig.max_num + "个之间");
        }
        if (money < redConfig.min_single * num) {
            throw new BackendServer.ApiError(314, "每个红包至少" + redConfig.min_single + "金币");
        }
        if (redConfig.max_word > 0 && sendWord.length() > redConfig.max_word) {
            throw new BackendServer.ApiError(315, "祝福语最多" + redConfig.max_word + "个字");
        }
        if (me.coin < money) {
            throw new BackendServer.ApiError(316, "余额不足");
        }
        me.coin -= money;
        RedEnvelope red = new RedEnvelope();
        red.redId = "red_" + (nextId++);
        red.groupId = groupId;
        red.sender = me.uid;
        red.totalMoney = money;
        red.totalNum = num;
        red.sendWord = sendWord;
        red.shares = split(money, num, redConfig.min_single);
        redEnvelopes.put(red.redId, red);
        return CoreApi.map("redId", red.redId, "groupId", groupId, "totalMoney", String.valueOf(money),
                "totalNum", String.valueOf(num), "sendWord", sendWord);
    }

    /** money in num random shares of at least min each. */
    private List<Long> split(long money, int num, long min) {
        List<Long> shares = new ArrayList<>();
        long left = money - min * num;
        for (int i = 0; i < num; i++) {
            long extra = i == num - 1 ? left : (left <= 0 ? 0 : (long) (random.nextDouble() * left * 2 / (num - i)));
            extra = Math.min(extra, left);
            left -= extra;
            shares.add(min + extra);
        }
        Collections.shuffle(shares, random);
        return shares;
    }

    /** Opens the red envelope for me (one share while some are left) and answers who took the shares. */
    private Map<String, Object> openRed(BackendState.User me, String groupId, String redId) throws BackendServer.ApiError {
        RedEnvelope red = redEnvelopes.get(redId);
        if (red == null || !red.groupId.equals(groupId)) {
            throw new BackendServer.ApiError(317, "红包不存在");
        }
        Guild guild = guildByGroup(groupId);
        if (role(guild, me.uid) == NORMAL) {
            throw new BackendServer.ApiError(307, "您不是该公会成员");
        }
        if (!red.taken.containsKey(me.uid) && !red.shares.isEmpty()) {
            long share = red.shares.remove(0);
            red.taken.put(me.uid, share);
            red.takenAt.put(me.uid, now("HH:mm"));
            me.coin += share;
            LocalIMServer.postGroupSystemMessage(groupId, notice(3000, CoreApi.map("geter_id", me.uid,
                    "geter_nickname", me.nickname, "sender_id", red.sender, "sender_nickname", nick(red.sender))),
                    new LinkedHashSet<>(Arrays.asList(String.valueOf(me.uid), String.valueOf(red.sender)))
                            .toArray(new String[0]));
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : red.taken.entrySet()) {
            list.add(CoreApi.map("uid", String.valueOf(e.getKey()), "nickname", nick(e.getKey()),
                    "avatar", avatar(e.getKey()), "money", e.getValue(), "time", red.takenAt.get(e.getKey())));
        }
        int status = red.shares.isEmpty() ? 2 : (red.taken.containsKey(me.uid) ? 1 : 0);
        Long mine = red.taken.get(me.uid);
        return CoreApi.map("redId", red.redId, "sender_id", String.valueOf(red.sender),
                "sender_nickname", nick(red.sender), "sender_avatar", avatar(red.sender), "sendWord", red.sendWord,
                "totalMoney", red.totalMoney, "totalNum", red.totalNum, "getNum", red.taken.size(),
                "myMoney", mine == null ? 0 : mine, "status", status, "list", list);
    }
}
