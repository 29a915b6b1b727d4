package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.preference.PreferenceManager

/**
 * Tracks network connectivity and the wifi-only backup preference.
 */
open class NetworkStatusMonitor(private val appContext: Context) {
    /**
     * wifiOnly comes from the preference, defaulting to true.
     */
    data class Status(val isMobileDataConnected: Boolean, val isWifiConnected: Boolean, val wifiOnly: Boolean) {
        /**
         * Java callers get a no-argument isAllowed() that respects wifi-only.
         */
        @JvmOverloads
        fun isAllowed(respectWifiOnly: Boolean = true): Boolean = if (wifiOnly && respectWifiOnly) {
            isWifiConnected
        } else {
            isMobileDataConnected || isWifiConnected
        }
    }

    private val statusRelay = bhf.a<Status>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val status = currentStatus()
            dzy.b("Network status changed: %s", status)
            statusRelay.call(status)
        }
    }

    init {
        appContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // Publishes a status at construction, before any connectivity broadcast arrives.
        statusRelay.call(currentStatus())
    }

    open fun observable(): dtt<Status> = statusRelay.g().o()

    open fun latestStatus(): Status = observable().u().b()

    open fun setWifiOnly(wifiOnly: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(appContext)
            .edit()
            .putBoolean(PREF_KEY, wifiOnly)
            .apply()

        // Changing the preference alters isAllowed without any broadcast, so the status is
        // republished here.
        statusRelay.call(currentStatus())
    }

    private fun currentStatus(): Status {
        val connectivityManager = getConnectivityManager(appContext)
        var cellularConnected = false
        var wifiConnected = false

        // A type counts as connected if any network of that type is connected. Missing info counts
        // as disconnected.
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

        val wifiOnly = PreferenceManager.getDefaultSharedPreferences(appContext)
            .getBoolean(PREF_KEY, true)

        return Status(cellularConnected, wifiConnected, wifiOnly)
    }

    companion object {
        private val PREF_KEY = "pref_backup_on_wifi"
    }
}
