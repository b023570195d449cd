package com.galmeto.live.room.pk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;

/**
 * Loads anchors available for PK. Paging and search both publish to canPkAnchorsResult, so
 * observers see whichever arrived last.
 */
public class PKListViewModel extends BaseViewModel {


    public MutableLiveData<CommonListResult<PKLiveAnchorBean>> canPkAnchorsResult = new MutableLiveData<>();

    public MutableLiveData<PKLiveAnchorBean> randomAnchorResult = new MutableLiveData<>();

    public PKListViewModel(@NonNull Application application, @Nullable Bundle savedInstanceState) {
        super(application, savedInstanceState);
    }

    @SuppressLint("CheckResult")
    public void loadCanPkAnchors(int page, int pageSize) {
        // A pageSize of -1 sends no request and publishes nothing.
        if (pageSize != -1) {
            getRepository(RoomReposity.class)
                    .canPKLiveAnchorList(UserInfoManager.INSTANCE.getUserId(), page, pageSize)
                    .subscribe(data -> canPkAnchorsResult.setValue(data), throwable -> {
                        // On failure, null is published so observers can tell it apart from an
                        // empty page.
                        canPkAnchorsResult.setValue(null);
                        ThrowableExtension.printStackTrace(throwable);
                    });
        }
    }

    @SuppressLint("CheckResult")
    public void loadRandomAnchor() {
        getRepository(RoomReposity.class)
                .randCanPKLiveAnchor("" + UserInfoManager.INSTANCE.getUserId())
                .subscribe(data -> randomAnchorResult.setValue(data), throwable -> {
                    randomAnchorResult.setValue(null);
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    @SuppressLint("CheckResult")
    public void searchPkAnchors(String key, int pageSize) {
        if (pageSize != -1) {
            // Search always requests page 0, so results cannot be paged.
            getRepository(RoomReposity.class)
                    .searchPKLiveAnchorList(UserInfoManager.INSTANCE.getUserId(), key, 0, pageSize)
                    .subscribe(data -> canPkAnchorsResult.setValue(data), throwable -> {
                        canPkAnchorsResult.setValue(null);
                        ThrowableExtension.printStackTrace(throwable);
                    });
        }

    }
}
