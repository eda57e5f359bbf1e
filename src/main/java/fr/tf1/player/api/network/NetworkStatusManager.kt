/*
 * Reads the connection once when built, then follows it through a default-network callback that is
 * registered in init and runs on the main looper. Each report goes through update, which drops
 * repeats before telling the listener set. The network type and bandwidth are read again from the
 * active network at each access. release clears the listeners and unregisters the callback.
 */
package fr.tf1.player.api.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Watches the device's default network and tells its listeners, on the main thread, when the
 * connection is lost or back; also gives the network type and bandwidth (kbps) of the moment.
 */
@SuppressLint("MissingPermission")
class NetworkStatusManager(context: Context) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * In a copy-on-write set, adding or removing a listener during a dispatch does not break the
     * forEach, and a listener added twice is held once.
     */
    private val listeners = CopyOnWriteArraySet<NetworkStatusListener>()
    /**
     * Seeding the state here means a first onAvailable on an already connected device is dropped
     * as a repeat.
     */
    private var connected = connectivityManager.activeNetwork != null

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = update(true)
        override fun onLost(network: Network) = update(false)
    }

    init {
        connectivityManager.registerDefaultNetworkCallback(callback, Handler(Looper.getMainLooper()))
    }

    private val capabilities: NetworkCapabilities?
        get() = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

    val networkType: String?
        get() = capabilities?.let {
            // The checks run in order, so a network with both Wi-Fi and cellular transports
            // reports "wifi".
            when {
                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                else -> "other"
            }
        }

    val bandwidth: Int?
        get() = capabilities?.linkDownstreamBandwidthKbps

    fun addListener(listener: NetworkStatusListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: NetworkStatusListener) {
        listeners.remove(listener)
    }

    /**
     * Listeners hear only changes.
     */
    private fun update(isConnected: Boolean) {
        if (connected != isConnected) {
            connected = isConnected
            listeners.forEach { it.networkStatusUpdatedTo(isConnected) }
        }
    }

    fun release() {
        listeners.clear()
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
