package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.Tag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Applies a single tag to a post: writes the tag and, only if that write
 * actually produced a tag, republishes the manifest.
 */
class PostTagger(
    private val publishTag: suspend (Post, String) -> Tag?,
    private val publishManifest: () -> Unit,
    private val io: CoroutineDispatcher = Dispatchers.IO
) {
    sealed interface Outcome {
        data class Tagged(val tag: Tag) : Outcome

        /**
         * [publishTag] returned null: nothing was written and the manifest
         * was not republished.
         */
        data object Invalid : Outcome

        data class Failed(val error: Throwable) : Outcome
    }

    /**
     * [publishTag] returning null yields [Outcome.Invalid]. Any throwable from
     * [publishTag] or [publishManifest] is converted to [Outcome.Failed]
     * rather than propagated.
     */
    suspend fun tag(post: Post, name: String): Outcome = withContext(io) {
        // Both calls share this block, so if publishManifest throws after publishTag has written
        // the tag, the result is Failed rather than Tagged.
        runCatching {
            val tag = publishTag(post, name)
            if (tag != null) {
                // only republish if we actually tagged
                publishManifest()
            }
            // The nullable tag decides the outcome: null maps to Invalid, anything else to Tagged.
            tag
        }.fold(
            onSuccess = { it?.let(Outcome::Tagged) ?: Outcome.Invalid },
            onFailure = { Outcome.Failed(it) }
        )
    }
}
