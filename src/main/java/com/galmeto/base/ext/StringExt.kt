/*
 * String helpers that run code only for non-empty text, show text as a short toast, shorten
 * amounts into 万 or 亿 units, mask a phone number, and compute an age from a yyyy-MM-dd birthday.
 */
package com.galmeto.base.ext

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * TextUtils.isEmpty only rejects empty text, so whitespace-only text still runs call.
 */
fun String.checkNull(call: () -> Unit) {
    if (!TextUtils.isEmpty(this)) {
        call.invoke()
    }
}

fun String.asToast(context: Context?) {
    this.checkNull {
        // A null context skips the toast, and exceptions are printed rather than thrown.
        try {
            context?.let {
                Toast.makeText(it, this, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * A 万 or 亿 unit is read as its magnitude, so "12万" is 120000 and gives "12.00万". 150000 gives
 * "15.00万". A remainder that is not a number throws NumberFormatException.
 */
fun String.coinNumformat(): String {
    var number = this
    var unit = 1f
    // 获取值
    if (number.contains("万")) {
        number = number.split("万".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        unit = 10000f
    }
    if (number.contains("亿")) {
        number = number.split("亿".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        unit = 100000000f
    }

    // Under 100000 no unit is added, so "12345" gives "12345.00", while "2.5亿" becomes 250000000
    // and gives "2.500亿".
    val i = number.toFloat() * unit
    return when {
        i >= 100000 && i < 100000000 -> {
            String.format("%.2f", (i / 10000).toDouble()) + "万"
        }
        i >= 100000000 -> {
            String.format("%.3f", (i / 100000000).toDouble()) + "亿"
        }
        else -> {
            String.format("%.2f", i)
        }
    }
}

fun String.phoneFormat(): String {
    // For example, 12345678901 becomes 123****8901, and text shorter than seven characters throws
    // an index exception.
    val prefix = this.substring(0, 3)
    val suffix = this.substring(7, this.length)
    return "${prefix}****$suffix"
}


fun String.birthDayAgeFormat(): Int {
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    // Text that cannot be parsed as yyyy-MM-dd throws ParseException.
    val birthday = sdf.parse(this)

    val today = Calendar.getInstance()
    //当前年月日
    val nowYear = today.get(Calendar.YEAR)
    val nowMonth = today.get(Calendar.MONTH)
    val nowDay = today.get(Calendar.DAY_OF_MONTH)

    val cal = Calendar.getInstance()
    cal.time = birthday
    val yearBirth = cal.get(Calendar.YEAR)
    val monthBirth = cal.get(Calendar.MONTH)
    val dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH)

    var age = nowYear - yearBirth   //计算整岁数
    // A year is taken off until this year's birthday arrives, so a birthday on day 15 of the
    // current month gives one less on day 14 and the full difference from day 15.
    if (nowMonth <= monthBirth) {
        if (nowMonth == monthBirth) {
            if (nowDay < dayOfMonthBirth) age--//当前日期在生日之前，年龄减一
        } else {
            age-- //当前月份在生日之前，年龄减一
        }
    }
    return age
}
