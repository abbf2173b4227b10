/*
 * Room entity for one tag name placed on a post by one node. It links to its post through
 * (postAuthor, postUid), so deleting the post deletes its tags. A removed tag stays as a row, with
 * removedAt and removalBlobHash set. normalize turns free text into the stored name form.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * The unique index lets one node hold at most one row per name per post. Inserting the same four
 * values again fails, because TagDao.insert aborts on conflict.
 */
@Entity(
    tableName = "tag",
    foreignKeys = [
        ForeignKey(
            entity = Post::class,
            parentColumns = ["authorId", "uid"],
            childColumns = ["postAuthor", "postUid"],
            onDelete = ForeignKey.CASCADE,
        )
    ],
    indices = [Index("postAuthor", "postUid"), Index("postAuthor", "postUid", "authorNodeId", "name", unique = true), Index("name")]
)
data class Tag(
    val postUid: String,
    val postAuthor: NodeId,
    val name: String,
    val authorNodeId: NodeId,
    val timestamp: Long,
    val signature: String = "",
    val blobHash: BlobHash? = null,
    val circleId: Long? = null,
    val removedAt: Long? = null,
    val removalBlobHash: BlobHash? = null,
    val audience: Audience = Audience.CIRCLE,
) {
    /**
     * id is declared outside the constructor, so data-class equals, hashCode and copy ignore it.
     * Room assigns a new id when a row is inserted with 0.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    companion object {
        const val MAX_LENGTH = 50
        const val SENSITIVE = "nsfw"

        private val WHITESPACE = Regex("\\s+")
        /**
         * Only letters, combining marks, digits and hyphens survive this filter.
         */
        private val NOT_ALLOWED = Regex("[^\\p{L}\\p{M}\\p{N}-]")

        /**
         * Trims, lowercases, turns whitespace runs into one hyphen, strips other characters, then
         * cuts to 50 code points so a surrogate pair is never split. Example: "  Night Sky! "
         * becomes "night-sky". "!!!" leaves nothing and returns null.
         */
        fun normalize(tagName: String): String? {
            val cleaned = tagName.trim()
                .lowercase()
                .replace(WHITESPACE, "-")
                .replace(NOT_ALLOWED, "")
                .let { if (it.codePointCount(0, it.length) > MAX_LENGTH) it.substring(0, it.offsetByCodePoints(0, MAX_LENGTH)) else it }
            return cleaned.ifEmpty { null }
        }
    }
}
