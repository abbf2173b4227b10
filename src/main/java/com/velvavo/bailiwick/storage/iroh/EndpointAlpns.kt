package com.velvavo.bailiwick.storage.iroh

import android.util.Log
import com.velvavo.bailiwick.util.Logs
import computer.iroh.Endpoint
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Reaches `Endpoint.setAlpns` through reflection.
 *
 * The iroh-ffi binding only has `setAlpns` when it is built with the patch
 * applied. Without it, [set] reports `false`, the log names the gap, and blobs
 * are served on every network.
 */
internal class EndpointAlpns(
    private val endpoint: () -> Endpoint?,
) : ServedAlpnSetter {
    /**
     * Resolved once on first use, so a missing method warns at most once per instance and stays
     * null afterwards.
     */
    private val setAlpns: Method? by lazy {
        runCatching { Endpoint::class.java.getMethod(METHOD, List::class.java) }
            .getOrNull()
            .also {
                if (it == null) Log.w(
                    TAG,
                    "iroh-ffi binding has no Endpoint.$METHOD (patch 0002 not built): " +
                        "serving blobs on every network",
                )
            }
    }

    override fun set(alpns: List<String>): Boolean {
        // Checked before the endpoint, so the missing-method warning is logged even while no
        // endpoint exists.
        val method = setAlpns ?: return false
        val node = endpoint() ?: return false
        return try {
            method.invoke(node, alpns.map { it.toByteArray(Charsets.UTF_8) })
            Log.i(TAG, "Serving ${alpns.joinToString()}")
            true
        } catch (e: InvocationTargetException) {
            // Only exceptions thrown inside setAlpns become false; the warning names just the
            // exception class, the detail goes to debug.
            Log.w(TAG, "Could not set the served ALPNs: ${e.targetException.javaClass.simpleName}")
            Logs.d(TAG, "Could not set the served ALPNs", e.targetException)
            false
        }
    }

    companion object {
        private const val TAG = "EndpointAlpns"
        private const val METHOD = "setAlpns"
    }
}
