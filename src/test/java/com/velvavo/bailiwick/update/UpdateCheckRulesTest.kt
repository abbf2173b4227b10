/*
 * Runs UpdateChecks.check several times against a latest.json rewritten before each run. The
 * update_check preferences are cleared each time, so no interval from the previous check applies.
 * The installed version code gives UpToDate with nothing available. A truncated body, a url on
 * another host and a plain http url each give Rejected, and nothing becomes available. Once the
 * install source is switched to UpdateCheck.PLAY_STORE, even a valid newer release gives
 * PlayInstall. No case posts a notification.
 */
package com.velvavo.bailiwick.update

import android.app.NotificationManager
import android.content.Context
import com.velvavo.bailiwick.BuildConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import site.SiteStandIn

/**
 * The site's `latest.json` offers nothing for the installed version, is rejected when malformed,
 * off-site or not https, and a Play install doesn't check at all.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckRulesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun theSameVersionIsNotOfferedAndABadLatestJsonIsRejected() {
        val site = SiteStandIn(tmp.newFolder("site")).also { it.properties().forEach(System::setProperty) }
        val latest = site.file("updates.example", "/download/latest.json").apply { parentFile!!.mkdirs() }
        val app = RuntimeEnvironment.getApplication()
        val installer = shadowOf(app.packageManager).apply { setInstallSourceInfo(app.packageName, null, "com.android.packageinstaller") }
        // Builds a complete release body in which only the version code and url vary.
        fun release(code: Int, url: String) =
            """{"versionCode": $code, "versionName": "v$code", "url": "$url", "sha256": "${"cd".repeat(32)}", "size": 10}"""
        fun check(served: String): UpdateCheck.Result {
            latest.writeText(served)
            // A fresh install each time, so the hourly limit doesn't hold the check back.
            app.getSharedPreferences("update_check", Context.MODE_PRIVATE).edit().clear().commit()
            return runBlocking { UpdateChecks.check(app) }
        }
        // One above the installed code, so each later release counts as newer.
        val newer = BuildConfig.VERSION_CODE + 1

        // The same version code as installed is not an update.
        assertEquals(UpdateCheck.Result.UpToDate, check(release(BuildConfig.VERSION_CODE, "https://updates.example/download/b.apk")))
        assertNull(UpdateChecks.available(app))
        // The body ends without a closing brace and lacks url, sha256 and size.
        assertEquals(UpdateCheck.Result.Rejected, check("""{"versionCode": $newer, "versionName": "v$newer""""))
        // A https url on another host is refused.
        assertEquals(UpdateCheck.Result.Rejected, check(release(newer, "https://elsewhere.example/download/b.apk")))
        // The same host over plain http is refused.
        assertEquals(UpdateCheck.Result.Rejected, check(release(newer, "http://updates.example/download/b.apk")))
        // None of the rejected releases left an update available.
        assertNull(UpdateChecks.available(app))
        // The same shadow, with the install source switched to the Play Store package.
        installer.setInstallSourceInfo(app.packageName, null, UpdateCheck.PLAY_STORE)
        assertEquals(UpdateCheck.Result.PlayInstall, check(release(newer, "https://updates.example/download/b.apk")))
        // No case above posts a notification.
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }
}
