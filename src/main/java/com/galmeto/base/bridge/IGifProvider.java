package com.galmeto.base.bridge;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;

/**
 * The gift panel as a service found through ARouter ("/giftview/GiftAminViewFragment"): the panel
 * fragment for a room and a receiver, and the calls the room makes on it while it is open.
 */
public interface IGifProvider extends IProvider {
    /**
     * @param firstChargeUrl the first-charge page the gift pages offer
     * @param roomId         the room (the anchor's uid)
     * @param hostUserId     who receives the gifts
     * @param isSelfRoom     the panel is opened in one's own room
     * @param openBackpack   the panel opens on the backpack
     */
    Fragment requestGiftFragment(String firstChargeUrl, String roomId, String hostUserId, String hostName, String hostIcon,
                                 boolean isSelfRoom, boolean openBackpack, GiftModuleListener giftModuleListener,
                                 BackpackListener backpackListener);

    /** Counts the shown balance from one value to another (a draw's win). */
    void setGoldCoins(String from, String to, int messageType);

    int get();

    void release();

    /** Shows the draw tickets again. */
    void refreshTs();
}
