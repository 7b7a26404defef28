/*
 * Turns ConnectivityManager's default-network callbacks into a Flow of online and offline that
 * emits the current state first, then each change.
 */
package com.velvifen.lakesidekitchen.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class NetworkMonitor(context: Context) {
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!

    /** Online while Android reports a connected default network, offline once it is lost. */
    fun isOnline(): Flow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(true)
            }

            override fun onLost(network: Network) {
                trySend(false)
            }
        }
        // Seeds the flow before the callback is registered; distinctUntilChanged drops a repeated
        // true if the callback then reports the same network.
        @Suppress("DEPRECATION")
        trySend(connectivity.activeNetworkInfo?.isConnected == true)
        connectivity.registerDefaultNetworkCallback(callback)
        // Unregistering when the collector cancels keeps the callback from outliving the flow.
        awaitClose { connectivity.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
