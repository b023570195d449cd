/*
 * Reads the server's current time, in epoch milliseconds, from the Date header of an HTTP response
 * to one fixed host, and implements an RxJava Function from String to Long.
 */
package com.galmeto.live.room.redpack

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import io.reactivex.functions.Function

import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

@NBSInstrumented
class WebsiteTimeFetcher : Function<String, Long> {

    override fun apply(url: String): Long {
        return fetchServerTime(url)
    }

    // 读取固定地址响应头中的服务器时间，参数未使用
    fun fetchServerTime(path: String): Long {
        val url = URL("http://www.baidu.com")
        val conn = NBSInstrumentation.openConnection(url.openConnection())
        try {
            conn.connect()
            // URLConnection.getDate gives 0 when the response has no Date header.
            val timestamp = conn.date
            return Date(timestamp).time
        } finally {
            (conn as? HttpURLConnection)?.disconnect()
        }
    }
}
