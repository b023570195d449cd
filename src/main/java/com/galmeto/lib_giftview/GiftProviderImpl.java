/*
 * Router-registered provider that creates the gift animation fragment and keeps the latest
 * instance. Coin animation and refresh calls are forwarded to that instance. After release, or
 * before any fragment is requested, those calls do nothing.
 */
package com.galmeto.lib_giftview;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bridge.IGifProvider;
import com.galmeto.lib_giftview.fragment.GiftAminViewFragment;

@Route(path = "/giftview/GiftAminViewFragment")
public class GiftProviderImpl implements IGifProvider {
    private GiftAminViewFragment fragment;

    @Override
    public void init(Context context) {
    }

    @Override
    public Fragment requestGiftFragment(String hostIdentity, String roomId, String hostUserId, String hostName, String hostIcon, boolean hasMine, boolean hasBackpack, GiftModuleListener giftModuleListener, BackpackListener backpackListener) {
        // Each request replaces the held fragment, so only the most recently created one receives
        // forwarded calls.
        fragment = GiftAminViewFragment.newInstance(hostIdentity, roomId, hostUserId, hostName, hostIcon, hasMine, hasBackpack);
        fragment.setListeners(giftModuleListener, backpackListener);
        return fragment;
    }

    @Override
    public void setGoldCoins(String sender,String amount, int messageType) {
        if(fragment != null) {
            fragment.playCoinAnimation(sender,amount, messageType);
        }
    }

    @Override
    public int get() {
        return 0;
    }


    @Override
    public void release() {
        fragment = null;
    }

    @Override
    public void refreshTs() {
        if(fragment != null){
            fragment.showTsLayout();
        }
    }
}
