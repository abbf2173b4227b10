package com.velvavo.bailiwick.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.PendingIntroduction
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * System notifications for a new post from a contact and for a pending introduction, each on its
 * own channel. A tap opens the app.
 */
object NotificationHelper {
    private const val CHANNEL_NEW_POSTS = "new_posts"
    private const val CHANNEL_INTRODUCTIONS = "introductions"

    fun onNewPost(context: Context, postHash: BlobHash, authorName: String, authorNodeId: NodeId) {
        val text = context.getString(R.string.notification_new_post_single, authorName.ifBlank { authorNodeId.take(12) })
        notify(context, CHANNEL_NEW_POSTS, postHash.value.hashCode(), context.getString(R.string.notification_new_posts_title), text)
    }

    fun onPendingIntroduction(context: Context, pending: PendingIntroduction) {
        notify(context, CHANNEL_INTRODUCTIONS, pending.id.hashCode(), context.getString(R.string.notification_introduction_title), pending.displayName)
    }

    private fun notify(context: Context, channelId: String, id: Int, title: String, text: String) {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        createChannels(context, manager)
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent().setPackage(context.packageName)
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
    }
}
