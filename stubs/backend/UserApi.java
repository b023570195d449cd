/*
 * Part of the backend stand-in (see BackendServer): the user centre. Profiles come from the state's
 * users (an edit shows on the next read, with the follow and fans counts of the state's follows), the
 * blacklist, the fans ranking from the coins users gave, feedback and reports kept, password changes
 * checked against the old password or a code sent to the phone, identity and family kept, level and VIP
 * standing, and an anchor's room lists (blacklist, mute list, managers). Following, counted taps and
 * the private-message check are LiveApi's. Extra seed data: seed-user.json beside it.
 */
package backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class UserApi {
    private static final int PAGE_SIZE = 20;

    private final BackendState state;
    private final LiveApi live;
    /** family code -> family name */
    private final Map<String, String> families = new LinkedHashMap<>();
    private final Random random = new Random();
    private File avatarDir;

    static final class Seed {
        List<BackendState.User> users = new ArrayList<>();
        Map<String, Profile> profiles = new HashMap<>();
        List<Family> families = new ArrayList<>();
        Map<String, List<Integer>> follows = new HashMap<>();
        Map<String, Map<String, Long>> contributions = new HashMap<>();
        Map<String, List<Integer>> blacklists = new HashMap<>();
        Map<String, Map<String, List<Integer>>> roomLists = new HashMap<>();
    }

    static final class Profile {
        String birthday;
        String constellation;
        String authStatus;
        String familyname;
        int exp;
        boolean isMember;
        String vipLevel;
    }

    static final class Family {
        String code;
        String name;
    }

    UserApi(BackendState state, LiveApi live) throws IOException {
        this.state = state;
        this.live = live;
        try (InputStream in = UserApi.class.getResourceAsStream("seed-user.json")) {
            Seed seed = new Gson().fromJson(new String(BackendServer.readAll(in), StandardCharsets.UTF_8), Seed.class);
            for (BackendState.User user : seed.users) {
                state.users.putIfAbsent(user.uid, user);
            }
            for (Map.Entry<String, Profile> e : seed.profiles.entrySet()) {
                BackendState.User user = state.users.get(Integer.parseInt(e.getKey()));
                if (user == null) {
                    continue;
                }
                Profile p = e.getValue();
                user.birthday = p.birthday == null ? "" : p.birthday;
                user.constellation = p.constellation == null ? "" : p.constellation;
                user.authStatus = p.authStatus == null ? "0" : p.authStatus;
                user.familyname = p.familyname == null ? "" : p.familyname;
                user.exp = p.exp;
                user.isMember = p.isMember;
                user.vipLevel = p.vipLevel == null ? "0" : p.vipLevel;
            }
            for (Family family : seed.families) {
                families.put(family.code, family.name);
            }
            seed.follows.forEach((uid, list) -> state.followsOf(Integer.parseInt(uid)).addAll(list));
            seed.blacklists.forEach((uid, list) -> state.blacklistOf(Integer.parseInt(uid)).addAll(list));
            seed.contributions.forEach((uid, givers) -> {
                Map<Integer, Long> map = state.contributions.computeIfAbsent(Integer.parseInt(uid), k -> new LinkedHashMap<>());
                givers.forEach((giver, coins) -> map.merge(Integer.parseInt(giver), coins, Long::sum));
            });
            seed.roomLists.forEach((anchor, lists) -> lists.forEach((name, list) ->
                    state.roomList(Integer.parseInt(anchor), name).addAll(list)));
        }
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/q100/getUserInfo", r -> userInfo(state.session(r)));
        routes.put("/q100/userHomePage", r -> homePage(state.session(r), state.user(r.integer("uid"))));
        routes.put("/q100/updateUserInfo", this::updateUserInfo);
        routes.put("/q100/userCoin", r -> CoreApi.map("coin_remain", String.valueOf(state.session(r).coin)));

        routes.put("/q100/fansRank", r -> fansRank(state.user(r.integer("uid")), page(r)));

        routes.put("/q100/blacklist", r -> blacklistPage(state.session(r), page(r), Long.parseLong(r.opt("id", "0"))));
        routes.put("/q100/optionBlackList", r -> {
            BackendState.User me = state.session(r);
            BackendState.User other = state.user(r.integer("touid"));
            switch (r.str("type")) {
                case "add":
                    if (other.uid == me.uid) {
                        throw new BackendServer.ApiError(201, "不能拉黑自己");
                    }
                    state.blacklistOf(me.uid).add(other.uid);
                    // A blacklisted user no longer follows, nor is followed.
                    state.followsOf(me.uid).remove(other.uid);
                    state.followsOf(other.uid).remove(me.uid);
                    break;
                case "cancel":
                    state.blacklistOf(me.uid).remove(other.uid);
                    break;
                default:
                    throw new BackendServer.ApiError(400, "参数错误 type");
            }
            return empty();
        });
        routes.put("/q100/reportUser", r -> {
            BackendState.User me = state.session(r);
            BackendState.User other = state.user(r.integer("touid"));
            state.reports.add(CoreApi.map("uid", me.uid, "touid", other.uid, "rid", r.opt("rid", "0"),
                    "content", r.opt("content", ""), "time", System.currentTimeMillis()));
            return empty();
        });
        routes.put("/q100/feedBack", r -> {
            BackendState.User me = state.session(r);
            String contact = r.str("contact").trim();
            String content = r.str("content").trim();
            if (contact.isEmpty() || content.isEmpty()) {
                throw new BackendServer.ApiError(201, "联系方式和反馈内容不能为空");
            }
            state.feedbacks.add(CoreApi.map("uid", me.uid, "contact", contact, "content", content, "time", System.currentTimeMillis()));
            return empty();
        });
        routes.put("/q100/uidBindWeiXin", r -> {
            BackendState.User me = state.session(r);
            if (r.str("wxtoken").isEmpty()) {
                throw new BackendServer.ApiError(201, "微信授权失败");
            }
            me.wxBound = true;
            return empty();
        });
        routes.put("/q100/modifyPwd", r -> {
            BackendState.User user = state.userByAccount(r.str("account").trim());
            if (user == null || user.password == null) {
                throw new BackendServer.ApiError(201, "账号不存在");
            }
            if (!user.password.equals(r.str("oldPwd"))) {
                throw new BackendServer.ApiError(202, "原密码错误");
            }
            user.password = newPassword(r);
            return empty();
        });
        routes.put("/q100/sendSmsCode", r -> {
            String phone = r.str("phone").trim();
            if (state.userByPhone(phone) == null) {
                throw new BackendServer.ApiError(201, "该手机号未注册");
            }
            String code = String.format("%06d", random.nextInt(1_000_000));
            state.smsCodes.put(phone, code);
            // The stand-in's SMS: the code goes to the console.
            System.out.println("[backend] SMS to " + phone + ": 验证码 " + code);
            return empty();
        });
        routes.put("/q100/modifyPwdByPhone", r -> {
            String phone = r.str("phone").trim();
            BackendState.User user = state.userByPhone(phone);
            if (user == null) {
                throw new BackendServer.ApiError(201, "该手机号未注册");
            }
            String code = state.smsCodes.get(phone);
            if (code == null || !code.equals(r.str("code").trim())) {
                throw new BackendServer.ApiError(202, "验证码错误");
            }
            user.password = newPassword(r);
            state.smsCodes.remove(phone);
            return empty();
        });

        routes.put("/q100/joinFamily", r -> {
            BackendState.User me = state.session(r);
            String name = families.get(r.str("code").trim());
            if (name == null) {
                throw new BackendServer.ApiError(201, "家族邀请码不存在");
            }
            me.familyname = name;
            return empty();
        });
        routes.put("/q100/identityAuth", r -> {
            BackendState.User me = state.session(r);
            if ("2".equals(me.authStatus) || "1".equals(me.authStatus)) {
                throw new BackendServer.ApiError(201, "2".equals(me.authStatus) ? "已通过实名认证" : "实名认证审核中");
            }
            String name = r.str("name").trim();
            String idCard = r.str("idcard").trim();
            String phone = r.str("phone").trim();
            if (name.isEmpty() || !idCard.matches("\\d{17}[\\dXx]") || !phone.matches("1[3-9]\\d{9}")) {
                throw new BackendServer.ApiError(201, "请填写正确的姓名、身份证号和手机号");
            }
            state.identities.put(me.uid, CoreApi.map("name", name, "idcard", idCard, "phone", phone));
            me.authStatus = "1";
            return empty();
        });
        routes.put("/q100/userLevel", r -> {
            BackendState.User me = state.session(r);
            return CoreApi.map("exp", me.exp, "nextexp", Math.max(0, (me.level + 1) * 100 - me.exp), "lev", me.level);
        });
        routes.put("/q100/viphonor", r -> {
            BackendState.User me = state.session(r);
            BackendState.User about = state.users.getOrDefault(parseInt(r.opt("touid", "0")), me);
            return CoreApi.map("isMember", about.isMember, "vipLevel", about.vipLevel);
        });
        routes.put("/q100/updateQyWeiXin", r -> {
            // Nothing is paid through the stand-in, so there is nothing new to take in.
            state.session(r);
            return empty();
        });

        routes.put("/q100/roomManageUsers", this::roomManageUsers);
        routes.put("/q100/roomManageAdmins", this::roomManageAdmins);
    }

    // ---- profiles

    private Map<String, Object> userInfo(BackendState.User u) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uid", String.valueOf(u.uid));
        info.put("nickname", u.nickname);
        info.put("avatar", u.avatar);
        info.put("sex", u.sex);
        info.put("sign", u.sign);
        info.put("level", u.level);
        info.put("coin", String.valueOf(u.coin));
        info.put("isMember", u.isMember);
        info.put("isManager", false);
        info.put("vip", CoreApi.map("level", u.vipLevel, "onimg", ""));
        info.put("medals", CoreApi.map("img", "", "onimg", ""));
        info.put("adorable", "");
        info.put("showGrowfund", "");
        info.put("groupFundUrl", "");
        info.put("isCompleteGrowfund", false);
        info.put("isGetHonorCoin", false);
        info.put("authStatus", u.authStatus);
        info.put("familyname", u.familyname);
        info.put("concern", String.valueOf(state.followsOf(u.uid).size()));
        info.put("fans", String.valueOf(state.fansOf(u.uid)));
        info.put("invester", topAvatars(u.uid));
        info.put("cellphone", u.phone == null ? "" : u.phone);
        info.put("isUidBindWeiXin", u.wxBound);
        return info;
    }

    private Map<String, Object> homePage(BackendState.User me, BackendState.User u) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("uid", u.uid);
        page.put("avatar", u.avatar);
        page.put("nickname", u.nickname);
        page.put("sign", u.sign);
        page.put("sex", "2".equals(u.sex) ? "女" : "男");
        page.put("age", u.birthday);
        page.put("constellation", u.constellation);
        page.put("level", u.level);
        page.put("vip_level", u.vipLevel);
        page.put("fans", String.valueOf(state.fansOf(u.uid)));
        page.put("concern", String.valueOf(state.followsOf(u.uid).size()));
        page.put("invester", topAvatars(u.uid));
        BackendState.Room room = state.rooms.get(u.uid);
        boolean living = room != null && room.live;
        page.put("isLive", living);
        page.put("onLiving", living ? live.liveModel(room) : null);
        // The avatar under review is only the owner's business.
        page.put("is_check", me.uid == u.uid && u.pendingAvatar != null);
        page.put("organizeInfo", null);
        page.put("isMyconcern", state.followsOf(me.uid).contains(u.uid));
        page.put("is_organize_auth", false);
        return page;
    }

    private Object updateUserInfo(BackendServer.Request r) throws BackendServer.ApiError {
        BackendState.User me = state.session(r);
        if (r.contentType != null && r.contentType.startsWith("multipart/form-data")) {
            byte[] avatar = Multipart.file(r.contentType, r.body, "avatar");
            if (avatar == null || avatar.length == 0) {
                throw new BackendServer.ApiError(201, "请选择头像");
            }
            String url = saveAvatar(me.uid, avatar);
            // An authenticated user's new avatar waits for review; anyone else's shows at once.
            if ("2".equals(me.authStatus)) {
                me.pendingAvatar = url;
            } else {
                me.avatar = url;
            }
            return empty();
        }
        String nickname = r.str("nickname").trim();
        if (nickname.isEmpty()) {
            throw new BackendServer.ApiError(201, "昵称不能为空");
        }
        String sex = r.opt("sex", me.sex);
        if (!"1".equals(sex) && !"2".equals(sex)) {
            throw new BackendServer.ApiError(201, "性别错误");
        }
        String age = r.opt("age", "");
        if (!age.isEmpty() && !age.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            throw new BackendServer.ApiError(201, "生日格式错误");
        }
        me.nickname = nickname;
        me.sign = r.opt("sign", "");
        me.sex = sex;
        me.birthday = age;
        me.constellation = r.opt("constellation", "");
        return empty();
    }

    private String saveAvatar(int uid, byte[] bytes) {
        try {
            if (avatarDir == null) {
                avatarDir = Files.createTempDirectory("backend-avatars").toFile();
                avatarDir.deleteOnExit();
            }
            File file = new File(avatarDir, "avatar-" + uid + "-" + System.nanoTime() + ".jpg");
            Files.write(file.toPath(), bytes);
            file.deleteOnExit();
            return file.toURI().toString();
        } catch (IOException e) {
            throw new IllegalStateException("cannot keep the avatar", e);
        }
    }

    // ---- fans

    private List<Map.Entry<Integer, Long>> ranking(int uid) {
        List<Map.Entry<Integer, Long>> list = new ArrayList<>(state.contributions.getOrDefault(uid, new HashMap<>()).entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return list;
    }

    private List<String> topAvatars(int uid) {
        List<String> avatars = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : ranking(uid)) {
            if (avatars.size() == 3) {
                break;
            }
            BackendState.User giver = state.users.get(e.getKey());
            if (giver != null) {
                avatars.add(giver.avatar == null ? "" : giver.avatar);
            }
        }
        return avatars;
    }

    private List<Map<String, Object>> fansRank(BackendState.User u, int page) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : ranking(u.uid)) {
            BackendState.User giver = state.users.get(e.getKey());
            if (giver != null) {
                rows.add(CoreApi.map("uid", String.valueOf(giver.uid), "nickname", giver.nickname, "avatar", giver.avatar,
                        "level", giver.level, "coin", e.getValue()));
            }
        }
        return slice(rows, page);
    }

    // ---- blacklist

    private Map<String, Object> blacklistPage(BackendState.User me, int page, long afterId) {
        List<Integer> all = new ArrayList<>(state.blacklistOf(me.uid));
        int start = afterId > 0 ? all.indexOf((int) afterId) + 1 : (page - 1) * PAGE_SIZE;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Math.max(0, start); i < all.size() && list.size() < PAGE_SIZE; i++) {
            BackendState.User u = state.users.get(all.get(i));
            if (u != null) {
                list.add(CoreApi.map("id", (long) u.uid, "uid", String.valueOf(u.uid), "nickname", u.nickname, "avatar", u.avatar));
            }
        }
        return CoreApi.map("list", list);
    }

    // ---- room lists: blacklist (type 1), mute list (type 2), managers

    private Object roomManageUsers(BackendServer.Request r) throws BackendServer.ApiError {
        BackendState.User me = state.session(r);
        int anchor = parseInt(r.opt("auid", String.valueOf(me.uid)));
        if (anchor != me.uid && !state.roomList(anchor, "admin").contains(me.uid)) {
            throw new BackendServer.ApiError(201, "你不是该直播间的管理员");
        }
        String list;
        switch (r.integer("type")) {
            case 1:
                list = "blacklist";
                break;
            case 2:
                list = "nowords";
                break;
            default:
                throw new BackendServer.ApiError(400, "参数错误 type");
        }
        String keyword = r.opt("keyword", "").trim();
        switch (r.integer("action")) {
            case 1:
                changeRoomList(anchor, list, keyword, true);
                return roomListPage(state.roomList(anchor, list), "", 1);
            case 2:
                changeRoomList(anchor, list, keyword, false);
                return roomListPage(state.roomList(anchor, list), "", 1);
            case 3:
                return roomListPage(state.roomList(anchor, list), "", page(r));
            case 4:
                return roomListPage(state.roomList(anchor, list), keyword, page(r));
            default:
                throw new BackendServer.ApiError(400, "参数错误 action");
        }
    }

    private Object roomManageAdmins(BackendServer.Request r) throws BackendServer.ApiError {
        BackendState.User me = state.session(r);
        String keyword = r.opt("keyword", "").trim();
        switch (r.integer("state")) {
            case 1:
                changeRoomList(me.uid, "admin", keyword, true);
                return roomListPage(state.roomList(me.uid, "admin"), "", 1);
            case 2:
                changeRoomList(me.uid, "admin", keyword, false);
                return roomListPage(state.roomList(me.uid, "admin"), "", 1);
            case 3:
                return roomListPage(state.roomList(me.uid, "admin"), "", page(r));
            default:
                throw new BackendServer.ApiError(400, "参数错误 state");
        }
    }

    private void changeRoomList(int anchor, String list, String uid, boolean add) throws BackendServer.ApiError {
        BackendState.User user = state.users.get(parseInt(uid));
        if (user == null) {
            throw new BackendServer.ApiError(201, "用户不存在");
        }
        if (add) {
            if (user.uid == anchor) {
                throw new BackendServer.ApiError(201, "不能对自己操作");
            }
            state.roomList(anchor, list).add(user.uid);
        } else {
            state.roomList(anchor, list).remove(user.uid);
        }
    }

    private List<Map<String, Object>> roomListPage(Set<Integer> uids, String keyword, int page) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int uid : uids) {
            BackendState.User u = state.users.get(uid);
            if (u != null && (keyword.isEmpty() || String.valueOf(uid).contains(keyword) || u.nickname.contains(keyword))) {
                rows.add(CoreApi.map("uid", String.valueOf(uid), "nickname", u.nickname, "avatar", u.avatar));
            }
        }
        return slice(rows, page);
    }

    // ---- helpers

    private static String newPassword(BackendServer.Request r) throws BackendServer.ApiError {
        String password = r.str("newPwd");
        if (password.length() < 8) {
            throw new BackendServer.ApiError(201, "新密码至少8位");
        }
        return password;
    }

    private static int page(BackendServer.Request r) throws BackendServer.ApiError {
        return Math.max(1, parseInt(r.opt("page", "1")));
    }

    private static int parseInt(String value) throws BackendServer.ApiError {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(400, "参数错误 " + value);
        }
    }

    private static <T> List<T> slice(List<T> rows, int page) {
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    private static Map<String, Object> empty() {
        return new LinkedHashMap<>();
    }

    /** The file parts of a multipart/form-data body. */
    static final class Multipart {
        private Multipart() {
        }

        /** The bytes of the part named name, or null. */
        static byte[] file(String contentType, byte[] body, String name) {
            int at = contentType.indexOf("boundary=");
            if (at < 0) {
                return null;
            }
            String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int partStart = pos + delimiter.length + 2; // after the delimiter and its CRLF
                int next = indexOf(body, delimiter, partStart);
                if (next < 0 || partStart >= body.length) {
                    return null;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                if (headersEnd > 0 && headersEnd < next) {
                    String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                    if (headers.contains("name=\"" + name + "\"")) {
                        int dataStart = headersEnd + 4;
                        int dataEnd = next - 2; // the CRLF before the next delimiter
                        byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                        System.arraycopy(body, dataStart, data, 0, data.length);
                        return data;
                    }
                }
                pos = next;
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
