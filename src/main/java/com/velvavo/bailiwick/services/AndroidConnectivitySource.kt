package com.velvavo.bailiwick.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Live, platform-backed [ConnectivitySource] over [ConnectivityManager].
 *
 * Polled on demand, so it always reports the *current* network's meteredness
 * rather than a value captured at process start. For an event-driven consumer
 * rather than a poller, [observe] also exposes a change feed.
 */
class AndroidConnectivitySource(context: Context) : ConnectivitySource {
    private var callback: ConnectivityManager.NetworkCallback? = null
    private val cm = context.getSystemService(ConnectivityManager::class.java)!!

    override val isMetered: Boolean
        get() = cm.isActiveNetworkMetered

    /**
     * Start delivering network-change events to [onChange] (any change to
     * availability or capabilities). Idempotent -- a second call first
     * [stop]s the previous callback.
     */
    fun observe(onChange: () -> Unit) {
        // Unregistering first keeps at most one callback registered, so onChange is never fired
        // twice per event.
        stop()
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = onChange()
            override fun onLost(network: Network) = onChange()
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) = onChange()
        }
        // The callback follows whatever network is the system default. Events may arrive on a
        // connectivity thread, not the caller's.
        cm.registerDefaultNetworkCallback(cb)
        // Stored only after registration succeeds, so stop never tries to unregister a callback
        // that was never registered.
        callback = cb
    }

    /** Stop a previous [observe]'s callback. No-op if none is active. */
    fun stop() {
        callback?.let { cm.unregisterNetworkCallback(it) }
        callback = null
    }
}
