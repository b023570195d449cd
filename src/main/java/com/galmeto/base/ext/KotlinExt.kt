/*
 * Serializes any object to JSON through JsonUtil, returning it or handing it to a callback.
 */
package com.galmeto.base.ext

import com.quararen.json.JsonUtil

/**
 * description ： Kotlin基础扩展类
 */
fun Any.toJson(): String {
    return JsonUtil.toJson(this)
}

fun Any.toJson(block: (json:String)->Unit) {
    return block.invoke(JsonUtil.toJson(this))
}
