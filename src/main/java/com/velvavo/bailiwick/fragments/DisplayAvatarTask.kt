/*
 * Builds the avatar bitmap, identity id and header text for the posting area. When public, it uses
 * the user's own identity; otherwise it uses the identity that owns the posting circle. It returns
 * null if that identity is not in the database.
 */
package com.velvavo.bailiwick.fragments

import android.graphics.Bitmap

import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.util.AvatarLoader

import java.nio.file.Path

internal suspend fun displayAvatarTask(isPublic: Boolean, fragment: ContentFragment, toggleChannelOn: Boolean, filesDir: Path): Triple<Bitmap, Long, String>? {
    return if (isPublic) {
        val me = fragment.bwModel.network.me
        // The public header wording depends on whether the public channel toggle is on.
        val description = if (toggleChannelOn) {
            fragment.getString(R.string.posting_publicly_as, me.name)
        } else {
            fragment.getString(R.string.public_channel_off_header)
        }
        Triple(AvatarLoader.loadAvatarOrDefault(me, filesDir), me.id, description)
    } else {
        val circle = fragment.postingCircle()
        val identity = fragment.bwModel.db.identityDao().find(circle.identityId)
        // A missing identity row gives null instead of a default avatar.
        identity ?: return null
        val image = AvatarLoader.loadAvatarOrDefault(identity, filesDir)
        Triple(image, identity.id, fragment.getString(R.string.posting_as, identity.name, circle.name))
    }
}
