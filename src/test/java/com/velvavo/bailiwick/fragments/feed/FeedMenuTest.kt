/*
 * Drives the signed-up feed through its overflow menu in one Robolectric test. A follow by node id
 * is typed into the menu's dialog and confirmed, and it must produce a follow row. The settings
 * item must then start an activity. The follow is checked by polling the database rather than
 * reading it once.
 */
package com.velvavo.bailiwick.fragments.feed

import android.content.Context
import android.content.ContextWrapper
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The feed's menu follows a node id and opens the settings. */
@RunWith(RobolectricTestRunner::class)
class FeedMenuTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun followByNodeIdAndOpenSettings() {
        val activity = AppDriver.signUpToFeed()
        val dir = tmp.newFolder("other")
        val app: Context = RuntimeEnvironment.getApplication()
        // The other node's keyring is created with getFilesDir pointed at its own temporary
        // folder, so its key files stay apart from the app's own.
        val other = Ed25519Keyring.create(object : ContextWrapper(app) { override fun getFilesDir(): File = dir }).nodeId

        AppDriver.feedMenu(activity, R.id.action_follow)
        AppDriver.dialogField().setText(other.value)
        AppDriver.confirm()
        val db = Bailiwick.instance.db
        // Polls until the follow row exists, running the DAO lookup through offMain so it stays
        // off the main thread.
        AppDriver.waitUntil { AppDriver.offMain { db.followDao().find(other) } != null }

        AppDriver.feedMenu(activity, R.id.action_settings)
        // Robolectric records the started intent instead of launching it, and only its component
        // class name is compared.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
