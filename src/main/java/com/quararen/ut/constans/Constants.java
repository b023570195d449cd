package com.quararen.ut.constans;

public final class Constants {
    /**
     * Whether the app is debuggable; the Application sets it at start.
     */
    public static boolean isDebug = false;

    private Constants() {
    }
}
