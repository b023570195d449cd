package com.galmeto.base.utils;

/**
 * The anchor whose room is open in the app: set when a room is entered or a live starts, cleared when it
 * is left.
 */
public final class LiveStateManager {
    private static String liverId = "";

    private LiveStateManager() {
    }

    public static String getLiverId() {
        return liverId;
    }

    public static void setLiverId(String id) {
        liverId = id == null ? "" : id;
    }
}
