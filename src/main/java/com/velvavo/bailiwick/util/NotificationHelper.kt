/*
 * Posts system notifications on three channels: new posts, pending introductions, and pending
 * posts that were or were not published. Each public method picks a channel, an integer id and its
 * texts, then hands them to the private notify. That method creates all three channels, builds a
 * launch intent for the app and lets the caller's decorate lambda add the target screen. The id
 * serves both as the notification id and as the PendingIntent request code, so each item keeps its
 * own notification and tap target.
 */
package com.velvavo.bailiwick.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.PendingIntroduction
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * System notifications for a new post from a contact, for a pending introduction and for a pending
 * post that was published or not, each on its own channel. A tap opens the app.
 */
object NotificationHelper {
    /**
     * Channel ids double as notification tags in notify, so equal numeric ids on different
     * channels never replace each other.
     */
    private const val CHANNEL_NEW_POSTS = "new_posts"
    private const val CHANNEL_INTRODUCTIONS = "introductions"
    private const val CHANNEL_PENDING_POSTS = "pending_posts"

    /** A tap opens the page of the author's identity [authorIdentityId], when known. */
    fun onNewPost(context: Context, postHash: BlobHash, authorName: String, authorNodeId: NodeId, authorIdentityId: Long?) {
        // A blank author name falls back to the first 12 characters of the author's node id.
        val text = context.getString(R.string.notification_new_post_single, authorName.ifBlank { authorNodeId.take(12) })
        // The id is the hashCode of the post's hash string, so a second notice for the same post
        // replaces the first.
        notify(context, CHANNEL_NEW_POSTS, postHash.value.hashCode(), context.getString(R.string.notification_new_posts_title), text) {
            // Without a known identity the tap just launches the app.
            if (authorIdentityId != null) NotificationLaunch.forContact(it, authorIdentityId) else it
        }
    }

    fun onPendingIntroduction(context: Context, pending: PendingIntroduction) {
        notify(context, CHANNEL_INTRODUCTIONS, pending.id.hashCode(), context.getString(R.string.notification_introduction_title), pending.displayName) {
            NotificationLaunch.forPendingIntroduction(it, pending)
        }
    }

    /** Pending post [id] went out with its video; [text] is the post's. */
    fun onPendingPostPublished(context: Context, id: Long, text: String) {
        // Shares its channel and id with [onPendingPostFailed], so the later outcome for a pending
        // post replaces the earlier one. For id 5, Long.hashCode gives 5.
        notify(context, CHANNEL_PENDING_POSTS, id.hashCode(), context.getString(R.string.pending_post_published), text)
    }

    /** Pending post [id] was not published, for the [reason] given. */
    fun onPendingPostFailed(context: Context, id: Long, @StringRes reason: Int) {
        notify(context, CHANNEL_PENDING_POSTS, id.hashCode(), context.getString(R.string.pending_post_failed), context.getString(reason))
    }

    private fun notify(context: Context, channelId: String, id: Int, title: String, text: String, decorate: (Intent) -> Intent = { it }) {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // Channels are created on every call, so whichever notification comes first finds its
        // channel.
        createChannels(context, manager)
        // If the package has no launch intent, a bare intent restricted to this package is used
        // instead.
        val launch = decorate(context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent().setPackage(context.packageName))
        // The request code is the notification id, so distinct items keep distinct PendingIntents.
        // FLAG_UPDATE_CURRENT lets a repeat for the same id carry the new extras.
        val tap = PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = Notification.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        manager.notify(channelId, id, notification)
    }

    private fun createChannels(context: Context, manager: NotificationManager) {
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_NEW_POSTS, context.getString(R.string.notification_channel_new_posts), NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = context.getString(R.string.notification_channel_new_posts_desc) }
        )
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_INTRODUCTIONS, context.getString(R.string.notification_channel_introductions), NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = context.getString(R.string.notification_channel_introductions_desc) }
        )
        // This channel is the only one created without a description.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_PENDING_POSTS, context.getString(R.string.pending_post_channel), NotificationManager.IMPORTANCE_DEFAULT)
        )
    }
}
