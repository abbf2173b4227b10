package com.velvavo.bailiwick.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs one coroutine at a time: launching a new one cancels whatever was running before, and a
 * result that lost the race to a newer launch is thrown away. Cancellation is cooperative, so the
 * generation check keeps a stale result from being applied.
 */
class LatestOnly {
    private var job: Job? = null
    private var generation = 0L

    fun <T> launch(
        scope: CoroutineScope,
        compute: suspend () -> T,
        apply: (T) -> Unit,
    ): Job {
        job?.cancel()
        val mine = ++generation
        return scope.launch {
            val result = compute()
            // A cancelled compute may still return a result; apply runs only if no newer launch
            // has bumped generation since.
            if (mine == generation) apply(result)
        }.also { job = it }
    }
}
