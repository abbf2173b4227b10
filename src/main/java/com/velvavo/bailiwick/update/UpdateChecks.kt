/*
 * Runs the app's update check and posts a notification for a newer build. [check] and [available]
 * each build an [UpdateCheck] over the same private preferences file, so [available] reads
 * whatever the last [check] stored. [check] runs the fetch on the IO dispatcher, then posts the
 * notification on the caller's context. [PrefsStore] maps the three stored values onto preference
 * keys.
 */
package com.velvavo.bailiwick.update

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.edit
import com.google.gson.Gson
import com.velvavo.bailiwick.BuildConfig
import com.velvavo.bailiwick.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * The app's update check: [UpdateCheck] over the app's preferences and the site's `latest.json`,
 * with a notification when a newer build is first seen.
 */
object UpdateChecks {
    /**
     * Serves as both the notification channel id and the notification tag.
     */
    private const val CHANNEL = "updates"
    /**
     * Name of the private preferences file behind [PrefsStore].
     */
    private const val PREFS = "update_check"

    /** Checks the site for a newer build (at most hourly) and announces a new one once. */
    suspend fun check(context: Context): UpdateCheck.Result {
        // The installer lambda asks the package manager for this app's installing package; the
        // fetcher reads the given URL as text in one blocking call.
        val check = UpdateCheck(
            store = PrefsStore(context),
            installedVersionCode = BuildConfig.VERSION_CODE,
            installer = { context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName },
            fetcher = { url -> URL(url).readText() },
        )
        // The network read and package manager query block, so [UpdateCheck.run] runs on IO rather
        // than on the caller's dispatcher.
        val result = withContext(Dispatchers.IO) { check.run() }
        // Only a [UpdateCheck.Result.Newer] whose announce flag is set posts a notification; any
        // other result is returned without one.
        if (result is UpdateCheck.Result.Newer && result.announce) announce(context, result.release)
        return result
    }

    /** The newer build the last check found, if it is still newer than this one. */
    fun available(context: Context): LatestRelease? = UpdateCheck(
        store = PrefsStore(context),
        installedVersionCode = BuildConfig.VERSION_CODE,
        installer = { context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName },
        fetcher = { url -> URL(url).readText() },
    ).available()

    /** Opens the release's download page. */
    fun viewIntent(release: LatestRelease): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(release.url))

    private fun announce(context: Context, release: LatestRelease) {
        // Throws if the system has no notification service.
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // Creating a channel whose id already exists changes at most its name and description, so
        // this runs on every announce.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL, context.getString(R.string.notification_channel_updates), NotificationManager.IMPORTANCE_LOW)
                .apply { description = context.getString(R.string.notification_channel_updates_desc) }
        )
        val tap = PendingIntent.getActivity(context, 0, viewIntent(release), PendingIntent.FLAG_IMMUTABLE)
        val notification = Notification.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getString(R.string.update_notification_title))
            .setContentText(context.getString(R.string.update_available, release.versionName))
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        // The tag plus the version code keys the notification, so a second announce of the same
        // build replaces it.
        manager.notify(CHANNEL, release.versionCode, notification)
    }

    /** [UpdateCheckStore] in the app's shared preferences. */
    private class PrefsStore(context: Context) : UpdateCheckStore {
        private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        private val gson = Gson()

        /**
         * A missing key reads as null, meaning no check has run yet, which is distinct from a
         * stored 0.
         */
        override var lastCheckAt: Long?
            get() = if (prefs.contains("last_check_at")) prefs.getLong("last_check_at", 0) else null
            set(value) = prefs.edit { if (value == null) remove("last_check_at") else putLong("last_check_at", value) }

        /**
         * The release is stored as Gson JSON, and writing null removes the key.
         */
        override var latest: LatestRelease?
            get() = prefs.getString("latest", null)?.let { gson.fromJson(it, LatestRelease::class.java) }
            set(value) = prefs.edit { putString("latest", value?.let(gson::toJson)) }

        /**
         * Reads 0 until a build has been announced.
         */
        override var announcedVersionCode: Int
            get() = prefs.getInt("announced_version_code", 0)
            set(value) = prefs.edit { putInt("announced_version_code", value) }
    }
}
