package com.velvavo.bailiwick.services

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velvavo.bailiwick.models.iroh.PublicAnnouncement
import com.velvavo.bailiwick.util.GsonProvider

/**
 * What a node knows about one author's public channel: the highest sequence it holds, and that
 * post.
 *
 * The sequence can be raised to a floor without a post being held for it, which is why `used`
 * exists alongside the number.
 */
class PublicChannelState(private val prefs: SharedPreferences) {

    /** The highest sequence held, or 0 when none has been yet. */
    val sequence: Long get() = prefs.getLong(KEY_SEQUENCE, 0)

    /** Whether a post has been recorded, rather than [sequence] only being a floor. */
    val used: Boolean get() = prefs.getBoolean(KEY_USED, false)

    /** The post at [sequence], or null when none is held. */
    val content: String?
        get() = prefs.getString(KEY_CONTENT, null)

    /** The announcement for the post at [sequence], or null when none is held. */
    val announcement: PublicAnnouncement?
        get() = prefs.getString(KEY_ANNOUNCEMENT, null)?.let {
            // Stored by record as Gson JSON; toByteArray encodes it as UTF-8 for parse.
            PublicAnnouncement.parse(it.toByteArray())
        }

    /**
     * Record [announcement] and its [content]. Refuses to move [sequence] backwards.
     *
     * Written synchronously.
     */
    fun record(announcement: PublicAnnouncement, content: String) {
        if (announcement.sequence < sequence) return
        // The four values are applied in one commit, so the new sequence is never stored without
        // its post.
        prefs.edit(commit = true) {
            putLong(KEY_SEQUENCE, announcement.sequence)
            putString(KEY_CONTENT, content)
            putString(KEY_ANNOUNCEMENT, GsonProvider.gson.toJson(announcement))
            putBoolean(KEY_USED, true)
        }
    }

    /**
     * Raise [sequence] to [floor] without holding a post for it. Never moves the sequence
     * backwards; when it is raised, the post held so far is dropped.
     */
    fun raiseTo(floor: Long) {
        // An equal floor returns here and keeps the held post: at 7, raiseTo(7) keeps it,
        // raiseTo(8) drops it.
        if (floor <= sequence) return

        prefs.edit(commit = true) {
            putLong(KEY_SEQUENCE, floor)
            remove(KEY_CONTENT)
            remove(KEY_ANNOUNCEMENT)
        }
    }

    companion object {
        /**
         * Renaming the file or any key loses what is already stored under the old names.
         */
        private const val PREFS = "gossip_state"
        private const val KEY_SEQUENCE = "public_sequence"
        private const val KEY_CONTENT = "public_content"
        private const val KEY_ANNOUNCEMENT = "public_announcement"
        private const val KEY_USED = "public_used"

        fun of(context: Context) = PublicChannelState(
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        )
    }
}
