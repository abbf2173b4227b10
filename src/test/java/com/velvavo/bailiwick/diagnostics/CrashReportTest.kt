/*
 * Drives one crash from start to finish. An uncaught error on a worker thread is written to
 * crash-reports/last.json. The next launch asks before sending, and the Settings row for crash
 * reports then sends it. Properties from the SiteStandIn folder are set as system properties
 * before any app code runs in this test. Received reports appear as files under the site's
 * crash-report path. Both the stored text and the sent text are checked for placeholders where the
 * name, node id and addresses stood.
 */
package com.velvavo.bailiwick.diagnostics

import android.app.AlertDialog
import android.view.ViewGroup
import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.settings.SettingsActivity
import java.io.File
import kotlin.concurrent.thread
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import site.SiteStandIn

/**
 * A crash is stored by the installed handler with the latest log lines; the next start asks before
 * sending, and declined nothing goes; allowed in Settings, the site receives it without the user's
 * name, node id or IP addresses.
 */
@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun aCrashIsStoredScrubbedAndSentOnlyWithConsent() {
        val site = SiteStandIn(tmp.newFolder("site")).also { it.properties().forEach(System::setProperty) }
        val received = site.file("app-host.example", "/api/crash-reports")
        val app = RuntimeEnvironment.getApplication()
        AppDriver.signUpToFeed("Ottoline")
        val nodeId = Bailiwick.instance.identity.nodeId.value
        // The thread's uncaught exception goes to the installed handler, and join() waits so the
        // file exists before it is read. The message holds the node id and four spellings of an
        // address: full, compressed, link-local, and bracketed with a port. Each one must be
        // replaced, while the time and the port stay untouched.
        thread { error("Ottoline could not reach $nodeId at 12:30:45 via 2001:0db8:85a3:0000:0000:8a2e:0370:7334, 2001:db8:85a3::8a2e:370:7334, fe80::1 or [2001:db8::1]:4433") }.join()
        val stored = File(app.filesDir, "crash-reports/last.json")
        assertTrue(stored.readText().contains("could not reach [id] at 12:30:45 via [address], [address], [address] or [address]:4433"))
        // The app's latest lines come along, scrubbed: sign-up stored the avatar under its hash.
        val log = CrashReport.fromJson(stored.readText())!!.log
        assertTrue(log.toString(), log.any { it.startsWith("BlobCache: Stored blob [id]") })

        val feed = AppDriver.launch().get()
        val title = app.getString(R.string.crash_reports_prompt_title)
        AppDriver.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title == title } == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        Thread.sleep(1000)
        // File.list() returns null when the folder does not exist, so nothing arrived in the
        // second after declining. The stored report stays on disk for a later send.
        assertNull(received.list())
        assertTrue(stored.isFile)

        AppDriver.waitUntil { AppDriver.destination(feed) == R.id.contentFragment }
        AppDriver.tap(feed, R.id.btn_overflow)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_settings))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(feed).nextStartedActivity).setup().get()
        val rows = settings.findViewById<ViewGroup>(R.id.settings_container)!!
        (0 until rows.childCount).map(rows::getChildAt).first {
            it.findViewById<TextView>(R.id.txt_title)?.text?.toString() == app.getString(R.string.setting_crash_reports)
        }.performClick()
        // The wait ends only when the stored file is gone; after that, exactly one received file
        // is read.
        AppDriver.waitUntil { !stored.exists() }
        val sent = received.listFiles()!!.single().readText()
        // The sent copy also has the name at the start of the message replaced with [name]. The
        // stored check above only matched the text after it.
        assertTrue(sent, sent.contains("IllegalStateException: [name] could not reach [id] at 12:30:45 via [address], [address], [address] or [address]:4433"))
        assertFalse(sent.contains("Ottoline") || sent.contains(nodeId))
    }
}
