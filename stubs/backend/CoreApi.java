/*
 * Part of the backend stand-in (see BackendServer): host configuration, boot image, version and login.
 */
package backend;

import com.tencent.imsdk.LocalIMServer;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class CoreApi {
    private final BackendState state;

    CoreApi(BackendState state) {
        this.state = state;
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("/q100/hostConfig", r -> map("api", state.host, "web", state.host,
                "socket", state.socketHost == null ? state.host : state.socketHost,
                "staticHost", state.host,
                "isXBCharge", state.switches.getOrDefault("isXBCharge", false)));
        routes.put("/q100/bootImg", r -> map("image",
                state.bootImage == null || state.bootImage.isEmpty() ? "" : state.host + "/static/" + state.bootImage));
        routes.put("/q100/version", r -> map("code", state.version.code, "url", state.host + "/static/" + state.version.apk,
                "destxt", state.version.destxt));
        routes.put("/q100/login", r -> {
            BackendState.User user = state.userByAccount(r.str("phone").trim());
            if (user == null || user.password == null) {
                throw new BackendServer.ApiError(201, "账号不存在");
            }
            if (!user.password.equals(r.str("password"))) {
                throw new BackendServer.ApiError(202, "密码错误");
            }
            return loginModel(user);
        });
        routes.put("/q100/autoLogin", r -> loginModel(state.session(r)));
        routes.put("/q100/openclientlogin", r -> {
            String key = r.str("platform") + ":" + r.str("openid");
            BackendState.User found = null;
            for (BackendState.User user : state.users.values()) {
                if (key.equals(user.openKey)) {
                    found = user;
                }
            }
            if (found == null) {
                found = state.newUser(r.opt("name", "用户"), r.opt("headimgurl", ""), r.opt("sex", "男"));
                found.openKey = key;
            }
            return loginModel(found);
        });
        // the carrier's token (the one-key stand-in's): Base64 of "tel:" and the phone number
        routes.put("/q100/onekeylogin", r -> {
            String phone;
            try {
                phone = new String(Base64.getDecoder().decode(r.str("accessToken")), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                phone = "";
            }
            if (!phone.startsWith("tel:") || phone.length() == 4) {
                throw new BackendServer.ApiError(203, "一键登录校验失败，请使用账号密码登录");
            }
            phone = phone.substring(4);
            BackendState.User found = state.userByPhone(phone);
            if (found == null) {
                found = state.newUser("用户", "", "男");
                found.phone = phone;
            }
            return loginModel(found);
        });
    }

    /** The session of a login: the user, a new token and the user's IM signature. */
    private Map<String, Object> loginModel(BackendState.User user) {
        LocalIMServer.createAccount(String.valueOf(user.uid), user.nickname, user.avatar);
        return map("uid", user.uid, "token", state.issueToken(user.uid),
                "usersig", LocalIMServer.genUserSig(String.valueOf(user.uid)));
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
