package com.velvavo.bailiwick.storage.keys

import android.util.Log
import com.velvavo.bailiwick.models.db.OutboxMessage
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel

/**
 * Owns the outbox for key-management messages. Callers enqueue and forget;
 * [drain] tries delivery of every due row and reschedules failed ones with
 * exponential backoff.
 */
class OutboxWorker(
    private val db: BailiwickDatabase,
    private val keys: KeyTransport
) : KeySender {

    companion object {
        private const val TAG = "Outbox"
        private const val BASE_BACKOFF_MS = 10_000L
        private const val MAX_BACKOFF_MS = 10 * 60_000L
        private const val IDLE_INTERVAL_MS = 30_000L
    }

    /**
     * Conflated, so any number of kicks made during a drain collapse into one pending wake-up, and
     * trySend never suspends the caller.
     */
    private val kicks = Channel<Unit>(Channel.CONFLATED)
    private var job: Job? = null

    override suspend fun enqueue(to: NodeId, type: String, payload: Any) {
        queue(to, type, payload, replacing = false)
    }

    suspend fun enqueueReplacing(to: NodeId, type: String, payload: Any) {
        queue(to, type, payload, replacing = true)
    }

    /** Queue a message. The payload object is serialized now, so later changes to the
     * thing that generated it can't alter what is eventually delivered.
     * [replacing] stores the row through
     * [com.velvavo.bailiwick.models.db.OutboxDao.replace] instead of insert. */
    private suspend fun queue(to: NodeId, type: String, payload: Any, replacing: Boolean) {
        // A String payload is stored as-is, without JSON quoting. Any other type is serialized
        // with Gson.
        val payloadJson = if (payload is String) payload else GsonProvider.gson.toJson(payload)
        val message = OutboxMessage(toNodeId = to, type = type, payloadJson = payloadJson)
        withContext(Dispatchers.IO) {
            if (replacing) db.outboxDao().replace(message) else db.outboxDao().insert(message)
        }
        Log.i(
            TAG,
            "Queued $type for ${to.take(12)}…" +
                if (replacing) " in place of any queued one" else ""
        )
        kick()
    }

    /** Wake the worker now. */
    fun kick() {
        kicks.trySend(Unit)
    }

    fun start(scope: CoroutineScope) {
        // Calling start again while the job is running does nothing.
        if (job?.isActive == true) return
        job = scope.launch(Dispatchers.IO) {
            Log.i(TAG, "Outbox worker started")
            while (true) {
                // Failures are caught so one bad pass does not end the loop. The next pass runs
                // after a kick or the idle interval.
                try {
                    drain()
                } catch (e: Exception) {
                    Log.e(TAG, "Drain failed: ${e.javaClass.simpleName}")
                    Logs.d(TAG, "Drain failure", e)
                }
                // Sleep until kicked or until the idle interval has passed.
                withTimeoutOrNull(IDLE_INTERVAL_MS) { kicks.receive() }
            }
        }
    }

    fun stop() {
        job?.cancel()
        // Clearing the job lets a later start launch a fresh loop.
        job = null
    }

    /** Attempt every due message once. @return how many were delivered. */
    suspend fun drain(now: Long = System.currentTimeMillis()): Int {
        val due = withContext(Dispatchers.IO) { db.outboxDao().due(now) }
        var delivered = 0
        for (message in due) {
            try {
                val envelope = keys.codec.seal(message.type, message.toNodeId, message.payloadJson)
                keys.send(message.toNodeId, envelope)
                // The row is deleted only once send returns; a failure leaves it
                // for a later pass.
                withContext(Dispatchers.IO) { db.outboxDao().delete(message.id) }
                delivered++
            } catch (e: Exception) {
                val attempts = message.attempts + 1
                // Backoff doubles per failure from a 10 s base: attempt 1 waits 20 s, then 40, 80,
                // 160, 320, and attempt 6 would be 640 s but is capped at 600 s. Clamping the
                // shift to 16 keeps the value from overflowing before the cap applies.
                val backoff = (BASE_BACKOFF_MS shl attempts.coerceAtMost(16))
                    .coerceAtMost(MAX_BACKOFF_MS)
                withContext(Dispatchers.IO) {
                    db.outboxDao().recordFailure(
                        id = message.id,
                        attempts = attempts,
                        nextAttemptAt = System.currentTimeMillis() + backoff,
                        lastError = e.message?.take(200)
                    )
                }
                Log.w(
                    TAG,
                    "Delivery of ${message.type} to ${message.toNodeId.take(12)}… " +
                        "failed (attempt $attempts, retry in ${backoff / 1000}s): ${e.javaClass.simpleName}"
                )
                Logs.d(TAG, "Delivery of ${message.type} to ${message.toNodeId.take(12)}… failure (attempt $attempts, retry in ${backoff / 1000}s)", e)
            }
        }
        return delivered
    }
}
