package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.storage.db.BailiwickDatabase

// Resolves the circles a post was shared to.
internal class CirclesForPostLookup(private val db: BailiwickDatabase) : (Long) -> List<Long> {
    /**
     * Implements a plain (Long) -> List<Long> function type, backed by circlePostDao.
     */
    override fun invoke(postId: Long): List<Long> = db.circlePostDao().circlesForPost(postId)
}
