package com.galmeto.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.support.v4.content.ContextCompat
import java.util.Locale

/**
 * The device's last known position when asked (0, 0 when there is none or location is not permitted) and its city.
 */
class GpsTracker(context: Context?) {

    interface getCityLinster {
        fun returnCity(c: String)
    }

    private val appContext = context?.applicationContext
    private val location: Location?
        get() = lastKnownLocation()

    val longitude: Double
        get() = location?.longitude ?: 0.0

    val latitude: Double
        get() = location?.latitude ?: 0.0

    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? {
        val context = appContext ?: return null
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    /**
     * Reports the city of the position, found on a worker thread; nothing when it cannot be found.
     */
    fun getCity(listener: getCityLinster) {
        val context = appContext ?: return
        val position = location ?: return
        Thread {
            val city = try {
                Geocoder(context, Locale.CHINA).getFromLocation(position.latitude, position.longitude, 1)
                    ?.firstOrNull()?.locality
            } catch (e: Exception) {
                null
            }
            if (!city.isNullOrEmpty()) {
                com.quararen.ut.MainThreadHelper.post { listener.returnCity(city) }
            }
        }.start()
    }

    /** Stops using the position (it is read when asked, so there is nothing to stop following). */
    fun setStop() {
    }
}
