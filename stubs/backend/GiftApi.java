/*
 * Part of the backend stand-in (see BackendServer): the gift panel (gift list, balance, switches,
 * buying gifts, the mysterious gift), the backpack (props, using them), room red packets (send,
 * open) and the public user card, seeded from seed-gifts.json. A gift lowers the sender's coins,
 * raises the receiver's shells and counts for a PK the receiver is in (PkApi); lucky gifts give a
 * multiple back every so many sends, the draw gifts pay their "天X赏" win, and big gifts and lucky
 * wins are announced to every room through the IM broadcast group.
 */
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GiftApi {
    /** A gift on sale, in the fields of the app's GiftModel.GrabsBean. */
    static final class Gift {
        String id;
        String grab_name;
        String img;
        String grab_price;
        String silver = "0";
        String is_luck = "0";
        String comment;
        String weight = "0";
        String category = "1";
        String cid = "1";
        String svga = "";
        String webp = "";
        String charge_assign = "";
        String getcoin = "0";
        String grab_shell_price;
        boolean look;
        String looktype;
    }

    /** A kind of prop. */
    static final class Prop {
        String pid;
        String prop;
        String cateid;
        String img;
        String desctxt;
    }

    /** A prop in a backpack and how many are left. */
    static final class PackEntry {
        String pid;
        int num;
    }

    /** A gift that is a ticket of a "天X赏" draw and what it wins. */
    static final class Draw {
        String grabid;
        String tsName;
        long coin;
    }

    static final class Seed {
        List<String> multiLick = new ArrayList<>();
        List<Gift> gifts = new ArrayList<>();
        List<Prop> props = new ArrayList<>();
        Map<String, List<PackEntry>> packs = new HashMap<>();
        List<PackEntry> defaultPack = new ArrayList<>();
        int luckyEvery = 5;
        int luckyMutil = 10;
        List<Draw> draws = new ArrayList<>();
        String mysteryGift;
        List<String> mysteryPool = new ArrayList<>();
        Map<String, Boolean> switches = new HashMap<>();
        boolean openGeneral;
        int redpackOpenSeconds = 30;
        int pkSeconds = 180;
        int punishSeconds = 60;
    }

    /** A room red packet while parts are left. */
    static final class Redpack {
        long id;
        String flag;
        long endTS;
        String auid;
        int sender;
        long coinLeft;
        int partsLeft;
        final List<Integer> openers = new ArrayList<>();
    }

    private final BackendState state;
    private final PkApi pk;
    final Seed seed;
    private final Map<String, Gift> giftsById = new LinkedHashMap<>();
    private final Map<String, Prop> propsById = new LinkedHashMap<>();
    /** uid -> the props in the backpack (pid -> entry), made from the seed on first use */
    private final Map<Integer, Map<String, PackEntry>> packs = new HashMap<>();
    /** uid -> when its double experience ends (epoch seconds) */
    private final Map<Integer, Long> doubleExpUntil = new HashMap<>();
    /** uid -> lucky gifts sent, for every luckyEvery-th win */
    private final Map<Integer, Integer> luckySends = new HashMap<>();
    private final Map<String, Redpack> redpacks = new LinkedHashMap<>();
    private int mysteryNext;
    private long nextRedpackId = 1;

    GiftApi(BackendState state, PkApi pk) throws IOException {
        this.state = state;
        this.pk = pk;
        try (InputStream in = GiftApi.class.getResourceAsStream("seed-gifts.json")) {
            seed = new Gson().fromJson(new String(BackendServer.readAll(in), StandardCharsets.UTF_8), Seed.class);
        }
        for (Gift gift : seed.gifts) {
            gift.img = staticUrl(gift.img);
            gift.svga = staticUrl(gift.svga);
            gift.webp = staticUrl(gift.webp);
            if (gift.grab_shell_price == null) {
                gift.grab_shell_price = gift.grab_price;
            }
            giftsById.put(gift.id, gift);
        }
        for (Prop prop : seed.props) {
            prop.img = staticUrl(prop.img);
            propsById.put(prop.pid, prop);
        }
        for (Map.Entry<String, Boolean> entry : seed.switches.entrySet()) {
            state.switches.putIfAbsent(entry.getKey(), entry.getValue());
        }
        state.redpackOpenSeconds = seed.redpackOpenSeconds;
        state.pkSeconds = seed.pkSeconds;
        state.punishSeconds = seed.punishSeconds;
    }

    private String staticUrl(String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? name : state.host + "/static/" + name;
    }

    void register(Map<String, BackendServer.Handler> routes) {
        // entering a room (LiveApi's) also tells whether the room is in a PK, its red packets still
        // to open, and when the user's double experience ends
        BackendServer.Handler enter = routes.get("/q100/enterRoom");
        if (enter != null) {
            routes.put("/q100/enterRoom", r -> {
                Object answer = enter.handle(r);
                if (answer instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> entry = (Map<String, Object>) answer;
                    String host = r.str("hostUid").trim();
                    entry.put("isOnPKing", state.pkPeers.containsKey(Integer.parseInt(host)));
                    List<Object> packets = new ArrayList<>();
                    long now = System.currentTimeMillis() / 1000;
                    for (Map<String, Object> packet : state.roomRedpackets.values()) {
                        if (host.equals(packet.get("auid")) && Long.parseLong((String) packet.get("endTS")) > now) {
                            packets.add(packet);
                        }
                    }
                    entry.put("redpacketqueue", packets);
                    entry.put("expireDoubleLevel", doubleExpUntil.getOrDefault(state.session(r).uid, 0L));
                }
                return answer;
            });
        }
        routes.put("/q100/giftList", r -> giftList(state.session(r)));
        routes.put("/q100/mycoinremain", r -> coins(state.session(r)));
        routes.put("/q100/switchState", r -> {
            state.session(r);
            return CoreApi.map("switchs", state.switches.getOrDefault(r.str("name"), false));
        });
        routes.put("/q100/isOpenGeneral", r -> CoreApi.map("is_open_general", seed.openGeneral));
        routes.put("/q100/sendAndBuyGift", r -> buy(state.session(r), r.str("auid"), r.str("grabid"), r.integer("num")));
        routes.put("/q100/sendMysteriousGift", r -> mystery(state.session(r), r.str("auid"), r.str("grabid")));
        routes.put("/q100/packProps", r -> packProps(state.session(r).uid));
        routes.put("/q100/useProp", r -> useProp(state.session(r), r.str("prid")));
        routes.put("/q100/sendRoomRedPack", r -> sendRedpack(state.session(r), r.str("auid"), r.opt("nick", ""),
                r.str("money"), r.str("count")));
        routes.put("/q100/openRoomRedPack", r -> openRedpack(state.session(r), r.str("flag")));
        routes.put("/q100/getUinfo", r -> {
            state.session(r);
            BackendState.User user = user(r.str("uid"));
            return CoreApi.map("uid", String.valueOf(user.uid), "avatar", user.avatar, "nickname", user.nickname,
                    "level", user.level, "sex", user.sex);
        });
    }

    // ---- gifts ----

    private Object giftList(BackendState.User user) {
        return CoreApi.map("capital", CoreApi.map("coin_remain", String.valueOf(user.coin), "silver_remain", "0",
                        "diamond_remain", "0"),
                "special", CoreApi.map("dice", ""),
                "grabs", new ArrayList<>(giftsById.values()),
                "multiLick", seed.multiLick,
                "isMember", false,
                "viplevel", 0);
    }

    private Object coins(BackendState.User user) {
        return CoreApi.map("coin", String.valueOf(user.coin), "silver", "0",
                "shell", String.valueOf(state.shells.getOrDefault(user.uid, 0L)));
    }

    /**
     * user buys num of the gift for the user auid: the answer is the purchase result the app's
     * GiftAnimationModel.DataBean reads.
     */
    Map<String, Object> buy(BackendState.User user, String auid, String grabid, int num)
            throws BackendServer.ApiError {
        Gift gift = giftsById.get(grabid);
        if (gift == null) {
            throw new BackendServer.ApiError(201, "礼物不存在");
        }
        if (num <= 0) {
            throw new BackendServer.ApiError(400, "参数错误 num");
        }
        BackendState.User receiver = user(auid);
        long price = (long) Double.parseDouble(gift.grab_price);
        long cost = price * num;
        if (user.coin < cost) {
            throw new BackendServer.ApiError(203, "金币不足，请先充值！");
        }
        user.coin -= cost;
        long shell = (long) Double.parseDouble(gift.grab_shell_price) * num;
        state.shells.merge(receiver.uid, shell, Long::sum);
        state.contributions.computeIfAbsent(receiver.uid, k -> new LinkedHashMap<>()).merge(user.uid, cost, Long::sum);
        pk.onGift(receiver.uid, user, shell);

        String mutil = "";
        String showMsg = "";
        if ("1".equals(gift.is_luck)) {
            int sends = luckySends.merge(user.uid, 1, Integer::sum);
            if (seed.luckyEvery > 0 && sends % seed.luckyEvery == 0) {
                long win = cost * seed.luckyMutil;
                user.coin += win;
                mutil = String.valueOf(seed.luckyMutil);
                showMsg = "恭喜你送出" + gift.grab_name + "中得" + seed.luckyMutil + "倍大奖，获得" + win + "金币";
                broadcast("normal_luckGrab", CoreApi.map("nickname", user.nickname,
                        "contents", CoreApi.map("grab", gift.grab_name, "mutil", mutil)));
            }
        }
        if ("2".equals(gift.cid)) {
            broadcast("normal_bigGrab", CoreApi.map("nickname", user.nickname,
                    "contents", CoreApi.map("anchor", receiver.nickname, "grab", gift.grab_name, "price", String.valueOf(cost))));
        }
        for (Draw draw : seed.draws) {
            if (draw.grabid.equals(grabid)) {
                long win = draw.coin * num;
                user.coin += win;
                broadcast("normal_tsBingo", CoreApi.map("uid", user.uid, "username", user.nickname, "tsName", draw.tsName,
                        "coin", String.valueOf(win), "remain", String.valueOf(user.coin)));
            }
        }
        return CoreApi.map("grabid", grabid, "medals", "", "announce", "", "mutil", mutil,
                "remainCoins", String.valueOf(user.coin), "showMsg", showMsg, "chargeAssign", "");
    }

    /** The mysterious gift costs its price and sends the next gift of the pool in its place. */
    private Object mystery(BackendState.User user, String auid, String grabid) throws BackendServer.ApiError {
        Gift mystery = giftsById.get(grabid);
        if (mystery == null || !grabid.equals(seed.mysteryGift) || seed.mysteryPool.isEmpty()) {
            throw new BackendServer.ApiError(201, "礼物不存在");
        }
        long price = (long) Double.parseDouble(mystery.grab_price);
        if (user.coin < price) {
            throw new BackendServer.ApiError(203, "金币不足，请先充值！");
        }
        Gift drawn = giftsById.get(seed.mysteryPool.get(mysteryNext++ % seed.mysteryPool.size()));
        user.coin -= price;
        BackendState.User receiver = user(auid);
        long shell = (long) Double.parseDouble(drawn.grab_shell_price);
        state.shells.merge(receiver.uid, shell, Long::sum);
        pk.onGift(receiver.uid, user, shell);
        return CoreApi.map("buygrab", CoreApi.map("number_remain", 0, "mutil", 0, "chargeAssign", "", "medals", "",
                        "remainCoins", String.valueOf(user.coin), "showMsg", "神秘礼物开出了" + drawn.grab_name),
                "grabinfo", drawn);
    }

    // ---- backpack ----

    private Map<String, PackEntry> pack(int uid) {
        return packs.computeIfAbsent(uid, id -> {
            Map<String, PackEntry> entries = new LinkedHashMap<>();
            List<PackEntry> seeded = seed.packs.containsKey(String.valueOf(id)) ? seed.packs.get(String.valueOf(id)) : seed.defaultPack;
            for (PackEntry entry : seeded) {
                PackEntry copy = new PackEntry();
                copy.pid = entry.pid;
                copy.num = entry.num;
                entries.put(copy.pid, copy);
            }
            return entries;
        });
    }

    private List<Object> packProps(int uid) {
        List<Object> list = new ArrayList<>();
        for (PackEntry entry : pack(uid).values()) {
            if (entry.num > 0) {
                list.add(propModel(uid, entry));
            }
        }
        return list;
    }

    private Map<String, Object> propModel(int uid, PackEntry entry) {
        Prop prop = propsById.get(entry.pid);
        return CoreApi.map("prop", prop.prop, "cateid", prop.cateid, "pid", prop.pid, "prid", uid + "_" + prop.pid,
                "num", entry.num, "img", prop.img, "desctxt", prop.desctxt);
    }

    /** Uses one of the props named by prid ("uid_pid"); the level-up raises the level by one. */
    private Object useProp(BackendState.User user, String prid) throws BackendServer.ApiError {
        String pid = prid.substring(prid.indexOf('_') + 1);
        PackEntry entry = pack(user.uid).get(pid);
        if (entry == null || entry.num <= 0 || !prid.startsWith(user.uid + "_")) {
            throw new BackendServer.ApiError(201, "道具不足");
        }
        Prop prop = propsById.get(pid);
        if ("双倍经验药水".equals(prop.prop)) {
            // ten minutes, as the room's countdown shows
            doubleExpUntil.put(user.uid, System.currentTimeMillis() / 1000 + 600);
        }
        if ("直升令".equals(prop.prop)) {
            if (user.level >= 40) {
                throw new BackendServer.ApiError(202, "该道具只对40级以下用户有效");
            }
            user.level += 1;
        }
        entry.num -= 1;
        return propModel(user.uid, entry);
    }

    /**
     * Takes one prop of that name out of the backpack of uid (a danmu card used by a danmu, a
     * transfer card by a transfer); false when there is none.
     */
    boolean consumeProp(int uid, String propName) {
        for (PackEntry entry : pack(uid).values()) {
            Prop prop = propsById.get(entry.pid);
            if (entry.num > 0 && prop.prop.equals(propName)) {
                entry.num -= 1;
                return true;
            }
        }
        return false;
    }

    /** How many props of that name the backpack of uid holds (the free danmu and transfer sends). */
    int propCount(int uid, String propName) {
        int count = 0;
        for (PackEntry entry : pack(uid).values()) {
            if (propsById.get(entry.pid).prop.equals(propName)) {
                count += entry.num;
            }
        }
        return count;
    }

    // ---- room red packets ----

    /**
     * user puts money coins in count parts into the room of auid; the packet opens redpackOpenSeconds
     * later, for those who grabbed it by sending its password (flag).
     */
    private Object sendRedpack(BackendState.User user, String auid, String nick, String moneyText, String countText)
            throws BackendServer.ApiError {
        long money;
        int count;
        try {
            money = Long.parseLong(moneyText.trim());
            count = Integer.parseInt(countText.trim());
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(400, "参数错误");
        }
        if (count < 5) {
            throw new BackendServer.ApiError(201, "红包个数最少5个");
        }
        if (money < 1000) {
            throw new BackendServer.ApiError(201, "红包金额最少1000");
        }
        if (money > 10_000_000) {
            throw new BackendServer.ApiError(201, "红包金额不超过1千万~");
        }
        if (money / count < 100) {
            throw new BackendServer.ApiError(201, "单个红包金额不能少于100");
        }
        if (user.coin < money) {
            throw new BackendServer.ApiError(203, "金币不足，请先充值！");
        }
        user(auid);
        sweepRedpacks();
        user.coin -= money;
        Redpack packet = new Redpack();
        packet.id = nextRedpackId++;
        packet.flag = "红包口令" + packet.id;
        packet.endTS = System.currentTimeMillis() / 1000 + state.redpackOpenSeconds;
        packet.auid = auid;
        packet.sender = user.uid;
        packet.coinLeft = money;
        packet.partsLeft = count;
        redpacks.put(packet.flag, packet);
        Map<String, Object> model = CoreApi.map("flag", packet.flag, "endTS", String.valueOf(packet.endTS), "auid", auid,
                "uid", String.valueOf(user.uid), "nickname", user.nickname, "avatar", user.avatar,
                "coin", String.valueOf(money), "count", String.valueOf(count));
        state.roomRedpackets.put(packet.flag, model);
        return model;
    }

    /** One part of the packet for user, once it has opened: the parts left share the coins left. */
    private Object openRedpack(BackendState.User user, String flag) throws BackendServer.ApiError {
        Redpack packet = redpacks.get(flag);
        if (packet == null) {
            throw new BackendServer.ApiError(201, "红包不存在");
        }
        if (System.currentTimeMillis() / 1000 < packet.endTS - 1) {
            throw new BackendServer.ApiError(202, "红包还没开");
        }
        if (packet.partsLeft <= 0 || packet.openers.contains(user.uid)) {
            throw new BackendServer.ApiError(204, "红包已被抢完");
        }
        long part = packet.partsLeft == 1 ? packet.coinLeft : packet.coinLeft / packet.partsLeft;
        packet.coinLeft -= part;
        packet.partsLeft -= 1;
        packet.openers.add(user.uid);
        user.coin += part;
        if (packet.partsLeft == 0) {
            state.roomRedpackets.remove(flag);
        }
        return CoreApi.map("coin", String.valueOf(part), "remainCoins", String.valueOf(user.coin));
    }

    // ---- helpers ----

    private BackendState.User user(String uid) throws BackendServer.ApiError {
        return state.user(RoomApi.intOf(uid));
    }

    /** Sends a notice of type with body to every room (the members of the IM broadcast group). */
    private void broadcast(String type, Object body) {
        PkApi.postSystem(type, body, null);
    }

    /** Drops the packets whose time to open has long passed (for the room's entry data). */
    private void sweepRedpacks() {
        long now = System.currentTimeMillis() / 1000;
        Iterator<Redpack> it = redpacks.values().iterator();
        while (it.hasNext()) {
            Redpack packet = it.next();
            if (now > packet.endTS + 300) {
                state.roomRedpackets.remove(packet.flag);
                it.remove();
            }
        }
    }
}
