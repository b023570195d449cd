package com.galmeto.base.bean;

/**
 * The viewer's banner state in a room: the first-recharge and growth-fund banner pictures (empty when not
 * shown) and whether the user is a new "adorable".
 */
public class RoomState {
    private String showNewAdorable;
    private String showGrowfund;
    private boolean isNewAdorable;

    public String getShowNewAdorable() {
        return showNewAdorable;
    }

    public String getShowGrowfund() {
        return showGrowfund;
    }

    public boolean isIsNewAdorable() {
        return isNewAdorable;
    }
}
