package com.velvavo.bailiwick.storage.keys

import android.util.Log
import com.velvavo.bailiwick.models.iroh.ManifestUtils
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.workers.ContentPublisher
import com.velvavo.bailiwick.workers.LostAttachments
import com.velvavo.bailiwick.workers.MissingAttachmentException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class CircleKeyManager(
    private val db: AppDatabase,
    private val keyStore: CircleKeyStore,
    private val iroh: IrohBluetoothService,
    private val identity: IIdentity,
    private val lostAttachments: LostAttachments,
    private val hooks: RotationHooks,
) {

    /**
     * Re-encrypt the posts of each circle that are still under a retired key, publishing them
     * under the circle's current key and retiring the superseded blobs.
     *
     * Only posts still within retention are re-encrypted. A post with a lost attachment is
     * handed to [LostAttachments] instead. Returns how many posts were re-encrypted.
     */
    suspend fun reencryptRevived(now: Long = System.currentTimeMillis()): Int {
        val publisher = ContentPublisher(iroh, db, identity.signer())
        val cleanupAgemMs = hooks.cleanupAgeMs()
        val retired = mutableListOf<RetiredContent>()
        var revived = 0
        try {
            for (circle in db.circleDao().all()) {
                val darkened = db.postDao()
                    .findAll(db.circlePostDao().underRetiredKeyIn(circle.id))
                    .filter {
                        ManifestUtils.isWithinRetention(
                            it.timestamp,
                            it.lastTouchedAt,
                            cleanupAgemMs,
                            now,
                        )
                    }
                // Circles with nothing to revive are skipped before their keys are loaded.
                if (darkened.isEmpty()) continue

                // A circle whose keys cannot be loaded is skipped.
                val ciphers = try {
                    circleCiphers(circle.id)
                } catch (e: Exception) {
                    // Only the exception type goes to the error log; the full exception goes to
                    // Logs.d.
                    Log.e("CircleKeys", "Cannot load the keys of circle ${circle.id}: ${e.javaClass.simpleName}")
                    Logs.d("CircleKeys", "Cannot load the keys of circle ${circle.id}", e)
                    continue
                }
                // The first cipher is taken as the circle's current key; a circle with no ciphers
                // is skipped.
                val current = ciphers.firstOrNull() ?: continue

                for (post in darkened) {
                    // A post with no blob hash has nothing to re-encrypt and is not counted.
                    val oldHash = post.blobHash ?: continue
                    try {
                        // Captured before re-publishing, so the old blobs can be retired afterwards.
                        val alsoRetire = publisher.publishedBlobs(oldHash, ciphers)
                        // Publish under the current key first, then retire the superseded blobs.
                        publisher.publishPost(post, circle.id, current)
                        // Retired blobs are gathered across every circle and finished together in
                        // the finally block, not per post.
                        retired += publisher.retireSuperseded(oldHash, alsoRetire)
                        revived++
                    } catch (e: MissingAttachmentException) {
                        // The attachment's bytes are gone; the post is retired instead.
                        try {
                            lostAttachments.retire(post, e.missing)
                        } catch (marking: Exception) {
                            // A post whose retirement fails is neither revived nor retired, and
                            // the loop goes on.
                            Log.e("CircleKeys", "Failed to retire revived post ${post.id} with a lost attachment: ${marking.javaClass.simpleName}")
                            Logs.d("CircleKeys", "Failed to retire revived post ${post.id} with a lost attachment", marking)
                        }
                    } catch (e: Exception) {
                        // The post stays under its retired key and is not counted; the remaining
                        // posts still run.
                        Log.e("CircleKeys", "Failed to re-encrypt revived post ${post.id}: ${e.javaClass.simpleName}")
                        Logs.d("CircleKeys", "Failed to re-encrypt revived post ${post.id}", e)
                    }
                }
            }
        } finally {
            // Runs even if the loop throws or the coroutine is cancelled, so blobs retired before
            // that point still reach finishPublishing.
            withContext(NonCancellable) { finishPublishing(publisher, retired) }
        }
        if (revived > 0) Log.i("CircleKeys", "Re-encrypted $revived revived posts under their circle's current key")
        return revived
    }
}
