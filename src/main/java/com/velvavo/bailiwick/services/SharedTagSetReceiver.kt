package com.velvavo.bailiwick.services

import android.util.Log
import com.velvavo.bailiwick.models.db.ContactCirclePost
import com.velvavo.bailiwick.models.db.SharedTagSet
import com.velvavo.bailiwick.models.iroh.ManifestCrypto
import com.velvavo.bailiwick.settings.TagSets
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.iroh.IrohNode
import com.velvavo.bailiwick.storage.iroh.downloadBlobFrom
import com.velvavo.bailiwick.util.Logs
import java.util.concurrent.Callable
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Stores the tag sets an accepted contact publishes and discards the ones they withdraw.
 */
class SharedTagSetReceiver(
    private val iroh: IrohNode,
    private val db: BailiwickDatabase,
    private val discard: suspend (Collection<BlobHash>) -> Unit,
    private val clock: () -> Long = System::currentTimeMillis,
    /**
     * Who to download an owner's blobs from.
     */
    private val providers: (NodeId) -> List<NodeId> = { listOf(it) },
) {
    /**
     * A `null` hash clears the contact's global set.
     */
    suspend fun applyGlobal(owner: NodeId, hash: BlobHash?, manifestKey: ByteArray) =
        apply(owner, "global", wireScope = "global", hash, manifestKey, identityId = null)

    /** Applies a contact's tag sets for one circle. */
    suspend fun applyCircle(owner: NodeId, circleId: String, hash: BlobHash?, key: ByteArray, identityId: Long?) =
        apply(
            owner,
            circleId,
            wireScope = "circle",
            hash,
            key,
            identityId,
        )

    /**
     * `hash == null` withdraws the set. A downloaded blob is always handed to [discard] afterwards.
     */
    private suspend fun apply(
        owner: NodeId,
        scope: String,
        wireScope: String,
        hash: BlobHash?,
        key: ByteArray,
        identityId: Long?,
    ) {
        val dao = db.sharedTagSetDao()
        if (hash == null) {
            // Withdrawal deletes without the contact check, so a former contact's row can still be
            // cleared.
            dao.delete(owner, scope)
            return
        }

        val current = dao.find(owner, scope)
        // The same blob is already stored, so the download is skipped and the row is only
        // confirmed, still under the contact check.
        if (current?.blobHash == hash) {
            ifContact(owner) { dao.confirm(owner, scope, identityId, clock()) }
            return
        }

        val blob =
            iroh.downloadBlobFrom(hash, providers(owner))
                ?: run {
                    Log.w(TAG, "Could not download the $scope tag sets $hash from $owner")
                    // Returning before the try means nothing was downloaded and nothing needs
                    // discarding; the existing row stays.
                    return
                }
        try {
            // The wire scope ("global" or "circle") is passed, not the circle id used as the row's
            // scope.
            val payload = ManifestCrypto.openTagSets(blob, key, owner, wireScope)
            if (payload == null) {
                Log.w(TAG, "The $scope tag sets $hash from $owner do not open or verify, keeping what we had")
                // Returning leaves the previously stored row untouched.
                return
            }
            val tagSets = payload.toTagSets()
            // Do not write it for someone who is no longer a contact (or is being removed).
            val stored =
                ifContact(owner) {
                    dao.upsert(
                        SharedTagSet(
                            owner,
                            scope,
                            hash,
                            TagSets.toJson(tagSets),
                            payload.updatedAt,
                            clock(),
                            identityId,
                        ),
                    )
                }
            if (stored) {
                Log.i(TAG, "Received ${tagSets.size} $scope tag sets from $owner")
            }
        } finally {
            // NonCancellable lets the downloaded blob be discarded even if the caller is
            // cancelled, whether the payload failed to open, the owner was no longer a contact, or
            // the row was stored.
            withContext(NonCancellable) { discard(listOf(hash)) }
        }
    }

    /**
     * Records which circles the owner's posts reached; when [complete], the owner's earlier rows
     * are replaced.
     */
    fun recordCirclePosts(owner: NodeId, rows: Collection<ContactCirclePost>, complete: Boolean) {
        val dao = db.contactCirclePostDao()
        ifContact(owner) {
            // Deleting and inserting in one transaction means a complete replacement is never seen
            // half-applied.
            if (complete) dao.deleteFor(owner)
            dao.insertAll(rows)
        }
    }

    /**
     * Drop every circle scope of [owner] that we are no longer reading.
     */
    fun clearUnreadCircles(owner: NodeId, readCircleIds: Set<String>) {
        val dao = db.sharedTagSetDao()
        db.runInTransaction {
            for (scope in dao.scopesFor(owner)) {
                // Only circle scopes are dropped; the global set is never cleared here.
                if (scope == "global" || scope in readCircleIds) continue
                dao.delete(owner, scope)
                Log.i(TAG, "No longer reading circle $scope of $owner, cleared its tag sets")
            }
        }
    }

    /**
     * Runs [write] only if [owner] is still a current contact, in the same transaction.
     */
    private fun ifContact(owner: NodeId, write: () -> Unit): Boolean =
        db
            .runInTransaction(
                Callable {
                    // Checking and writing in one transaction means contact removal cannot slip in
                    // between them.
                    val keep = db.userDao().isCurrentContact(owner)
                    if (keep) write()
                    keep
                },
            ).also {
                if (!it) Logs.d(TAG, "$owner is not a contact (or being removed), not storing their tag sets")
            }

    companion object {
        private const val TAG = "SharedTagSetReceiver"
    }
}
