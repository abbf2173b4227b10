/*
 * Room entity for one circle-to-post link. circleId and postId must match existing Circle and Post
 * ids, and each column has its own index so links can be found from either side.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    foreignKeys = [
        ForeignKey(entity = Circle::class, childColumns = ["circleId"], parentColumns = ["id"]),
        ForeignKey(entity = Post::class, childColumns = ["postId"], parentColumns = ["id"])
    ],
    indices = [
        Index(value = ["circleId"]),
        Index(value = ["postId"])
    ]
)
data class CirclePost(
    val circleId: Long,
    val postId: Long,
    /** True while the post is reachable only through a *retired* circle key. */
    val underRetiredKey: Boolean = false,
) {
    /**
     * Left at 0 for new rows; a zero id makes the database assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L
}
