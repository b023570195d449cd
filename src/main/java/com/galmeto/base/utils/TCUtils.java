package com.galmeto.base.utils;

/**
 * Scaling of the beauty settings for the LiteAV pusher.
 */
public final class TCUtils {
    private TCUtils() {
    }

    /**
     * Maps value on a 0..range scale to the pusher's 0..maxValue scale, rounded: filtNumber(9, 100, 50)
     * gives 5.
     */
    public static int filtNumber(int maxValue, int range, int value) {
        if (range <= 0) {
            return 0;
        }
        return Math.round((float) value * maxValue / range);
    }
}
