/*
 * Runs the two network requests a host makes before going live and publishes each result through
 * its own LiveData for an observing screen. requestPushUrl asks the room repository for the
 * current user's push address. startLive sends the user's profile together with the given room
 * details. On success each request posts the returned model; on failure it posts null, so
 * observers must treat null as the failure signal.
 */
package com.galmeto.live.room.LiverActivity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.PushUrlModel;
import com.galmeto.base.bean.StartLiveModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;

public class LivePrepareViewModel extends BaseViewModel {

    /**
     * Receives the push-url model from requestPushUrl, or null after a failed request.
     */
    MutableLiveData<PushUrlModel> pushUrlLiveData = new MutableLiveData<>();

    MutableLiveData<StartLiveModel> startLiveLiveData = new MutableLiveData<>();

    public LivePrepareViewModel(@NonNull Application application, @Nullable Bundle arguments) {
        super(application, arguments);
    }


    @SuppressLint("CheckResult")
    public void requestPushUrl() {
        // The numeric user id becomes text by concatenation with an empty string, and the
        // disposable returned by subscribe is not kept, which is what the CheckResult suppression
        // silences.
        getRepository(RoomReposity.class)
                .mypushurl(UserInfoManager.INSTANCE.getUserId() + "")
                .subscribe(model -> {
                    pushUrlLiveData.setValue(model);

                }, e -> {
                    pushUrlLiveData.setValue(null);
                    ThrowableExtension.printStackTrace(e);
                });
    }

    @SuppressLint("CheckResult")
    public void startLive(String title, String roomCover, String roomClass, Double lat, Double lng, String address) {
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        // The profile avatar fills two argument slots and roomClass fills two; lng is passed
        // before lat, both as text, so a null Double is sent as the string "null".
        getRepository(RoomReposity.class)
                .startlive(
                        userInfo.getUid(),
                        userInfo.getNickname(),
                        userInfo.getAvatar(),
                        title,
                        roomCover,
                        userInfo.getAvatar(),
                        roomClass,
                        roomClass,
                        lng + "",
                        lat + "",
                        address
                )
                .subscribe(model -> {
                    startLiveLiveData.setValue(model);
                }, e -> {
                    // Besides posting null, this failure path shows the exception message as a
                    // toast, while requestPushUrl only logs its failure.
                    startLiveLiveData.setValue(null);
                    ThrowableExtension.printStackTrace(e);
                    ToastUtil.show(AppCache.getContext(), e.getMessage());
                });
    }
}
