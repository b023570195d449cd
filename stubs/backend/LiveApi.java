/*
 * Part of the backend stand-in (see BackendServer): the home screen's live lists, banners, entering a
 * room, following, the blacklist check, the private-message check, switches and counted taps. Rooms,
 * banners and positions are seeded from seed-live.json.
 */
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LiveApi {
    /** A user seen from another: near-by people come from here. */
    static final class Position {
        int uid;
        double lng;
        double lat;
    }

    static final class Seed {
        List<BackendState.Room> rooms = new ArrayList<>();
        List<Map<String, Object>> banners = new ArrayList<>();
        List<Position> positions = new ArrayList<>();
        Map<String, Boolean> switches = new LinkedHashMap<>();
        List<Integer> managers = new ArrayList<>();
    }

    private final BackendState state;
    private final Seed seed;

    LiveApi(BackendState state) throws IOException {
        this.state = state;
        try (InputStream in = LiveApi.class.getResourceAsStream("seed-live.json")) {
            seed = new Gson().fromJson(new String(BackendServer.readAll(in), StandardCharsets.UTF_8), Seed.class);
        }
        for (BackendState.Room room : seed.rooms) {
            state.rooms.put(room.uid, room);
        }
        for (Position position : seed.positions) {
            BackendState.User user = state.users.get(position.uid);
            if (user != null) {
                user.lng = position.lng;
                user.lat = position.lat;
            }
        }
        for (int manager : seed.managers) {
            if (state.users.containsKey(manager)) {
                state.users.get(manager).isManager = true;
            }
        }
        state.switches.putAll(seed.switches);
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/q100/liveList", r -> liveList(state.session(r), r.opt("tag", "rm")));
        routes.put("/q100/newFollowList", r -> liveList(state.session(r), "rm"));
        routes.put("/q100/nearbyList", r -> nearby(state.session(r),
                Double.parseDouble(r.opt("lng", "0")), Double.parseDouble(r.opt("lat", "0"))));
        routes.put("/q100/hotLiveBanner", r -> {
            state.session(r);
            List<Map<String, Object>> banners = new ArrayList<>();
            for (Map<String, Object> banner : seed.banners) {
                Map<String, Object> copy = new LinkedHashMap<>(banner);
                copy.put("img", state.host + banner.get("img"));
                copy.put("href", state.host + banner.get("href"));
                banners.add(copy);
            }
            return banners;
        });
        routes.put("/q100/enterRoom", this::enterRoom);
        routes.put("/q100/groupManage", r -> {
            BackendState.User me = state.session(r);
            int host = Integer.parseInt(r.str("hostUid"));
            boolean blocked = "blacklist".equals(r.str("type")) && state.blacklistOf(host).contains(me.uid);
            return CoreApi.map("countNum", blocked ? 1 : 0);
        });
        routes.put("/q100/followUser", r -> {
            BackendState.User me = state.session(r);
            int to = Integer.parseInt(r.str("touid"));
            boolean first = state.followsOf(me.uid).isEmpty();
            boolean changed = "follow".equals(r.str("action"))
                    ? state.followsOf(me.uid).add(to) : state.followsOf(me.uid).remove(to);
            // the first follow ever earns the "有爱" medal
            return CoreApi.map("data", changed, "yaMedals", first && changed && "follow".equals(r.str("action")));
        });
        routes.put("/q100/liveListStatistics", r -> count(state.session(r), r.str("type") + "/" + r.str("posi")));
        routes.put("/q100/rechargeStatistics", r -> count(state.session(r), "recharge/" + r.str("type")));
        routes.put("/q100/switchs", r -> CoreApi.map("switchs", state.switches.getOrDefault(r.str("name"), false)));
        routes.put("/q100/isPrivateMsgAndLinkMac", r -> {
            BackendState.User me = state.session(r);
            int to = r.integer("touid");
            if (state.blacklistOf(to).contains(me.uid)) {
                throw new BackendServer.ApiError(401, "对方已将你拉黑");
            }
            if (!me.isMember && me.level < 10) {
                throw new BackendServer.ApiError(400, "10级或成为会员后才能私信和连麦哦");
            }
            return CoreApi.map("touid", to);
        });
    }

    private Object count(BackendState.User me, String key) {
        state.statistics.merge(key, 1, Integer::sum);
        return CoreApi.map("count", state.statistics.get(key));
    }

    /** The live rooms of a tag, most watched first: rm all, gz those the user follows, others by tag. */
    private List<Map<String, Object>> liveList(BackendState.User me, String tag) {
        List<BackendState.Room> rooms = new ArrayList<>();
        for (BackendState.Room room : state.rooms.values()) {
            boolean listed = "gz".equals(tag) ? state.followsOf(me.uid).contains(room.uid)
                    : "rm".equals(tag) || room.tags.contains(tag);
            if (room.live && listed && room.uid != me.uid) {
                rooms.add(room);
            }
        }
        rooms.sort((a, b) -> Integer.compare(b.watchCount, a.watchCount));
        List<Map<String, Object>> list = new ArrayList<>();
        for (BackendState.Room room : rooms) {
            list.add(liveModel(room));
        }
        return list;
    }

    Map<String, Object> liveModel(BackendState.Room room) {
        BackendState.User host = state.users.get(room.uid);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("title", room.title);
        model.put("cover", room.cover == null || room.cover.isEmpty() ? state.host + "/static/cover.png" : room.cover);
        model.put("host", CoreApi.map("uid", String.valueOf(room.uid), "avatar", host.avatar, "username", host.nickname));
        model.put("lbs", CoreApi.map("address", room.city, "longitude", String.valueOf(room.lng), "latitude", String.valueOf(room.lat)));
        model.put("avRoomId", room.groupId());
        model.put("chatRoomId", room.groupId());
        model.put("watchCount", String.valueOf(room.watchCount));
        model.put("starLevel", room.starLevel);
        model.put("secret", room.password != null);
        model.put("steamurl", playUrls(room));
        model.put("is_push", room.live ? 1 : 0);
        model.put("is_on_pk", room.onPk ? 1 : 0);
        model.put("level", host.level);
        model.put("sign", host.sign);
        return model;
    }

    /** rtmp and flv addresses of the room's stream. */
    List<String> playUrls(BackendState.Room room) {
        String host = java.net.URI.create(state.host).getHost();
        return new ArrayList<>(Arrays.asList("rtmp://" + host + "/live/" + room.streamName(),
                "http://" + host + "/live/" + room.streamName() + ".flv"));
    }

    /** People with a position, nearest first, measured from the position sent (0, 0: none, the last one kept). */
    private List<Map<String, Object>> nearby(BackendState.User me, double lng, double lat) {
        if (lng != 0 || lat != 0) {
            me.lng = lng;
            me.lat = lat;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (BackendState.User user : state.users.values()) {
            if (user.uid == me.uid || (user.lng == 0 && user.lat == 0)) {
                continue;
            }
            BackendState.Room room = state.rooms.get(user.uid);
            Map<String, Object> model = room != null ? liveModel(room) : new LinkedHashMap<>();
            model.put("host", CoreApi.map("uid", String.valueOf(user.uid), "avatar", user.avatar, "username", user.nickname));
            model.put("userId", String.valueOf(user.uid));
            model.put("sign", user.sign);
            model.put("online_live", room != null && room.live ? 1 : 0);
            model.put("distance", String.format("%.1fkm", distanceKm(me, user)));
            list.add(model);
        }
        list.sort((a, b) -> Double.compare(Double.parseDouble(((String) a.get("distance")).replace("km", "")),
                Double.parseDouble(((String) b.get("distance")).replace("km", ""))));
        return list;
    }

    private static double distanceKm(BackendState.User a, BackendState.User b) {
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** Entry to a live room: a private room wants its password (a manager passes with "1"). */
    private Object enterRoom(BackendServer.Request r) throws BackendServer.ApiError {
        BackendState.User me = state.session(r);
        BackendState.Room room = state.rooms.get(Integer.parseInt(r.str("hostUid")));
        if (room == null || !room.live) {
            throw new BackendServer.ApiError(204, "直播已结束");
        }
        String secret = r.opt("secret", "");
        if (room.password != null && !room.password.equals(secret) && !(me.isManager && "1".equals(secret))) {
            throw new BackendServer.ApiError(205, "密码错误");
        }
        room.watchCount++;
        Map<String, Object> enter = new LinkedHashMap<>();
        enter.put("steamurl", playUrls(room));
        enter.put("followed", state.followsOf(me.uid).contains(room.uid));
        enter.put("ismanager", me.isManager);
        enter.put("isMember", me.isMember);
        enter.put("vipLevel", "0");
        enter.put("giftValue", 0);
        enter.put("uidWatchMin", 0);
        return enter;
    }
}
