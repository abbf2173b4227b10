/*
 * Declares the write side of the Bailiwick store, which persists actions, posts under a circle and
 * blob content by hash, and creates circles.
 */
package com.velvavo.bailiwick.storage.bailiwick

import com.velvavo.bailiwick.models.db.Action
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.storage.BlobHash

import java.io.InputStream

interface BailiwickStoreWriter {
    fun storeAction(action: Action)
    fun storePost(circleId: Long, post: Post)
    fun storeFile(hash: BlobHash, input: InputStream)
    fun createCircle(name: String, identity: Identity): Circle
}
