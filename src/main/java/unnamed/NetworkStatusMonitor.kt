/*
 * Combines mobile and wifi connectivity with the wifi-only backup preference into a Status value.
 * A BehaviorSubject receives a fresh Status on construction, on every connectivity broadcast and
 * whenever setWifiOnly changes the preference. Subscribers get the latest value at once, and
 * distinctUntilChanged suppresses repeats, so a broadcast that changes nothing emits nothing.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.preference.PreferenceManager
import rx.Observable
import rx.subjects.BehaviorSubject
import timber.log.Timber

/**
 * Tracks network connectivity and the wifi-only backup preference.
 */
open class NetworkStatusMonitor(private val appContext: Context) {
    data class Status(val isMobileDataConnected: Boolean, val isWifiConnected: Boolean, val wifiOnly: Boolean) {
        @JvmOverloads
        fun isAllowed(respectWifiOnly: Boolean = true): Boolean = if (wifiOnly && respectWifiOnly) {
            isWifiConnected
        } else {
            isMobileDataConnected || isWifiConnected
        }
    }

    private val statusRelay = BehaviorSubject.create<Status>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val status = currentStatus()
            Timber.d("Network status changed: %s", status)
            statusRelay.onNext(status)
        }
    }

    init {
        appContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // Seeding the subject here means latestStatus's blocking first() returns at once instead
        // of waiting for a broadcast.
        statusRelay.onNext(currentStatus())
    }

    open fun observable(): Observable<Status> = statusRelay.asObservable().distinctUntilChanged()

    open fun latestStatus(): Status = observable().toBlocking().first()

    open fun setWifiOnly(wifiOnly: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(appContext)
            .edit()
            .putBoolean(PREF_KEY, wifiOnly)
            .apply()

        // Re-emitting right away lets subscribers see the new preference without waiting for a
        // network change.
        statusRelay.onNext(currentStatus())
    }

    private fun currentStatus(): Status {
        val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var cellularConnected = false
        var wifiConnected = false

        // On Lollipop and later every network is scanned and connected states are ORed per type,
        // so one connected wifi network among several is enough; null info matches neither branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val networks = connectivityManager.allNetworks
            for (i in networks.indices) {
                val connectionInfo = connectivityManager.getNetworkInfo(networks[i])
                when (connectionInfo?.type) {
                    ConnectivityManager.TYPE_MOBILE -> cellularConnected = cellularConnected or connectionInfo.isConnected
                    ConnectivityManager.TYPE_WIFI -> wifiConnected = wifiConnected or connectionInfo.isConnected
                }
            }
        } else {
            val cellInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            val wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

            cellularConnected = cellInfo?.isConnected ?: false
            wifiConnected = wifiInfo?.isConnected ?: false
        }

        // The preference defaults to true, so wifi-only applies until it is explicitly turned off.
        val wifiOnly = PreferenceManager.getDefaultSharedPreferences(appContext)
            .getBoolean(PREF_KEY, true)

        return Status(cellularConnected, wifiConnected, wifiOnly)
    }

    companion object {
        private val PREF_KEY = "pref_backup_on_wifi"
    }
}
