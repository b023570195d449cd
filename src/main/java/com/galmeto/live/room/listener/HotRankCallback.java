package com.galmeto.live.room.listener;

/**
 * A tap on a user of the hot rank.
 */
public interface HotRankCallback {
    void onUserClick(String userId);
}
