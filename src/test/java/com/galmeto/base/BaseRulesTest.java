/*
 * Checks two shared helpers with fixed values. The first is the zodiac sign chosen from a
 * two-digit month and day, on both sides of sign boundaries. The second is the hours, minutes and
 * seconds text built from a count of seconds.
 */
package com.galmeto.base;

import static org.junit.Assert.assertEquals;

import com.galmeto.base.ext.NumberUtilsKt;
import com.galmeto.base.utils.ConstellationUtilsKt;

import org.junit.Test;

public class BaseRulesTest {

    @Test
    public void constellationBoundaries() {
        assertEquals("摩羯座", ConstellationUtilsKt.getConstellationStr("01", "19"));
        assertEquals("水瓶座", ConstellationUtilsKt.getConstellationStr("01", "20"));
        assertEquals("白羊座", ConstellationUtilsKt.getConstellationStr("03", "21"));
        assertEquals("射手座", ConstellationUtilsKt.getConstellationStr("12", "21"));
        assertEquals("摩羯座", ConstellationUtilsKt.getConstellationStr("12", "22"));
    }

    @Test
    public void secondsAsDuration() {
        assertEquals("01:00:40", NumberUtilsKt.toTimeCount(3640));
        // Under an hour the hours field is left out: 100 seconds is 1 minute 40.
        assertEquals("01:40", NumberUtilsKt.toTimeCount(100));
        assertEquals("12:00:05", NumberUtilsKt.toTimeCount(12 * 3600 + 5));
    }
}
