package com.galmeto.lib_giftview.fragment;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.gift.GiftReposity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

import java.util.List;

import kotlin.Unit;

/**
 * Loads the backpack and uses its props. Results reach the page through the LiveData: the props,
 * a change of the props after a use, the prop used, and a failed use (its prop name).
 */
public class BackPackViewModel extends BaseViewModel {
    private final MutableLiveData<List<PackbackPropModel>> propsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Unit> propsChangedLiveData = new MutableLiveData<>();
    private final MutableLiveData<PackbackPropModel> propUsedLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> useFailedLiveData = new MutableLiveData<>();

    public BackPackViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<PackbackPropModel>> getPropsLiveData() {
        return propsLiveData;
    }

    public MutableLiveData<Unit> getPropsChangedLiveData() {
        return propsChangedLiveData;
    }

    public MutableLiveData<PackbackPropModel> getPropUsedLiveData() {
        return propUsedLiveData;
    }

    public MutableLiveData<String> getUseFailedLiveData() {
        return useFailedLiveData;
    }

    /** Asks for the user's props; a failure leaves the shown ones. */
    @SuppressLint("CheckResult")
    public void loadProps() {
        getRepository(GiftReposity.class).getPackProps(UserInfoManager.INSTANCE.getUserId())
                .subscribe(propsLiveData::setValue, Throwable::printStackTrace);
    }

    /**
     * Uses one of the props prid in the room of liverId; on success the prop used is published and
     * the props are asked for again.
     */
    @SuppressLint("CheckResult")
    public void useProp(String liverId, String prid, PackbackPropModel prop) {
        getRepository(GiftReposity.class).useProp(UserInfoManager.INSTANCE.getUserId(), liverId, prid)
                .subscribe(used -> {
                    propUsedLiveData.setValue(used);
                    propsChangedLiveData.setValue(Unit.INSTANCE);
                    loadProps();
                }, throwable -> {
                    useFailedLiveData.setValue(prop.getProp());
                });
    }
}
