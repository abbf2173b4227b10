/*
 * Room entity for a queued post waiting to be processed. A non-null failure takes it out of the
 * queue that PendingPostDao.nextWaiting reads.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.models.TranscodePlan

@Entity
data class PendingPost(
    val circleId: Long?,
    val text: String,
    val tags: String,
    val createdAt: Long,
    val files: List<PostFile>,
    val sourceUri: String,
    val width: Int,
    val height: Int,
    val capFrameRate: Boolean,
    val failure: PendingPostFailure? = null,
) {
    @PrimaryKey(true)
    var id: Long = 0

    /**
     * Rebuilt from the stored width, height and capFrameRate on each read, with an empty set as
     * the last argument.
     */
    val plan get() = TranscodePlan.Transcode(width, height, capFrameRate, emptySet())
}
