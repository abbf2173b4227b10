/*
 * Re-reads the post, its author's name and the file by id from the database, and returns null for
 * any not found. The author is also null whenever the post is.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostFile

internal suspend fun loadOfferFetchData(fragment: ContentFragment, post: Post, file: PostFile): Triple<Post?, String?, PostFile?> {
    val post = fragment.bwModel.db.postDao().findOrNull(post.id)
    val author = post?.authorId?.let { fragment.bwModel.db.identityDao().find(it)?.name }
    val fileFresh = fragment.bwModel.db.postFileDao().find(file.id)
    return Triple(post, author, fileFresh)
}
