package com.velvavo.bailiwick.storage.keys

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.velvavo.bailiwick.models.db.PeerTopicDao
import com.velvavo.bailiwick.storage.NodeId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Announces a changed address set to every current contact, remembering the
 * last announced set so unchanged addresses are not sent again.
 */
class RelayAnnouncer(
    private val peers: PeerTopicDao,
    private val announced: AnnouncedAddresses,
    private val send: suspend (to: NodeId, payload: AddressesPayload) -> Unit
) {
    interface AnnouncedAddresses {
        fun get(): List<String>?
        fun set(addresses: List<String>)
    }

    /** Returns how many contacts were told. */
    suspend fun check(current: List<String>): Int {
        // An empty set is never announced. Comparison is by list equality, so the same addresses
        // in a new order count as a change.
        if (current.isEmpty() || current == announced.get()) return 0
        val payload = AddressesPayload(current)
        // Refuse to announce an address we wouldn't accept.
        if (!payload.isValid()) {
            android.util.Log.w(TAG, "Not announcing unacceptable addresses")
            return 0
        }
        val contacts = withContext(Dispatchers.IO) { peers.currentContacts() }
        // Sends run one after another. If any send throws, the set below is not stored, so the
        // next check retries every contact.
        contacts.forEach { send(it, payload) }
        announced.set(current)
        android.util.Log.i(TAG, "Relay changed; told ${contacts.size} contacts")
        return contacts.size
    }

    /** Production prefs: last announced address set, newline-joined. */
    class Prefs(context: Context) : AnnouncedAddresses {
        private val prefs: SharedPreferences = context.getSharedPreferences("gossip_state", Context.MODE_PRIVATE)
        override fun get(): List<String>? =
            prefs.getString(KEY, null)?.split('\n')
        override fun set(addresses: List<String>) {
            prefs.edit().putString(KEY, addresses.joinToString("\n")).apply()
        }

        private companion object {
            const val KEY = "announced_addresses"
        }
    }

    companion object {
        private const val TAG = "RelayAnnouncer"
    }
}
