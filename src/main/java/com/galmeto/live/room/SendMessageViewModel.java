/*
 * Supplies the send dialog with two server calls: one fetches item prices and free-use counts into
 * priceLiveData, which SendMessageFragment observes, and the other records a whisper statistic
 * with an on or off flag. Both subscribe without keeping the subscription, and errors are only
 * printed.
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
import com.galmeto.base.bean.UsepropConfigModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;

public class SendMessageViewModel extends BaseViewModel {
    public SendMessageViewModel(@NonNull Application application) {
        super(application);
    }

    public SendMessageViewModel(@NonNull Application application, @Nullable Bundle savedStateHandle) {
        super(application, savedStateHandle);
    }
    /**
     * The fragment passes the off flag when whisper is selected and the on flag when a whisper is
     * sent.
     */
    public static final String TYPE_FLAG_ON = "1";
    public static final String TYPE_FLAG_OFF = "0";
    public MutableLiveData<UsepropConfigModel> priceLiveData = new MutableLiveData<>();

    @SuppressLint("CheckResult")
    public void recordWhisperStatistics(String flag){
        getRepository(RoomReposity.class).whisperStatistics(UserInfoManager.INSTANCE.getUserId(),flag).subscribe(
                o -> {},
                throwable -> ThrowableExtension.printStackTrace(throwable)
        );
    }

    @SuppressLint("CheckResult")
    public void loadPrices() {
        // The fetched model is published to priceLiveData, which the fragment's observer copies
        // into its prices. On error, only the stack trace is printed and the LiveData keeps its
        // previous value.
        getRepository(RoomReposity.class).getallprice(UserInfoManager.INSTANCE.getUserId()).subscribe(
                usepropConfigModel -> {
                    priceLiveData.setValue(usepropConfigModel);
                },
                throwable -> ThrowableExtension.printStackTrace(throwable)
        );
    }
}
