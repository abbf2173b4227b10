package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.iroh.ServedAlpnSetter
import com.velvavo.bailiwick.storage.iroh.ServedAlpns

/**
 * Decides whether iroh blob serving is advertised, and applies that decision
 * through [setter].
 */
class BlobServing(private val allowed: () -> Boolean, private val setter: ServedAlpnSetter) {

    /**
     * Null means nothing applied yet, so the first refresh always calls setter, whichever way
     * allowed answers.
     */
    private var applied: Boolean? = null

    /**
     * Applies the current policy if it changed since the last successfully
     * applied refresh. The state only advances when [setter] reports success,
     * so a failed apply is retried on the next refresh. If [allowed] or
     * [setter] throws, the failure propagates, `applied` is left untouched,
     * and the next refresh retries.
     *
     * Idempotent across repeats and concurrent callers: the [applied]
     * check/update sits behind a lock so two concurrent refreshes can neither
     * both race past the check and both call [setter], nor double-apply.
     */
    @Synchronized
    fun refresh() {
        val wanted = allowed()
        if (wanted == applied) return
        // When setter returns false, applied keeps its old value, so the next refresh retries.
        if (setter.set(ServedAlpns.of(wanted))) applied = wanted
    }
}
