/*
 * Fetches a PK value for a user id through the room repository and publishes the result, or null
 * on failure, in pkValueLiveData.
 */
package com.galmeto.live.room.pk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.galmeto.base.bean.PKValueBean;
import com.galmeto.base.service.room.RoomReposity;

public class PKViewModel extends BaseViewModel {

    /**
     * Holds the latest result. Null means the last request failed, so observers can tell an error
     * from data.
     */
    MutableLiveData<PKValueBean> pkValueLiveData = new MutableLiveData<>();
    public PKViewModel(@NonNull Application application, @Nullable  Bundle arguments) {
        super(application, arguments);
    }

    @SuppressLint("CheckResult")
    public void loadGrabTopUid(String uid) {
        // setValue must run on the main thread, so the repository's observable must deliver its
        // result there.
        getRepository(RoomReposity.class).getPKBuyGrabTopUid(uid)
                .subscribe(pkValueBean -> {

                    pkValueLiveData.setValue(pkValueBean);
                }, throwable -> {
                    pkValueLiveData.setValue(null);
                    throwable.printStackTrace();
                });
    }
}
