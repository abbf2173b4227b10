/*
 * Assembles everything a post row displays: the author and avatar, videos with previews, photo
 * bitmaps, tag chips, and reply and reaction counts. A missing author identity returns null before
 * any other query runs. Errors while loading photos are caught and leave an empty photo list. Tag
 * chips and the user's own reactions need adapter.currentUserNodeId to be set.
 */
package com.velvavo.bailiwick.adapters

import android.graphics.BitmapFactory
import android.util.Log
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.MediaTypes
import com.velvavo.bailiwick.models.PostTags
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.util.AvatarLoader
import com.velvavo.bailiwick.util.BlurHashBitmap
import com.velvavo.bailiwick.util.Logs

internal suspend fun loadPostViewData(adapter: PostAdapter, post: Post): PostAdapter.PostViewData? {
    // Without a stored identity for the author the post cannot be shown, so every later query is
    // skipped.
    val author = adapter.db.identityDao().find(post.authorId) ?: return null
    val avatar = AvatarLoader.loadAvatarOrDefault(author, adapter.context.filesDir.toPath())

    // Load video files
    val files = adapter.db.postFileDao().filesForPost(post.id)
    // Video loading sits outside the try below, so an exception from videoPreview reaches the
    // caller instead of becoming an empty list.
    val videoFiles = files
        .filter { MediaTypes.isVideo(it.mimeType) }
        .map { PostAdapter.VideoData(it, adapter.videoPreview(post.id, it)) }

    // Load photo/image files
    val photoFiles = try {
        val imageFiles = files.filter { MediaTypes.isImage(it.mimeType) }
        Logs.d("PostAdapter", "Post ${post.id} has ${imageFiles.size} image files")
        // If there are no image files or Bailiwick is not initialized, the post gets an empty
        // photo list and the cache is never opened.
        if (imageFiles.isNotEmpty() && Bailiwick.isInitialized()) {
            val cache = BlobCache(Bailiwick.instance.cacheDir)
            imageFiles.map { file ->
                // Images kept back by the filter show only their BlurHash
                // placeholder; nothing is read or decoded for them.
                if (adapter.filteredAttachments.keptBack(post.id, file)) {
                    val bitmap = file.blurHash?.let {
                        BlurHashBitmap.of(it, file.width, file.height)
                    }
                    return@map PostAdapter.PhotoData(file, bitmap, heldForReview = true)
                }

                // Show the cached file; fall back to the stored thumbnail for
                // uncached files.
                val bytes = if (file.cached) {
                    cache.get(file.blobHash)
                } else {
                    file.thumbnailHash?.let { cache.get(it) }
                }
                // BitmapFactory returns null rather than throwing when the bytes are not an image,
                // and the undecodable flag below depends on that.
                val decoded = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                // Fallback order: the decoded bytes first, then a BlurHash placeholder, but only
                // for uncached files. For example, a cached file whose blob is missing gives bytes
                // null and decoded null. The cached check then drops the BlurHash, so bitmap is
                // null and undecodable is false.
                val bitmap = decoded
                    ?: file.blurHash
                        ?.let { if (file.cached) null else it }
                        ?.let { BlurHashBitmap.of(it, file.width, file.height) }
                // Bytes were found but could not be decoded into an image.
                val undecodable = bytes != null && decoded == null
                PostAdapter.PhotoData(file, bitmap, undecodable = undecodable)
            }
        } else {
            emptyList()
        }
    } catch (e: Exception) {
        // The warning log carries only the exception class name; the full stack trace goes through
        // Logs.d.
        Log.w("PostAdapter", "Failed to load post images: ${e.javaClass.simpleName}")
        Logs.d("PostAdapter", "Failed to load post images", e)
        emptyList()
    }

    // Tag chips are only built when there is a current user.
    val currentUserNodeId = adapter.currentUserNodeId
    val chips = if (currentUserNodeId != null) {
        PostTags.chips(adapter.db.tagDao().tagsForPost(author.owner, post.uid), currentUserNodeId) ?: emptyList()
    } else {
        emptyList()
    }

    // Reply and reaction counts are looked up by the author's owner and the post uid, not by the
    // post id that the file queries use.
    return PostAdapter.PostViewData(
        identity = author,
        avatar = avatar,
        photoFiles = photoFiles,
        videoFiles = videoFiles,
        replyCount = adapter.db.postDao().replyCount(author.owner, post.uid),
        reactions = adapter.db.reactionDao().reactionCountsForPost(author.owner, post.uid),
        // Which reactions the current user has made on this post.
        myReactions = if (currentUserNodeId != null) {
            adapter.db.reactionDao()
                .myReactionsForPost(author.owner, post.uid, currentUserNodeId)
                .map { it.emoji }
                .toSet()
        } else emptySet(),
        tags = chips
    )
}
