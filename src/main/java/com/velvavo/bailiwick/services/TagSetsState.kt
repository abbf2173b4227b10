package com.velvavo.bailiwick.services

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs
import java.lang.reflect.Type

/*
 * Persists this node's view of the DM tag sets it has published:
 *
 *  - the hash + content key of the **current** set per `(convId, tag set)`; and
 *  - the **superseded** hashes that are still owed a delete retry.
 *
 * An unreadable store is treated as empty rather than failing the caller.
 */
class TagSetsState internal constructor(private val prefs: SharedPreferences) {

    /**
     * What this node currently has published for one `(convId, tag set)`, decoded from the
     * stored form — see [TagSetsState].
     */
    data class Entry(val digest: String, val keyId: String, val hash: BlobHash)

    /** The published entries, keyed by `(convId, tag set)`; empty when nothing readable is stored. */
    fun getEntries(): Map<String, Entry> {
        val json = prefs.getString(KEY_ENTRIES, null) ?: return emptyMap()
        val stored: Map<String?, Stored?>? = try {
            GsonProvider.gson.fromJson(json, TYPE)
        } catch (e: JsonParseException) {
            // An unreadable store is discarded rather than failing every call.
            Log.w(TAG,
                "Published tag sets state is unreadable, starting over: " +
                    e.javaClass.simpleName)
            // The warning carries only the exception class. The full exception goes only to
            // [Logs.d].
            Logs.d(TAG, "Published tag sets state is unreadable, starting over", e)
            return emptyMap()
        }
        // Skip records missing a field rather than fail the load: gson fills absent fields with
        // null regardless of Kotlin's non-null types, so an incomplete store must not wedge
        // every caller with an NPE at a call site that never expected null.
        return (stored ?: emptyMap()).mapNotNull { (scopeTagSet, entry) ->
            val digest = entry?.digest
            val keyId = entry?.keyId
            val hash = entry?.hash
            // A bad record drops only itself, and the other entries still load.
            if (entry == null || digest == null || keyId == null || hash == null || scopeTagSet == null) {
                null
            } else {
                scopeTagSet to Entry(digest, keyId, BlobHash(hash))
            }
        }.toMap()
    }

    /** Hashes of superseded sets that are still owed a delete retry. */
    fun getPending(): Set<BlobHash> {
        val json = prefs.getString(KEY_PENDING, null) ?: return emptySet()
        // Same tolerance as [getEntries]: an unreadable store is dropped rather than failing
        // every caller.
        val stored: List<String?>? = try {
            GsonProvider.gson.fromJson(json, PENDING_TYPE)
        } catch (e: JsonParseException) {
            Log.w(TAG,
                "Superseded tag sets state is unreadable, dropping it: " +
                    e.javaClass.simpleName)
            Logs.d(TAG, "Superseded tag sets state is unreadable, dropping it", e)
            return emptySet()
        }
        // Same tolerance as [getEntries]: a null hash is dropped rather than wrapped, since
        // [BlobHash] insists on non-null.
        return (stored ?: emptyList()).filterNotNull().mapTo(mutableSetOf()) { BlobHash(it) }
    }

    /**
     * Store what is now published, and owe a retry to every superseded hash.
     *
     * A hash that is a current entry again is dropped from the retry set.
     */
    fun record(entries: Map<String, Entry>, superseded: Collection<BlobHash>) {
        // Only the stored form is written, so each hash goes out as its plain string and is
        // rewrapped in [BlobHash] by [getEntries].
        val stored = entries.mapValues { (_, it) -> Stored(it.digest, it.keyId, it.hash.value) }
        val current = entries.values.mapTo(HashSet()) { it.hash }
        // The owed set is read before the editor opens and merged with the newly superseded
        // hashes. A hash that is current again is not retried: pending {A}, superseded {B, C},
        // current {C} stores {A, B}.
        val retrying = (getPending() + superseded).filterNot { it in current }
        // Committed synchronously, like [deleted], so a crash right after cannot lose the record.
        prefs.edit(commit = true) {
            putString(KEY_ENTRIES, GsonProvider.gson.toJson(stored, TYPE))
            putPending(retrying)
        }
    }

    /** These hashes are no longer owed a retry. */
    fun deleted(deleted: Collection<BlobHash>) {
        val done = deleted.toSet()
        prefs.edit(commit = true) {
            // Reading inside the edit still sees the committed value, because editor changes apply
            // only on commit. Hashes not in [done] stay owed.
            putPending(getPending().filterNot { it in done })
        }
    }

    /** Drops the key outright when empty, so an absent value means "nothing owed" rather than `[]`. */
    private fun SharedPreferences.Editor.putPending(pending: Collection<BlobHash>) {
        if (pending.isEmpty()) {
            remove(KEY_PENDING)
        } else {
            putString(KEY_PENDING, GsonProvider.gson.toJson(pending.map { it.value }, PENDING_TYPE))
        }
    }

    /**
     * The stored form: hashes and keys as plain strings. Fields are nullable so a store with a
     * missing field still loads — see [getEntries].
     */
    private data class Stored(val digest: String?, val keyId: String?, val hash: String?)

    companion object {
        private const val TAG = "TagSetsState"
        private const val KEY_ENTRIES = "tag_sets_published"
        private const val KEY_PENDING = "tag_sets_superseded"
        private const val PREFS = "gossip_state"
        /**
         * Gson needs the full generic type at runtime to build [Stored] records. An erased map
         * type would give plain maps instead.
         */
        private val TYPE: Type = object : TypeToken<Map<String, Stored?>>() {}.type
        private val PENDING_TYPE: Type = object : TypeToken<List<String>>() {}.type

        /** Opens the state backed by the app's gossip preferences. */
        fun of(context: Context): TagSetsState = TagSetsState(
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE),
        )
    }
}
