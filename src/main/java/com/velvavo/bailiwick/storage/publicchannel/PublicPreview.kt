package com.velvavo.bailiwick.storage.publicchannel

import com.velvavo.bailiwick.models.iroh.PublicAnnouncement

/** Everything needed to show a profile, never more. */
data class PublicPreview(
    val announcement: PublicAnnouncement,
    val name: String,
    val uid: String?,
    val picture: ByteArray?,
    val posts: List<PreviewPost>
)
