/*
 * Formats numbers by rounding Doubles to a scale and turning second counts into clock strings.
 */
package com.galmeto.base.ext

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * RoundingMode.UP rounds away from zero, so 1.231 at scale 2 gives 1.24.
 */
fun Double.floatFormat(newScale: Int): Double {
    return BigDecimal.valueOf(this).setScale(newScale, RoundingMode.UP).toDouble()
}

/**
 * description ： 秒数转换成时长 如 01:00:40
 */
fun Int.toTimeCount(): String {
    val hour = this / 60 / 60
    val minute = (this - hour * 60 * 60) / 60
    val second = this - hour * 60 * 60 - minute * 60
    // Zero hours are dropped, so 3700 gives 01:01:40 and 100 gives 01:40.
    val hourStr = if (hour == 0) "" else if (hour > 9) "$hour:" else "0$hour:"
    val minuteStr = if (minute == 0) "00:" else if (minute > 9) "$minute:" else "0$minute:"
    val secondStr = if (second > 9) "$second" else "0$second"
    return "$hourStr$minuteStr$secondStr"
}
