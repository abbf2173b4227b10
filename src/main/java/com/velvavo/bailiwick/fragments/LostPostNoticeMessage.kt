/*
 * Turns a lost-post notice into a message. The notice kind picks the string resource, and the post
 * timestamp, formatted with the supplied DateFormat, fills it in.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.LostPostNotice

import java.text.DateFormat
import java.util.Date

class LostPostNoticeMessage(private val fragment: ContentFragment,
                            private val dates: DateFormat)
    : (LostPostNotice) -> CharSequence {
    override fun invoke(notice: LostPostNotice): CharSequence {
        // With no else branch, adding a Kind won't compile until it gets a message.
        val messageRes = when (notice.kind) {
            LostPostNotice.Kind.PHOTO -> R.string.lost_post_notice_photo
            LostPostNotice.Kind.VIDEO -> R.string.lost_post_notice_video
            LostPostNotice.Kind.ATTACHMENT -> R.string.lost_post_notice_attachment
        }
        // The timestamp is read as epoch milliseconds.
        return fragment.getString(messageRes, dates.format(Date(notice.postTimestamp)))
    }
}
