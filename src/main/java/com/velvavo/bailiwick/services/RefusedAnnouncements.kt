package com.velvavo.bailiwick.services

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.util.GsonProvider
import java.lang.reflect.Type
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Announcements refused on a channel, held one per author and persisted in SharedPreferences so
 * that they survive restarts.
 */
class RefusedAnnouncements (
    private val prefs: SharedPreferences,
    private val channel: String,
    private val clock: () -> Long = { System.nanoTime() / 1_000_000 },
    private val schedule: (delayMs: Long, task: () -> Unit) -> Unit = { delayMs, task ->
        SCHEDULER.schedule(Runnable { task() }, delayMs, TimeUnit.MILLISECONDS)
    },
) {

    /** One refused announcement, held for its author. */
    data class Held(
        val author: NodeId,
        val standard: Int?,
        val sequence: Long,
        val content: String,
    )

    private data class Stored(
        val author: String,
        val standard: Int?,
        val sequence: Long,
        val content: String,
    )

    private val key = "refused_announcements.$channel"

    // Read from the preferences once, on first use.
    private var cache: LinkedHashMap<NodeId, Held>? = null
    private val writtenAt = HashMap<NodeId, Long>()

    // Writes for one author are throttled to one per WRITE_INTERVAL_MS. A change inside the
    // interval is marked unwritten and goes out with a scheduled write, or on close().
    private var closed = false
    private val unwritten = HashSet<NodeId>()
    private val scheduled = HashSet<NodeId>()

    /**
     * Holds this announcement for its author, persisting it subject to the write throttle.
     *
     * @return true if the standard held for this author changed.
     */
    fun hold(author: NodeId, standard: Int?, sequence: Long, content: ByteArray): Boolean =
        synchronized(LOCK) {
            if (closed) return false // once closed, nothing more is persisted

            val held = cached()
            // An identical re-hold returns false before any state changes, so repeated
            // announcements cause no write and no schedule.
            if (held[author] == Held(author, standard, sequence, String(content))) return false

            // Read before the overwrite. With no prior entry this is null, so a first hold with a
            // null standard reports no change.
            val previousStandard = held[author]?.standard
            held[author] = Held(author, standard, sequence, String(content))

            val now = clock()
            val lastWrite = writtenAt[author]
            if (lastWrite != null && now - lastWrite < WRITE_INTERVAL_MS) {
                // Written later by the scheduled write.
                unwritten.add(author)
                // Example: last write at 10_000 ms and now is 25_000 ms, so the delay is 45_000 ms
                // and the write fires at 70_000 ms.
                scheduleWrite(author, delayMs = lastWrite + WRITE_INTERVAL_MS - now)
            } else {
                writtenAt[author] = now
                // write persists the whole map and clears unwritten for every author, so pending
                // changes of other authors go out here too.
                write(held, commit = false)
            }

            return previousStandard != standard
        }

    // At most one pending write per author; when it fires, writeDue re-checks the interval and
    // may schedule itself again.
    private fun scheduleWrite(author: NodeId, delayMs: Long) {
        // add returns false when a write is already pending for this author, so at most one task
        // is queued per author.
        if (!scheduled.add(author)) return
        schedule(delayMs) {
            writeDue(author)
        }
    }

    // Runs on the scheduler thread; does nothing once closed or when the author has no
    // unwritten change.
    private fun writeDue(author: NodeId) {
        synchronized(LOCK) {
            // Cleared first so that a later hold can schedule again, even when this run returns
            // early.
            scheduled.remove(author)
            if (closed) return
            // Another write may already have flushed this author, because every write clears
            // unwritten.
            if (author !in unwritten) return

            val now = clock()
            val lastWrite = writtenAt[author]
            if (lastWrite != null && now - lastWrite < WRITE_INTERVAL_MS) {
                scheduleWrite(author, delayMs = lastWrite + WRITE_INTERVAL_MS - now)
                return
            }
            writtenAt[author] = now
            write(cached(), commit = false)
        }
    }

    fun held(): List<Held> = synchronized(LOCK) {
        cached().values.toList()
    }

    /** Removes the entry if it is still the one held for its author, and commits the change. */
    fun release(held: Held) {
        synchronized(LOCK) {
            if (closed) return
            val entries = cached()
            // Compared by value, so an entry replaced by a newer hold is kept.
            if (entries[held.author] != held) return
            entries.remove(held.author)
            // Without a recorded write time, the next hold for this author writes at once.
            writtenAt.remove(held.author)
            unwritten.remove(held.author)
            // commit blocks until the change is stored, unlike the apply used by throttled writes.
            write(entries, commit = true)
        }
    }

    // Marks this closed and writes out any changes still unwritten.
    fun close() {
        synchronized(LOCK) {
            if (closed) return
            closed = true
            if (unwritten.isEmpty()) return
            write(cached(), commit = false)
        }
    }

    // Only called under LOCK, so the map is read once and never raced.
    private fun cached(): LinkedHashMap<NodeId, Held> =
        cache ?: read().also { cache = it }

    private fun read(): LinkedHashMap<NodeId, Held> {
        val json = prefs.getString(key, null) ?: return linkedMapOf()
        val stored: List<Stored> = GsonProvider.gson.fromJson(json, LIST_TYPE)
        return stored.associateTo(linkedMapOf()) { (NodeId(it.author) to Held(NodeId(it.author), it.standard, it.sequence, it.content)) }
    }

    private fun write(all: MutableMap<NodeId, Held>, commit: Boolean) {
        unwritten.clear()
        val stored = all.values.map { Stored(it.author.value, it.standard, it.sequence, it.content) }
        val editor = prefs.edit()
        // Removing the key makes read return an empty map, instead of parsing an empty list.
        if (stored.isEmpty())
            editor.remove(key)
        else
            editor.putString(key, GsonProvider.gson.toJson(stored))
        if (commit)
            editor.commit()
        else
            editor.apply()
    }

    companion object {
        const val PUBLIC = "public"
        const val USER = "user"

        private const val PREFS = "gossip_state"
        private val LIST_TYPE: Type = object : TypeToken<List<Stored>>() {}.type

        // Shared by every instance.
        private val LOCK = Any()

        // Minimum time between two writes for the same author.
        const val WRITE_INTERVAL_MS = 60_000L

        // Daemon thread shared by every instance for deferred writes.
        private val SCHEDULER: ScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor { Thread(it, "RefusedAnnouncements").apply { isDaemon = true } }

        /**
         * All channels share one preferences file and are kept apart by the per-channel key.
         */
        fun of(context: Context, channel: String) =
            RefusedAnnouncements(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE), channel)
    }
}
