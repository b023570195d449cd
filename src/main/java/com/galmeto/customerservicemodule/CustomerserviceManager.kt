package com.galmeto.customerservicemodule

import android.content.Context

/**
 * The app's entry to the customer-service chat.
 */
object CustomerserviceManager {
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }
}
