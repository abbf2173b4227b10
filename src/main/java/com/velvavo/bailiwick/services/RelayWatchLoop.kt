package com.velvavo.bailiwick.services

import android.util.Log

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.storage.keys.RelayAnnouncer
import com.velvavo.bailiwick.util.Logs

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 5-min background check: passes iroh's current node addresses to the
 * relay announcer. Failures other than cancellation are logged and the
 * loop keeps going.
 */
class RelayWatchLoop(private val announcer: RelayAnnouncer, private val bailiwick: Bailiwick) {
    suspend operator fun CoroutineScope.invoke() {
        while (isActive) {
            try {
                val snapshot = bailiwick.iroh.getNodeAddresses()
                announcer.check(snapshot)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The warning shows only the exception type; the full trace goes to Logs.d.
                Log.w("GossipService", "Relay change check failed: ${e.javaClass.simpleName}")
                Logs.d("GossipService", "Relay change check failure", e)
            }
            // 5 × 60 × 1000 = 300,000 ms; the wait follows every check, failed or not.
            delay(5 * 60 * 1000L)
        }
    }
}
