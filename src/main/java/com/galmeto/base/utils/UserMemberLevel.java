package com.galmeto.base.utils;

import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.helper.UserInfoManager;

/**
 * Membership badges.
 */
public final class UserMemberLevel {
    private UserMemberLevel() {
    }

    /**
     * Whether the user uid shows the VVIP badge: the signed-in user when a member (the only user
     * whose membership the app knows).
     */
    public static boolean setVVip(String uid) {
        UserInfo user = UserInfoManager.INSTANCE.getUserInfo();
        return user != null && uid != null && uid.equals(user.getUid()) && user.isMember();
    }
}
