package com.velvavo.bailiwick.storage.bailiwick

import androidx.lifecycle.LiveData

import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.storage.NodeId

interface BailiwickStoreReader {
    fun accountExists(): Boolean
    fun getNodeId(): NodeId
    /**
     * Returns null when there is no identity to return.
     */
    fun getMe(): Identity?

    fun getPosts(): List<Post>?
    fun getPostsLive(): LiveData<List<Post>>?
    fun circlePosts(circleId: Long): List<Post>?

    fun getCircles(): List<Circle>
    fun getUsers(): List<Identity>
    fun getMyIdentities(): List<Identity>
    /**
     * Posts are addressed by their author's NodeId plus the post uid, not by a local row id.
     */
    fun tagsForPost(postAuthor: NodeId, uid: String): List<String>
    /** Returns the NodeIds of users who have (or may have) tagged the given post by (uid, name). */
    fun taggersFor(postAuthor: NodeId, uid: String, name: String): List<NodeId>
}
