package com.galmeto.customerservicemodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import customerservice.ServiceChatActivity

/**
 * The app's entry to the customer-service chat. The remote chat service is not available here:
 * openChat opens the local stand-in (stubs/customerservice/ServiceChatActivity).
 */
object CustomerserviceManager {
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * Opens the chat with the service group `title` for the user (uid, name, avatar, phone), telling the
     * service the device and the app's platform and channel.
     */
    @JvmStatic
    fun openChat(context: Context?, uid: String?, name: String?, avatar: String?, phone: String?,
                 title: String?, device: String?, platform: String?) {
        val from = context ?: appContext ?: return
        val intent = Intent(from, ServiceChatActivity::class.java)
            .putExtra(ServiceChatActivity.EXTRA_UID, uid)
            .putExtra(ServiceChatActivity.EXTRA_NAME, name)
            .putExtra(ServiceChatActivity.EXTRA_AVATAR, avatar)
            .putExtra(ServiceChatActivity.EXTRA_PHONE, phone)
            .putExtra(ServiceChatActivity.EXTRA_TITLE, title)
            .putExtra(ServiceChatActivity.EXTRA_DEVICE, device)
            .putExtra(ServiceChatActivity.EXTRA_PLATFORM, platform)
        if (from !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        from.startActivity(intent)
    }
}
