package com.velvavo.bailiwick.storage

import androidx.lifecycle.LiveData
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.storage.bailiwick.BailiwickStoreReader
import com.velvavo.bailiwick.storage.bailiwick.BailiwickStoreWriter

/**
 * The app's own store: its account, identities, circles and posts. Callers read its getters
 * both as properties (`network.me`) and as functions (`network.getMe()`).
 */
abstract class BailiwickNetwork : BailiwickStoreReader, BailiwickStoreWriter {
    /** The identity of the signed-up account; throws when there is none. */
    abstract override fun getMe(): Identity

    abstract override fun circlePosts(circleId: Long): List<Post>

    abstract override fun getPostsLive(): LiveData<List<Post>>

    @get:JvmName("me")
    val me: Identity get() = getMe()

    @get:JvmName("circles")
    val circles: List<Circle> get() = getCircles()

    @get:JvmName("myIdentities")
    val myIdentities: List<Identity> get() = getMyIdentities()

    @get:JvmName("nodeId")
    val nodeId: NodeId get() = getNodeId()
}
