package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.db.Post

/** The display name of the identity that wrote [post], if it is known. */
internal suspend fun authorName(post: Post): String? =
    Bailiwick.instance.db.identityDao().find(post.authorId)?.name
