package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.models.MediaTypes

/**
 * A stored summary of a retired post: its timestamp, its media type and when it was retired.
 *
 * [MediaTypes] decides which [Kind] the notice reports.
 */
@Entity(tableName = "lost_post_notice")
data class LostPostNotice(
    /** The original post's timestamp. */
    val postTimestamp: Long,
    /** Mapped to a [Kind] by [kind]. */
    val mimeType: String,
    /** When the post was retired. */
    val retiredAt: Long,
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
) {
    /** Media category of the retired post. */
    enum class Kind { PHOTO, VIDEO, ATTACHMENT }

    /**
     * Image is checked before video, so a type that both accept reports PHOTO. Every other type
     * reports ATTACHMENT.
     */
    val kind: Kind get() = when {
        MediaTypes.isImage(mimeType) -> Kind.PHOTO
        MediaTypes.isVideo(mimeType) -> Kind.VIDEO
        else -> Kind.ATTACHMENT
    }
}
