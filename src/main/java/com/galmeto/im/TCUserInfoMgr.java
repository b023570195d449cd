/*
 * Fetches and updates the signed-in user's IM profile, and fetches other users' profiles. Other
 * users' profiles are cached by user id in a static map of soft references, so repeat lookups skip
 * the network until the garbage collector clears them. Results are delivered through
 * TIMValueCallBack, and updateSelfProfile reports nothing back.
 */
package com.galmeto.im;

import com.quararen.logger.LogUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCUserInfoMgr {

    /**
     * The constructor fills profileCache during class initialization; since profileCache has no
     * initializer of its own, that map is not overwritten afterwards, and static getUserProfile
     * can use it.
     */
    private static TCUserInfoMgr instance = new TCUserInfoMgr();
    /**
     * Soft references let cached profiles be reclaimed under memory pressure; a cleared reference
     * counts as a miss.
     */
    private static Map<String, SoftReference<TIMUserProfile>> profileCache;
    private String tag = this.getClass().getName();

    private TCUserInfoMgr()
    {
        profileCache = new HashMap();
    }

    public static TCUserInfoMgr getInstance()
    {
        return instance;
    }

    /**
     * Passes the SDK result straight through; callBack may be null, and the self profile is not
     * cached.
     */
    public void fetchSelfProfile(final TIMValueCallBack<TIMUserProfile> callBack)
    {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(TIMUserProfile result) {
                onProfileFetched(result);
            }

            public void onProfileFetched(TIMUserProfile selfProfile) {
                if (callBack != null) {
                    callBack.onSuccess(selfProfile);
                }
            }
        });
    }

    public void updateSelfProfile(String nickName, String headPic)
    {
        // Only non-null arguments go into the request map; with both null an empty map is sent.
        // The outcome is ignored.
        HashMap<String, Object> infoItem = new HashMap<>();
        if (nickName != null) {
            infoItem.put("Tag_Profile_IM_Nick", nickName);
        }
        if (headPic != null) {
            infoItem.put("Tag_Profile_IM_Image", headPic);
        }
        TIMFriendshipManager.getInstance().modifySelfProfile(infoItem, new TIMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    public static void getUserProfile(final String userId, final TIMValueCallBack<TIMUserProfile> callBack)
    {
        // Hit: the reference exists and is not cleared, and onSuccess runs at once on the caller's
        // thread. Miss: one id is requested from the SDK.
        SoftReference<TIMUserProfile> profileRef = profileCache.get(userId);
        if (profileRef == null || profileRef.get() == null) {
            TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(userId),
                    true, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                    onProfilesFetched(timUserProfiles);
                }

                @Override
                public void onError(int code, String desc) {
                    // On error a log line is written and callBack, if set, is notified.
                    LogUtil.e("getUsersProfile failed: " + code + " desc" + desc);
                    if (callBack != null) {
                        callBack.onError(code, desc);
                    }
                }

                public void onProfilesFetched(List<TIMUserProfile> timUserProfiles) {
                    // With a null callBack the fetched profile is neither cached nor reported.
                    if (callBack != null) {
                        if (!timUserProfiles.isEmpty()) {
                            TIMUserProfile profile = timUserProfiles.get(0);
                            //缓存用户资料，便于下次直接读取
                            profileCache.put(userId, new SoftReference<TIMUserProfile>(profile));
                            callBack.onSuccess(profile);
                        } else {
                            // An empty result list is reported as error -1.
                            callBack.onError(-1, "UsersProfile fetch error");
                            LogUtil.e("getUsersProfile failed:timUserProfiles.isEmpty()");
                        }
                    }
                }
            });
        } else {
            if (callBack != null) {
                callBack.onSuccess(profileRef.get());
            }
        }
    }
}
