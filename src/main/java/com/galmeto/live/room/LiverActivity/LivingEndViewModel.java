package com.galmeto.live.room.LiverActivity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.galmeto.base.bean.EndLiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

/**
 * The summary of the live that just ended: shares, earnings of this live and today's live time.
 */
public class LivingEndViewModel extends BaseViewModel {
    public MutableLiveData<EndLiveModel> endLiveData = new MutableLiveData<>();

    public LivingEndViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Reports the live's audience and length and reads its summary back.
     */
    @SuppressLint("CheckResult")
    public void loadData(String watchCount, String liveSpanTime) {
        getRepository(RoomReposity.class)
                .endLiveInfo(String.valueOf(UserInfoManager.INSTANCE.getUserId()), watchCount, liveSpanTime)
                .subscribe(model -> endLiveData.setValue(model), Throwable::printStackTrace);
    }
}
