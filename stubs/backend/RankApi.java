/*
 * Part of the backend stand-in (see BackendServer): the rankings. Charm (what a user received) and
 * spend (what a user gave) are kept as dated records; a ranking sums them over the asked period
 * (today, this week from Monday, this month, all time). The family ranking sums its members' spend.
 * A user may hide from a chart ("spendChart", ...): hidden users are left out of that chart's rows,
 * and the list tells the asking user whether they are hidden. Seeded from seed-rank.json, whose users
 * join the state's users unless the uid is taken.
 */
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class RankApi {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int MAX_ROWS = 50;
    private static final Map<BackendState, RankApi> BY_STATE = new WeakHashMap<>();

    /** A charm or spend amount of one user at one time. */
    static final class Record {
        int uid;
        /** "charm" or "spend" */
        String kind;
        long amount;
        /** seed only: how many days before the server's start */
        int daysAgo;
        long time;
    }

    static final class Family {
        String name;
        String avatar;
        /** "A", "B" or "C" */
        String level;
        int owner;
        List<Integer> members = new ArrayList<>();
    }

    static final class Seed {
        List<BackendState.User> users = new ArrayList<>();
        List<Record> records = new ArrayList<>();
        List<Family> families = new ArrayList<>();
        Map<String, List<Integer>> hidden = new HashMap<>();
    }

    private final BackendState state;
    private final List<Record> records = new ArrayList<>();
    private final List<Family> families = new ArrayList<>();
    private final Map<String, Set<Integer>> hidden = new HashMap<>();

    RankApi(BackendState state) throws IOException {
        this.state = state;
        try (InputStream in = RankApi.class.getResourceAsStream("seed-rank.json")) {
            Seed seed = new Gson().fromJson(new String(BackendServer.readAll(in), StandardCharsets.UTF_8), Seed.class);
            for (BackendState.User user : seed.users) {
                if (!state.users.containsKey(user.uid)) {
                    state.users.put(user.uid, user);
                }
            }
            long now = System.currentTimeMillis();
            for (Record record : seed.records) {
                record.time = now - record.daysAgo * DAY;
                records.add(record);
            }
            families.addAll(seed.families);
            for (Map.Entry<String, List<Integer>> entry : seed.hidden.entrySet()) {
                hidden(entry.getKey()).addAll(entry.getValue());
            }
        }
        synchronized (BY_STATE) {
            BY_STATE.put(state, this);
        }
    }

    /** The rankings of this state, for the other parts of the server that move coins. */
    public static RankApi of(BackendState state) {
        synchronized (BY_STATE) {
            return BY_STATE.get(state);
        }
    }

    /** Coins given now: the giver's spend and the receiver's charm grow by amount. */
    public void recordGift(int giverUid, int receiverUid, long amount) {
        long now = System.currentTimeMillis();
        records.add(record(giverUid, "spend", amount, now));
        records.add(record(receiverUid, "charm", amount, now));
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/q100/rankList", r -> {
            BackendState.User me = state.session(r);
            String posi = r.str("posi");
            long from = periodStart(r.str("type"));
            Set<Integer> hiddenUids = hidden(posi + "Chart");
            List<Map<String, Object>> rows;
            switch (posi) {
                case "consume":
                    rows = userRows("charm", from, hiddenUids);
                    break;
                case "spend":
                    rows = userRows("spend", from, hiddenUids);
                    break;
                case "family":
                    rows = familyRows(from);
                    break;
                default:
                    throw new BackendServer.ApiError(400, "没有这个榜单 " + posi);
            }
            return CoreApi.map("data", rows, "is_set_btn", hiddenUids.contains(me.uid));
        });
        routes.put("/q100/setHideRank", r -> {
            BackendState.User me = state.session(r);
            hidden(r.str("chart")).add(me.uid);
            return CoreApi.map("is_set_btn", true);
        });
        routes.put("/q100/cancelHideRank", r -> {
            BackendState.User me = state.session(r);
            hidden(r.str("chart")).remove(me.uid);
            return CoreApi.map("is_set_btn", false);
        });
    }

    private Set<Integer> hidden(String chart) {
        Set<Integer> set = hidden.get(chart);
        if (set == null) {
            set = new HashSet<>();
            hidden.put(chart, set);
        }
        return set;
    }

    /** The first moment of the period: "daily" today, "week" this Monday, "month" the 1st, "total" ever. */
    private static long periodStart(String type) throws BackendServer.ApiError {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        switch (type) {
            case "daily":
                return c.getTimeInMillis();
            case "week":
                int back = (c.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7;
                c.add(Calendar.DAY_OF_MONTH, -back);
                return c.getTimeInMillis();
            case "month":
                c.set(Calendar.DAY_OF_MONTH, 1);
                return c.getTimeInMillis();
            case "total":
                return Long.MIN_VALUE;
            default:
                throw new BackendServer.ApiError(400, "没有这个时段 " + type);
        }
    }

    /** Sum of the kind per user since from. */
    private Map<Integer, Long> sums(String kind, long from) {
        Map<Integer, Long> sums = new HashMap<>();
        for (Record record : records) {
            if (record.kind.equals(kind) && record.time >= from) {
                Long sum = sums.get(record.uid);
                sums.put(record.uid, (sum == null ? 0 : sum) + record.amount);
            }
        }
        return sums;
    }

    private List<Map<String, Object>> userRows(String kind, long from, Set<Integer> hiddenUids) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Integer, Long> entry : sorted(sums(kind, from))) {
            BackendState.User user = state.users.get(entry.getKey());
            if (user == null || hiddenUids.contains(user.uid)) {
                continue;
            }
            rows.add(row(user.uid, user.avatar, user.nickname, "", user.level, entry.getValue()));
        }
        return limit(rows);
    }

    private List<Map<String, Object>> familyRows(long from) {
        Map<Integer, Long> spend = sums("spend", from);
        Map<Integer, Long> values = new HashMap<>();
        for (int i = 0; i < families.size(); i++) {
            long value = 0;
            for (int member : families.get(i).members) {
                Long sum = spend.get(member);
                value += sum == null ? 0 : sum;
            }
            values.put(i, value);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Integer, Long> entry : sorted(values)) {
            Family family = families.get(entry.getKey());
            BackendState.User owner = state.users.get(family.owner);
            rows.add(row(family.owner, family.avatar, family.name, family.level, owner == null ? 0 : owner.level,
                    entry.getValue()));
        }
        return limit(rows);
    }

    /** The entries with a value above zero, highest first (equal values: lower key first). */
    private static List<Map.Entry<Integer, Long>> sorted(Map<Integer, Long> values) {
        List<Map.Entry<Integer, Long>> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> entry : values.entrySet()) {
            if (entry.getValue() > 0) {
                list.add(entry);
            }
        }
        list.sort((a, b) -> !a.getValue().equals(b.getValue())
                ? Long.compare(b.getValue(), a.getValue()) : Integer.compare(a.getKey(), b.getKey()));
        return list;
    }

    private static List<Map<String, Object>> limit(List<Map<String, Object>> rows) {
        return rows.size() > MAX_ROWS ? new ArrayList<>(rows.subList(0, MAX_ROWS)) : rows;
    }

    private static Map<String, Object> row(int uid, String avatar, String nickname, String familyLevel, int level,
                                           long value) {
        return CoreApi.map("uid", String.valueOf(uid), "avatar", avatar == null ? "" : avatar, "nickname", nickname,
                "familyLevel", familyLevel == null ? "" : familyLevel, "level", level, "numval", String.valueOf(value));
    }

    private static Record record(int uid, String kind, long amount, long time) {
        Record record = new Record();
        record.uid = uid;
        record.kind = kind;
        record.amount = amount;
        record.time = time;
        return record;
    }
}
