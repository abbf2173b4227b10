package com.velvavo.bailiwick.settings

import android.util.Log
import com.google.gson.JsonParseException
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs

/**
 * The persisted per-contact plugin tag-set subscriptions, plus each contact's blur-only mute.
 * A contact is absent from the [contacts] map when it has nothing to record, so [NONE] is
 * correct for a fresh install.
 */
data class TagSetSubscriptions(
    val contacts: Map<NodeId, TagSetSubscription> = emptyMap(),
) {
    /** The subscription state for [nodeId]; [TagSetSubscription.DEFAULT] when nothing is recorded. */
    fun forContact(nodeId: NodeId): TagSetSubscription =
        contacts[nodeId] ?: TagSetSubscription.DEFAULT

    /** [nodeId] with its subscription set to [subscribed]. */
    fun withSubscribed(nodeId: NodeId, subscribed: Boolean): TagSetSubscriptions {
        val current = forContact(nodeId)
        val updated = when {
            // Unsubscribing also clears blur-only, so a later resubscribe starts without the mute
            // instead of bringing back an old one.
            !subscribed -> TagSetSubscription(subscribed = false, blurOnly = false)
            else -> current.copy(subscribed = true)
        }
        return withEntry(nodeId, updated)
    }

    /** [nodeId] with its blur-only mute set to [blurOnly]; unchanged if it is not subscribed. */
    fun withBlurOnly(nodeId: NodeId, blurOnly: Boolean): TagSetSubscriptions {
        val current = forContact(nodeId)
        // Blur-only only matters once a contact's tag sets are subscribed; toggling it on a
        // contact that is not subscribed would be a silent, pointless rule, so it is ignored.
        if (!current.subscribed) return this
        return withEntry(nodeId, current.copy(blurOnly = blurOnly))
    }

    /** [nodeId] cleared of any recorded subscription state. */
    fun withoutContact(nodeId: NodeId): TagSetSubscriptions =
        copy(contacts = contacts - nodeId)

    /**
     * The stored field names are contacts, subscribed and blurOnly, and fromJson reads them back
     * through Stored. Renaming any of them orphans existing data.
     */
    fun toJson(): String = GsonProvider.gson.toJson(this)

    private fun withEntry(nodeId: NodeId, entry: TagSetSubscription): TagSetSubscriptions {
        // An entry equal to [TagSetSubscription.DEFAULT] is dropped rather than recorded.
        val updated = if (entry == TagSetSubscription.DEFAULT) {
            contacts - nodeId
        } else {
            contacts + (nodeId to entry)
        }
        return copy(contacts = updated)
    }

    companion object {
        val NONE = TagSetSubscriptions()

        /** Restore from JSON; unreadable or empty JSON yields [NONE]. */
        fun fromJson(json: String): TagSetSubscriptions {
            // A corrupt blob must not throw out of the caller, so it is dropped to
            // "nothing recorded".
            val stored = try {
                GsonProvider.gson.fromJson(json, Stored::class.java)
            } catch (e: JsonParseException) {
                // Log-and-continue, never a throw; the stack trace is logged at debug level only.
                Log.w(TAG, "Stored tag set subscriptions are unreadable, using none: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Stored tag set subscriptions are unreadable, using none", e)
                return NONE
            }
            // Gson returns null rather than throwing for empty input, so this case is separate
            // from the parse failure.
            if (stored == null) {
                Log.w(TAG, "Stored tag set subscriptions are empty JSON, using none")
                return NONE
            }
            // Gson sets absent fields to null regardless of Kotlin defaults, so each flag is read
            // defensively here rather than trusted from the declaration.
            return TagSetSubscriptions(
                contacts = stored.contacts?.entries
                    ?.mapNotNull { (nodeId, value) ->
                        val id = nodeId?.value ?: return@mapNotNull null
                        val entry = value ?: return@mapNotNull null
                        // A missing subscribed flag reads as true and a missing blurOnly as false.
                        // A null id or null entry skips only that contact, not the whole load.
                        NodeId(id) to TagSetSubscription(
                            subscribed = entry.subscribed ?: true,
                            blurOnly = entry.blurOnly ?: false,
                        )
                    }
                    ?.toMap()
                    ?: emptyMap(),
            )
        }

        private const val TAG = "TagSetSubscriptions"

        /**
         * Every level is nullable so partial or hand-edited JSON still loads.
         */
        private data class Stored(
            val contacts: Map<NodeId?, StoredEntry?>?,
        )

        private data class StoredEntry(
            val subscribed: Boolean?,
            val blurOnly: Boolean?,
        )
    }
}
