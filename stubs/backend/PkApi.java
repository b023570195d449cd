/*
 * Part of the backend stand-in (see BackendServer): anchor PK. It lists the anchors an anchor can
 * ask (live: their IM room group exists; not in a PK or an invite), keeps the invites (send,
 * cancel, accept, reject, "no more today"), and runs each PK: the PK phase (gifts to either anchor
 * add to its side's shells), the settlement (the side with more shells wins, a tie goes to the
 * inviter) and the punishment phase, then the end; an anchor can break it off. The rooms' viewers
 * and both anchors learn of it through the IM broadcast group: pkstart, pkprocess (the scores, as
 * seen from each room), pkfinal (type 1: settled, punishment until timeout; type 2: over). Phases
 * end when an anchor reports it or when any PK call comes after their time.
 */
package backend;

import com.google.gson.Gson;
import com.tencent.imsdk.LocalIMServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class PkApi {
    /** The IM group every room listens to for server notices (the app's EnvironmentConfig.IMSDK_BIGGROUDID). */
    static final String BIG_GROUP = "live_big_group";
    private static final Gson GSON = new Gson();

    /** One side of a PK: its anchor, its shells and who gave them. */
    static final class Side {
        final int uid;
        long shell;
        final Map<Integer, Long> givers = new HashMap<>();

        Side(int uid) {
            this.uid = uid;
        }
    }

    static final class Pk {
        Side inviter;
        Side invitee;
        long pkEnd;
        long punishEnd;
        /** 1 the PK phase, 2 the punishment phase */
        int phase = 1;
        int winner;

        Side side(int uid) {
            return inviter.uid == uid ? inviter : invitee;
        }

        Side other(int uid) {
            return inviter.uid == uid ? invitee : inviter;
        }
    }

    private final BackendState state;
    /** invitee -> inviter */
    private final Map<Integer, Integer> invites = new HashMap<>();
    /** anchor -> its PK (both anchors map to the same one) */
    private final Map<Integer, Pk> pks = new HashMap<>();
    /** anchors that refused further invites */
    private final Set<Integer> noInvites = new HashSet<>();
    private final Random random = new Random(7);

    PkApi(BackendState state) {
        this.state = state;
        ensureBigGroup();
    }

    void register(Map<String, BackendServer.Handler> routes) {
        // The server clock: the message holds its epoch milliseconds.
        routes.put("/q100/getSanguoTime", r -> new BackendServer.Envelope(String.valueOf(System.currentTimeMillis()),
                CoreApi.map()));
        routes.put("/q100/getPKBuyGrabTopUid", r -> {
            state.session(r);
            sweep();
            int uid = r.integer("uid");
            Pk pk = pks.get(uid);
            if (pk == null) {
                throw new BackendServer.ApiError(201, "当前没有PK");
            }
            return value(pk, uid);
        });
        routes.put("/q100/canPKLiveAnchorList", r -> {
            BackendState.User me = state.session(r);
            sweep();
            List<Object> list = new ArrayList<>();
            for (BackendState.User anchor : candidates(me, r.integer("type") == 1, null)) {
                list.add(anchorModel(anchor));
            }
            return page(list, r.integer("page"), r.integer("size"));
        });
        routes.put("/q100/searchPKLiveAnchorList", r -> {
            BackendState.User me = state.session(r);
            sweep();
            List<Object> list = new ArrayList<>();
            for (BackendState.User anchor : candidates(me, false, r.str("key").trim())) {
                list.add(anchorModel(anchor));
            }
            return page(list, r.integer("page"), r.integer("size"));
        });
        routes.put("/q100/randCanPKLiveAnchor", r -> {
            BackendState.User me = state.session(r);
            sweep();
            List<BackendState.User> list = candidates(me, false, null);
            if (list.isEmpty()) {
                throw new BackendServer.ApiError(201, "当前没有可以PK的主播");
            }
            return anchorModel(list.get(random.nextInt(list.size())));
        });
        routes.put("/q100/sendPKRequest", r -> {
            BackendState.User me = state.session(r);
            sweep();
            int to = r.integer("suid");
            if (to == me.uid) {
                throw new BackendServer.ApiError(201, "不能对自己发起PK");
            }
            if (!isLive(to)) {
                throw new BackendServer.ApiError(202, "对方不在直播");
            }
            if (busy(me.uid) || busy(to)) {
                throw new BackendServer.ApiError(203, "对方当前正在PK中");
            }
            if (noInvites.contains(to)) {
                throw new BackendServer.ApiError(204, "对方今日不接受PK");
            }
            invites.put(to, me.uid);
            return CoreApi.map();
        });
        routes.put("/q100/cancelPKRequest", r -> {
            BackendState.User me = state.session(r);
            int to = r.integer("suid");
            if (invites.containsKey(to) && invites.get(to) == me.uid) {
                invites.remove(to);
            }
            return CoreApi.map();
        });
        routes.put("/q100/receivePKRequest", r -> {
            BackendState.User me = state.session(r);
            sweep();
            int from = r.integer("suid");
            boolean accept = r.integer("type") == 1;
            Integer inviter = invites.get(me.uid);
            if (!accept) {
                if (inviter != null && inviter == from) {
                    invites.remove(me.uid);
                }
                if (r.integer("option") == 1) {
                    noInvites.add(me.uid);
                }
                return CoreApi.map();
            }
            if (inviter == null || inviter != from) {
                throw new BackendServer.ApiError(201, "PK邀请已失效");
            }
            invites.remove(me.uid);
            start(from, me.uid);
            return CoreApi.map();
        });
        routes.put("/q100/mixpkstream", r -> {
            BackendState.User me = state.session(r);
            sweep();
            String action = r.str("action");
            Pk pk = pks.get(me.uid);
            if ("cancel".equals(action) && pk != null) {
                if (pk.phase == 1) {
                    finish(pk, true);
                } else if (r.integer("type") == 2) {
                    finish(pk, false);
                }
            }
            List<Object> answer = new ArrayList<>();
            answer.add(action);
            answer.add(GSON.toJson(CoreApi.map("code", "start".equals(action) && pk == null ? 1 : 0, "message", "ok")));
            return answer;
        });
        routes.put("/q100/endPKRequest", r -> {
            BackendState.User me = state.session(r);
            Pk pk = pks.get(me.uid);
            if (pk != null) {
                if ("1".equals(r.str("type"))) {
                    // the anchor's PK countdown ran out (the app counts on its own clock)
                    if (pk.phase == 1) {
                        settle(pk);
                    }
                } else if (pk.phase == 1) {
                    finish(pk, true);
                }
            }
            sweep();
            return CoreApi.map();
        });
    }

    // ---- PK life ----

    private void start(int inviter, int invitee) {
        Pk pk = new Pk();
        pk.inviter = new Side(inviter);
        pk.invitee = new Side(invitee);
        pk.pkEnd = now() + state.pkSeconds;
        pks.put(inviter, pk);
        pks.put(invitee, pk);
        state.pkPeers.put(inviter, invitee);
        state.pkPeers.put(invitee, inviter);
        markOnPk(inviter, true);
        markOnPk(invitee, true);
        postToRooms(pk, "normal_pkstart", CoreApi.map("data", CoreApi.map("timeout", pk.pkEnd, "pk_type", 1)));
    }

    /** The PK phase is over: the winner is decided and the punishment phase runs. */
    private void settle(Pk pk) {
        pk.phase = 2;
        pk.winner = pk.invitee.shell > pk.inviter.shell ? pk.invitee.uid : pk.inviter.uid;
        pk.punishEnd = now() + state.punishSeconds;
        postToRooms(pk, "normal_pkfinal", finalBody(pk, 1, 0, pk.punishEnd));
    }

    /** The PK is over (broken off when abnormal). */
    private void finish(Pk pk, boolean abnormal) {
        pks.remove(pk.inviter.uid);
        pks.remove(pk.invitee.uid);
        state.pkPeers.remove(pk.inviter.uid);
        state.pkPeers.remove(pk.invitee.uid);
        markOnPk(pk.inviter.uid, false);
        markOnPk(pk.invitee.uid, false);
        postToRooms(pk, "normal_pkfinal", finalBody(pk, 2, abnormal ? 1 : 0, 0));
    }

    /** The room lists show a room in a PK as such. */
    private void markOnPk(int uid, boolean onPk) {
        BackendState.Room room = state.rooms.get(uid);
        if (room != null) {
            room.onPk = onPk;
        }
    }

    /** Ends the phases whose time has passed. */
    private void sweep() {
        for (Pk pk : new LinkedHashSet<>(pks.values())) {
            if (pk.phase == 1 && now() >= pk.pkEnd) {
                settle(pk);
            }
            if (pk.phase == 2 && now() >= pk.punishEnd) {
                finish(pk, false);
            }
        }
    }

    /** A gift of shell worth from giver to the anchor to counts for the anchor's PK phase. */
    void onGift(int to, BackendState.User giver, long shell) {
        sweep();
        Pk pk = pks.get(to);
        if (pk == null || pk.phase != 1) {
            return;
        }
        Side side = pk.side(to);
        side.shell += shell;
        side.givers.merge(giver.uid, shell, Long::sum);
        for (Side room : new Side[]{pk.inviter, pk.invitee}) {
            postSystem("normal_pkprocess", CoreApi.map("data", CoreApi.map("thisUidData", sideModel(pk.side(room.uid)),
                    "otherUidData", sideModel(pk.other(room.uid)))), roomMembers(room.uid));
        }
    }

    private Map<String, Object> finalBody(Pk pk, int type, int abnormal, long timeout) {
        return CoreApi.map("data", CoreApi.map("type", type, "is_abnormal", abnormal, "timeout", timeout,
                "suid", pk.winner == 0 ? "" : String.valueOf(pk.winner),
                "shellOne", CoreApi.map("uid", pk.inviter.uid, "shell", pk.inviter.shell),
                "shellTwo", CoreApi.map("uid", pk.invitee.uid, "shell", pk.invitee.shell)));
    }

    private Map<String, Object> value(Pk pk, int uid) {
        return CoreApi.map("timeout", pk.phase == 1 ? pk.pkEnd : pk.punishEnd,
                "thisUidData", sideModel(pk.side(uid)),
                "otherUidData", sideModel(pk.other(uid)),
                "otherUidLiveRoom", liveModel(pk.other(uid).uid),
                "onPunishment", pk.phase == 2,
                "suid", pk.winner == 0 ? "" : String.valueOf(pk.winner));
    }

    private Map<String, Object> sideModel(Side side) {
        Map<String, Object> top = null;
        long best = 0;
        for (Map.Entry<Integer, Long> giver : side.givers.entrySet()) {
            BackendState.User user = state.users.get(giver.getKey());
            if (user != null && giver.getValue() > best) {
                best = giver.getValue();
                top = CoreApi.map("uid", user.uid, "avatar", user.avatar, "nickname", user.nickname);
            }
        }
        Integer other = state.pkPeers.get(side.uid);
        return CoreApi.map("uid", side.uid, "other_uid", other == null ? 0 : other, "all_shell", side.shell, "topUid", top);
    }

    private Map<String, Object> liveModel(int uid) {
        BackendState.User user = state.users.get(uid);
        String id = String.valueOf(uid);
        return CoreApi.map("host", CoreApi.map("uid", id, "avatar", user == null ? "" : user.avatar,
                        "username", user == null ? "" : user.nickname),
                "avRoomId", id, "chatRoomId", id, "title", user == null ? "" : user.nickname, "cover", "");
    }

    // ---- anchors ----

    private List<BackendState.User> candidates(BackendState.User me, boolean followedOnly, String key) {
        Set<Integer> followed = state.followsOf(me.uid);
        List<BackendState.User> list = new ArrayList<>();
        for (BackendState.User user : state.users.values()) {
            if (user.uid == me.uid || !isLive(user.uid) || busy(user.uid)) {
                continue;
            }
            if (followedOnly && !followed.contains(user.uid)) {
                continue;
            }
            if (key != null && !String.valueOf(user.uid).contains(key)
                    && (user.nickname == null || !user.nickname.contains(key))) {
                continue;
            }
            list.add(user);
        }
        return list;
    }

    private Map<String, Object> anchorModel(BackendState.User user) {
        return CoreApi.map("uid", String.valueOf(user.uid), "nickname", user.nickname, "avatar", user.avatar,
                "level", user.level);
    }

    private static List<Object> page(List<Object> all, int page, int size) {
        int from = Math.max(page - 1, 0) * Math.max(size, 1);
        if (size <= 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** An anchor is live while its IM room group (named by its uid) exists. */
    private static boolean isLive(int uid) {
        return LocalIMServer.getGroupInfo(String.valueOf(uid)) != null;
    }

    private boolean busy(int uid) {
        return pks.containsKey(uid) || invites.containsKey(uid) || invites.containsValue(uid);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- notices ----

    /** Who is in the room of the anchor uid: its IM room group's members and the anchor. */
    private static String[] roomMembers(int uid) {
        Set<String> members = new LinkedHashSet<>(LocalIMServer.getGroupMembers(String.valueOf(uid)));
        members.add(String.valueOf(uid));
        return members.toArray(new String[0]);
    }

    private static void postToRooms(Pk pk, String type, Object body) {
        Set<String> members = new LinkedHashSet<>();
        for (String member : roomMembers(pk.inviter.uid)) {
            members.add(member);
        }
        for (String member : roomMembers(pk.invitee.uid)) {
            members.add(member);
        }
        postSystem(type, body, members.toArray(new String[0]));
    }

    static void ensureBigGroup() {
        if (LocalIMServer.getGroupInfo(BIG_GROUP) == null) {
            LocalIMServer.createGroup(BIG_GROUP, LocalIMServer.GROUP_AVCHATROOM, "broadcast", LocalIMServer.ADMIN);
        }
    }

    /**
     * Sends a server notice ({type, msgBody} as JSON, in Base64) through the broadcast group to
     * members, or to all of its members when members is null.
     */
    static void postSystem(String type, Object body, String[] members) {
        ensureBigGroup();
        String json = GSON.toJson(CoreApi.map("type", type, "msgBody", body));
        String data = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        if (members == null) {
            LocalIMServer.postGroupSystemMessage(BIG_GROUP, data);
        } else if (members.length > 0) {
            LocalIMServer.postGroupSystemMessage(BIG_GROUP, data, members);
        }
    }
}
