package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase

/**
 * Walks every post this account made and retires the ones [PostLifetime.expired] flags
 * as older than the auto-delete age.
 */
class PostAutoDeleter private constructor(
    private val owner: NodeId,
    private val ownPosts: () -> List<Post>,
    private val retire: suspend (Post) -> Unit,
    private val autoDeleteAgeMs: () -> Long,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    companion object {
        fun forApp(
            db: BailiwickDatabase,
            owner: NodeId,
            remover: PostRemover,
            autoDeleteAgeMs: () -> Long,
        ) = PostAutoDeleter(
            owner = owner,
            ownPosts = { db.postDao().ownPosts(owner) },
            retire = remover::deleteOwnPost,
            autoDeleteAgeMs = autoDeleteAgeMs,
        )
    }

    /**
     * @return the expired posts, each of which was passed to [retire].
     */
    suspend fun run(): List<Post> {
        // The age and the clock are read once, so every post in a run is judged against the same
        // instant.
        val doomed = PostLifetime.expired(ownPosts(), owner, autoDeleteAgeMs(), clock())
        // Posts are retired one at a time. A throw stops the loop, and later expired posts wait
        // for the next run.
        for (post in doomed) retire(post)
        return doomed
    }
}
