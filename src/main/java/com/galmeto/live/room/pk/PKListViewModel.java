/*
 * Loads anchor lists for picking a PK opponent and publishes each result through LiveData. Tab
 * pages and search pages both go to canPkAnchorsResult, and a random pick goes to
 * randomAnchorResult. Each request posts null on failure, so null marks an error. Because tab
 * loads and searches share one LiveData, the response that arrives last is the one observers see.
 */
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

public class PKListViewModel extends BaseViewModel {
    /** Rows a page; the tabs' refresh helper is told the same. */
    public static final int PAGE_SIZE = 10;


    /**
     * Written by both loadCanPkAnchors and searchPkAnchors; a value does not say which query
     * produced it.
     */
    public MutableLiveData<CommonListResult<PKLiveAnchorBean>> canPkAnchorsResult = new MutableLiveData<>();

    public MutableLiveData<PKLiveAnchorBean> randomAnchorResult = new MutableLiveData<>();

    public PKListViewModel(@NonNull Application application, @Nullable Bundle savedInstanceState) {
        super(application, savedInstanceState);
    }

    /**
     * One page (from 1) of tab type: 0 the anchors live now, 1 those of them the user follows.
     */
    @SuppressLint("CheckResult")
    public void loadCanPkAnchors(int type, int page) {
        // Sends the logged-in user's id with the tab type, page and PAGE_SIZE; success and failure
        // both land in canPkAnchorsResult.
        getRepository(RoomReposity.class)
                .canPKLiveAnchorList(UserInfoManager.INSTANCE.getUserId(), type, page, PAGE_SIZE)
                .subscribe(data -> canPkAnchorsResult.setValue(data), throwable -> {
                    canPkAnchorsResult.setValue(null);
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    @SuppressLint("CheckResult")
    public void loadRandomAnchor() {
        // The user id is sent as text here, joined to an empty string, unlike the list calls.
        getRepository(RoomReposity.class)
                .randCanPKLiveAnchor("" + UserInfoManager.INSTANCE.getUserId())
                .subscribe(data -> randomAnchorResult.setValue(data), throwable -> {
                    randomAnchorResult.setValue(null);
                    ThrowableExtension.printStackTrace(throwable);
                });
    }

    /**
     * One page (from 1) of the live anchors whose id or nickname holds key.
     */
    @SuppressLint("CheckResult")
    public void searchPkAnchors(String key, int page) {
        getRepository(RoomReposity.class)
                .searchPKLiveAnchorList(UserInfoManager.INSTANCE.getUserId(), key, page, PAGE_SIZE)
                .subscribe(data -> canPkAnchorsResult.setValue(data), throwable -> {
                    canPkAnchorsResult.setValue(null);
                    ThrowableExtension.printStackTrace(throwable);
                });
    }
}
