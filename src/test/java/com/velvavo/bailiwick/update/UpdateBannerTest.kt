/*
 * Serves a latest.json offering a version code one above this build's, marks the app as installed
 * through the system package installer, and lets the started services run the check. The update
 * notification must appear once, with the version text. The user then cancels it and the last
 * check time is set back by the minimum interval. A direct UpdateChecks.check still finds the
 * newer build, but with announce false, and no notification comes back. The feed's banner then
 * shows the same text, and a tap starts a view intent for the release's download url.
 */
package com.velvavo.bailiwick.update

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.BuildConfig
import com.velvavo.bailiwick.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import site.SiteStandIn

/** With a newer release on the site, the daily check announces it once and the feed's banner opens its download. */
@RunWith(RobolectricTestRunner::class)
class UpdateBannerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun aNewerReleaseIsAnnouncedOnceAndTheBannerOpensItsDownload() {
        // The SiteStandIn properties are set as system properties before any update check runs.
        val site = SiteStandIn(tmp.newFolder("site")).also { it.properties().forEach(System::setProperty) }
        val apk = "https://updates.example/download/bailiwick-0.2.0.apk"
        // versionCode is VERSION_CODE + 1, so this release is newer; sha256 is 64 characters and
        // size is 1,048,576.
        site.file("updates.example", "/download/latest.json").apply { parentFile!!.mkdirs() }.writeText(
            """{"versionCode": ${BuildConfig.VERSION_CODE + 1}, "versionName": "0.2.0", "url": "$apk",
                "sha256": "${"ab".repeat(32)}", "size": 1048576}""",
        )
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(NotificationManager::class.java)!!
        // Installed from the site's download, through the system's package installer.
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, "com.android.packageinstaller")
        // Only notifications with the update title count, so any other notification the app posts
        // is ignored.
        fun announced() = shadowOf(manager).allNotifications.filter {
            it.extras.getString(Notification.EXTRA_TITLE) == app.getString(R.string.update_notification_title)
        }

        AppDriver.signUpToFeed()
        AppDriver.runStartedServices()
        AppDriver.waitUntil { announced().isNotEmpty() }
        assertEquals(app.getString(R.string.update_available, "0.2.0"), announced().single().extras.getString(Notification.EXTRA_TEXT))

        // The user dismisses it; an hour on, the site still offers that build and nothing is announced again.
        manager.cancelAll()
        // commit() writes at once, so the check below sees a last check exactly MIN_INTERVAL_MS
        // ago.
        app.getSharedPreferences("update_check", Context.MODE_PRIVATE).edit()
            .putLong("last_check_at", System.currentTimeMillis() - UpdateCheck.MIN_INTERVAL_MS).commit()
        // The cast fails the test if the result is anything but Newer, and announce must be false
        // for a build already announced.
        assertEquals(false, (runBlocking { UpdateChecks.check(app) } as UpdateCheck.Result.Newer).announce)
        assertTrue(announced().isEmpty())

        val feed = AppDriver.launch().get()
        // A lambda, so each call finds the view again as the feed updates.
        val banner = { feed.findViewById<TextView>(R.id.txt_update_banner) }
        AppDriver.waitUntil { banner()?.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.update_available, "0.2.0"), banner()!!.text.toString())
        banner()!!.performClick()
        val opened = shadowOf(feed).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The intent carries the url from latest.json.
        assertEquals(apk, opened.dataString)
    }
}
