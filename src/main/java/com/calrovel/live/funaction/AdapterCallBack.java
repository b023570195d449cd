package com.calrovel.live.funaction;

/**
 * What a list row asks its screen to do.
 */
public interface AdapterCallBack {
    /** The row's action (take off the list, remove the manager) on the user userid. */
    void onManagerAction(String userid);
}
