/*
 * Maps a month and day given as numeric strings to one of the twelve names in constellationList by
 * testing a combined month-day number against fixed date ranges.
 */
package com.galmeto.base.utils

val constellationList = listOf("水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
        "天秤座", "天蝎座", "射手座", "摩羯座")


fun getConstellationStr(month: String, day: String): String {
    // Month loses any leading zero but day is kept as written, so "03" and "21" give 321 (index
    // 2); day must be two digits for the ranges to line up, and non-numeric input throws
    // NumberFormatException.
    val splicingMD = (month.toInt().toString() + day).toInt()
    return when {
        splicingMD in 120..218 ->
            constellationList[0]//水瓶座
        splicingMD in 219..320 -> constellationList[1]//双鱼座
        splicingMD in 321..420 -> constellationList[2]//白羊座
        splicingMD in 421..520 -> constellationList[3]//金牛座
        splicingMD in 521..621 -> constellationList[4]//双子座
        splicingMD in 622..722 -> constellationList[5]//巨蟹座
        splicingMD in 723..822 -> constellationList[6]//狮子座
        splicingMD in 823..922 -> constellationList[7]//处女座
        splicingMD in 923..1022 -> constellationList[8]//天秤座
        splicingMD in 1023..1121 -> constellationList[9]//天蝎座
        splicingMD in 1122..1221 -> constellationList[10]//射手座
        else -> constellationList[11]//摩羯座
    }
}
