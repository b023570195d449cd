/*
 * Runs room actions on a user through repository calls and publishes their results to LiveData
 * fields that a screen observes. The actions are profile load, follow, guild invite, mute, ban,
 * admin grant, report, blacklist and group-list queries. Each method subscribes at once and keeps
 * no disposable, so nothing here cancels a running request. Failures are handled per method: some
 * are only logged, some are shown as a toast with the exception message, and the guild invite
 * posts null.
 */
package com.galmeto.live.room.dialog;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.InviteModel;
import com.galmeto.base.bean.UinfoModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.guild.GuildReposity;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.live.R;

public class PersonalInfoViewModel extends BaseViewModel {
     MutableLiveData<UinfoModel> userInfoLiveData;
     MutableLiveData<FollowResponse> followLiveData;
     MutableLiveData<InviteModel> inviteLiveData;
     MutableLiveData<String> noSpeakingLiveData;
     MutableLiveData<String> noLoginLiveData;
    MutableLiveData<Object> groupManageLiveData;
    MutableLiveData<Boolean> groupFlagLiveData;

    public PersonalInfoViewModel(@NonNull Application application) {
        super(application);
        userInfoLiveData = new MutableLiveData<>();
        followLiveData = new MutableLiveData<>();
        inviteLiveData = new MutableLiveData<>();
        noSpeakingLiveData = new MutableLiveData<>();
        noLoginLiveData = new MutableLiveData<>();
        groupManageLiveData = new MutableLiveData<>();
        groupFlagLiveData = new MutableLiveData<>();
    }

    @SuppressLint("CheckResult")
    public void loadRoomUserInfo(String auid,String uid) {
        // The current user's id is sent as the middle argument, between auid and uid. A failure
        // leaves userInfoLiveData unchanged.
        getRepository(UserReposity.class).getRoomUserInfo(auid, UserInfoManager.INSTANCE.getUserId(),uid).subscribe(model -> {
            userInfoLiveData.setValue(model);
        }, throwable -> {
            throwable.printStackTrace();
        });

    }

    /**
     * The current user follows followUid from the room roomId. Failures are only logged.
     */
    @SuppressLint("CheckResult")
    public void followUser(String followUid,String roomId) {
        getRepository(UserReposity.class).followUser(UserInfoManager.INSTANCE.getUserId(), "follow", followUid, roomId).subscribe(model -> {
            followLiveData.setValue(model);
        },throwable -> {
            throwable.printStackTrace();
        });
    }

    @SuppressLint("CheckResult")
    public void inviteToGuild(int orgId, String uid) {
        // uid is parsed before the request starts, so a non-numeric uid throws
        // NumberFormatException from this call instead of reaching the error handler.
        getRepository(GuildReposity.class).inviteOrganize(orgId, Integer.parseInt(uid)).subscribe(response -> {
            inviteLiveData.setValue(response);
        },throwable -> {
            // A failure posts null, so observers must treat a null value as a failed invite.
            inviteLiveData.setValue(null);
        });
    }

    @SuppressLint("CheckResult")
    public void setNoSpeaking(String uid, String auid, String duration, String name, String type) {
        getRepository(RoomReposity.class).setnospeaking(uid,auid,duration,name,type).subscribe(o -> {
            // Success posts the name passed in, not the response, so observers receive the muted
            // user's name.
            noSpeakingLiveData.setValue(name);
        },throwable -> {
            ToastUtil.show(getContext(), throwable.getMessage());
        });
    }

    @SuppressLint("CheckResult")
    public void setNoLogin(String auid, String name) {
        getRepository(RoomReposity.class).setnologin(name,auid).subscribe(o -> {
            // Success posts a fixed text instead of the response.
            noLoginLiveData.setValue("封号成功");
        },throwable -> {
            ToastUtil.show(getContext(), throwable.getMessage());
        });
    }

    @SuppressLint("CheckResult")
    public void addGroupAdmin(int roomId, String uid) {
        // An empty uid sends nothing and shows no toast.
        if(!uid.isEmpty()){
            getRepository(UserReposity.class).addGroupadmin(UserInfoManager.INSTANCE.getUserId()+"", uid, roomId, "add").subscribe(o -> {
                ToastUtil.show(getContext(), "设置房间管理员成功");
            },throwable -> {
                ToastUtil.show(getContext(), throwable.getMessage());
            });
        }
    }

    @SuppressLint("CheckResult")
    public void reportTarget(int type, String duration, String content) {
        // duration must be a decimal integer string: for example, "7" is sent as 7, while a
        // non-numeric value throws before any request is made.
        getRepository(UserReposity.class).reportUser(type, Integer.parseInt(duration), content, "true").subscribe(o -> {
            ToastUtil.show(getContext(), getContext().getString(R.string.dialog_report_success));
        }, throwable -> {
            ToastUtil.show(getContext(), throwable.getMessage());
        });
    }

    @SuppressLint("CheckResult")
    public void addToBlackList(int type, String uid, String owid) {
        // uid is parsed the same way, so it must be numeric.
        getRepository(UserReposity.class).optionBlackList(type, Integer.parseInt(uid), owid).subscribe(o -> {
            ToastUtil.show(getContext(), getContext().getString(R.string.tips_add_blackList));
        }, throwable -> {
            ToastUtil.show(getContext(), throwable.getMessage());
        });
    }

    @SuppressLint("CheckResult")
    public void loadGroupManage(String auid, String uid) {
        // Always requests the nowords list with action add and a fixed last argument, using the
        // current user's uid from the stored profile.
        getRepository(RoomReposity.class).getGroupManage(auid, UserInfoManager.INSTANCE.getUserInfo().getUid(),"nowords","add",uid,"1")
                .subscribe(bean -> {
            groupManageLiveData.setValue(bean);
        }, throwable -> {
                    ToastUtil.show(getContext(), throwable.getMessage());
        });

    }

    @SuppressLint("CheckResult")
    public void queryGroupManage(String uname, String auid, String uid, int category, int type, String auth, boolean isBlack) {
        String blackType="nowords";
        String actionType="search";
        // category 1 selects blacklist, and any other value selects nowords. type maps 1 to add, 2
        // to del, 3 to get, and 4 or any other value to search. For example, category 1 with type
        // 2 sends blacklist and del.
        switch (category){
            case 1:
                blackType="blacklist";
                break;
        }
        switch (type){
            case 1:
                actionType="add";
                break;
            case 2:
                actionType="del";
                break;
            case 3:
                actionType="get";
                break;
            case 4:
                actionType="search";
                break;
        }
        getRepository(RoomReposity.class).getGroupManage(auid, uid,blackType,actionType,auth,uname)
                .subscribe(bean -> {
                    // The response is dropped; observers get back the isBlack flag the caller
                    // passed, and only after success.
                    groupFlagLiveData.setValue(isBlack);
        }, throwable -> {
                    ToastUtil.show(getContext(), throwable.getMessage());
        });

    }
}
