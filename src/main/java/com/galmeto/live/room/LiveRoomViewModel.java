/*
 * Loads live-room data through the room, user and live repositories and hands each kind of result
 * to the screen through its own public MutableLiveData field. Each load method subscribes to one
 * repository call. On success it stores the result with setValue; destroyRoom stores "ok" instead
 * of the result. On failure it only prints the stack trace, so the matching LiveData keeps its old
 * value. loadEntenModel instead publishes null and shows a toast on failure, loadAllLiveRooms
 * reports to a NewChatRoomView callback instead of LiveData, and leaveRoom and
 * reportEnterException ignore their results. The methods share no state besides these fields, so
 * they can be called in any order.
 */
package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.IsRechargeModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PushUrlModel;
import com.galmeto.base.bean.UinfoModelWrap;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.live.LiveReposity;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.live.room.listener.NewChatRoomView;

public class LiveRoomViewModel extends BaseViewModel {

    public MutableLiveData<PushUrlModel> smallPlayUrlLiveData = new MutableLiveData<>();
    public MutableLiveData<UinfoModelWrap> userInfoLiveData = new MutableLiveData<>();
    public MutableLiveData<String> destroyResultLiveData = new MutableLiveData<>();
    public MutableLiveData<PushUrlModel> linkPushUrlLiveData = new MutableLiveData<>();
    public MutableLiveData<PushUrlModel> bigPlayUrlLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> inBlackListLiveData = new MutableLiveData<>();
    public MutableLiveData<EntenModel> entenModelLiveData = new MutableLiveData<>();
    public MutableLiveData<IsRechargeModel> rechargeLiveData = new MutableLiveData<>();

    public LiveRoomViewModel(@NonNull Application application, @Nullable Bundle bundle) {
        super(application, bundle);
    }


    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is dropped; every
     * method below does the same.
     */
    @SuppressLint("CheckResult")
    public void loadSmallPlayUrl(String liver_id, String uid) {
        // The third argument is the fixed value "suid"; loadBigPlayUrl passes "muid" and
        // loadLinkPushUrl passes "0" to otherwise similar calls.
        getRepository(RoomReposity.class).getSmallPlayUrl(liver_id, uid, "suid").subscribe(pushUrlModel -> {
                    smallPlayUrlLiveData.setValue(pushUrlModel);
                }
                , throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    @SuppressLint("CheckResult")
    public void loadUserInfo(String uid) {
        // Looks up user uid on behalf of the logged-in user, whose id goes as the second argument.
        getRepository(UserReposity.class).getUinfo(uid, UserInfoManager.INSTANCE.getUserId())
                .subscribe(uInfoModelWrap -> {
                            // Writes the requested uid into the result before publishing, so the
                            // wrapper carries the id this call was made with.
                            uInfoModelWrap.setUid(uid);
                            userInfoLiveData.setValue(uInfoModelWrap);
                        }
                        , throwable -> {
                            ThrowableExtension.printStackTrace(throwable);
                        });
    }

    @SuppressLint("CheckResult")
    public void destroyRoom() {

        // The room to destroy is keyed by the logged-in user's uid, not by a parameter.
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();

        getRepository(RoomReposity.class).destroyGroup(userInfo.getUid())
                .subscribe(s -> {
                            // The response itself is ignored; observers only ever see the string
                            // "ok", and only on success.
                            destroyResultLiveData.setValue("ok");
                        }
                        , throwable -> {
                            ThrowableExtension.printStackTrace(throwable);
                        });
    }

    @SuppressLint("CheckResult")
    public void checkRecharge() {
        // Concatenating with "" turns the current user id into the String argument.
        getRepository(RoomReposity.class).isRecharge("" + UserInfoManager.INSTANCE.getUserId())
                .subscribe(isRechargeModel -> {
                            rechargeLiveData.setValue(isRechargeModel);
                        }
                        , throwable -> {
                            ThrowableExtension.printStackTrace(throwable);
                        });
    }


    @SuppressLint("CheckResult")
    public void loadBigPlayUrl(String liver_id, String uid) {
        getRepository(RoomReposity.class).getBigPlayUrl(liver_id, uid, "muid").subscribe(pushUrlModel -> {
                    bigPlayUrlLiveData.setValue(pushUrlModel);
                }
                , throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    @SuppressLint("CheckResult")
    public void loadLinkPushUrl(String liver_id, String uid) {
        getRepository(RoomReposity.class).getLinkPushUrl(liver_id, uid, "0").subscribe(pushUrlModel -> {
                    linkPushUrlLiveData.setValue(pushUrlModel);
                }
                , throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    /**
     * Parameters arrive as (uid, liver_id) but go to enterexception as (liver_id, uid); the result
     * is discarded.
     */
    @SuppressLint("CheckResult")
    public void reportEnterException(String uid, String liver_id, String macAddress) {
        getRepository(RoomReposity.class).enterexception(liver_id, uid, macAddress).subscribe();
    }

    @SuppressLint("CheckResult")
    public void loadAllLiveRooms(final NewChatRoomView view, String TYPE, int groupId, LiveModel liverRoomListener) {
        // A null type falls back to "zx".
        if (TYPE == null) {
            TYPE = "zx";
        }
        LogUtil.log("getAllLiveRoom--TYPE " + TYPE);
        // "sjtj" is sent as "zx", while the log above still shows "sjtj"; any other type passes
        // through unchanged. For example, a null TYPE gives "zx" in both the log and the request.
        getRepository(RoomReposity.class).getAllLiveRoom(TYPE.equals("sjtj") ? "zx" : TYPE, "28", "1", "" + UserInfoManager.INSTANCE.getUserId())
                .subscribe(view1 -> {
                    // groupId and liverRoomListener are not used here and go back to the view
                    // unchanged with the loaded rooms; on error the view is never called.
                    view.onLiveRoomsLoaded(view1, groupId, liverRoomListener);
                }, throwable -> ThrowableExtension.printStackTrace(throwable));
    }

    @SuppressLint("CheckResult")
    public void leaveRoom(String liver_id) {
        getRepository(RoomReposity.class).getOutroom("" + UserInfoManager.INSTANCE.getUserId(), liver_id)
                .subscribe();
    }

    /**
     * 主播是否在用户的黑名单中
     *
     * @param userId 用户ID
     */
    @SuppressLint("CheckResult")
    public void checkInBlackList(String userId) {
        getRepository(RoomReposity.class).isInBlackList(userId, userId,
                "blacklist", "search", "" + UserInfoManager.INSTANCE.getUserId(), "0")
                .subscribe(inBlackListResult -> {
                    // Any count other than 0, including a negative one, counts as being on the
                    // blacklist.
                    if (inBlackListResult.countNum == 0) {
                        inBlackListLiveData.setValue(false);
                    } else {
                        inBlackListLiveData.setValue(true);
                    }
                }, throwable -> ThrowableExtension.printStackTrace(throwable));
    }

    @SuppressLint("CheckResult")
    public void loadEntenModel(String toId) {
        // toId fills the first two arguments and an empty string the third.
        getRepository(LiveReposity.class).getEntenModel(toId, toId, "", UserInfoManager.INSTANCE.getUserId())
                .subscribe(entenModel -> {
                    entenModelLiveData.setValue(entenModel);
                }, throwable -> {
                    // Unlike the other loaders, a failure publishes null, so observers of
                    // entenModelLiveData must handle a null value; the error message is also shown
                    // as a toast.
                    entenModelLiveData.setValue(null);
                    ToastUtil.show(AppCache.getContext(), throwable.getMessage());
                    ThrowableExtension.printStackTrace(throwable);
                });
    }
}
