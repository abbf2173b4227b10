/*
 * Walks an identity through export and restore. After signing up as Ann and renaming the first
 * circle, the test adds a second circle with a key and switches a setting on. The identity is then
 * exported with a password to a temporary file. The app is stopped with its data wiped, and the
 * fresh launch must land on first run with a different node id. The backup is offered first with a
 * wrong password, then with the right one. After a restart without a wipe, the node id, the name,
 * each circle's key by name and the setting must match what they were before export.
 */
package com.velvavo.bailiwick.fragments.identity

import android.content.Intent
import android.widget.EditText
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.fragments.circles.Circles
import com.velvavo.bailiwick.settings.Settings
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * An exported backup, on a new install, refuses a wrong password and with the right one restores the
 * same node id, the circles' keys and the settings; the sign-up circle comes back under its new name.
 */
@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun useMyKeyRestoresTheExportedIdentity() {
        val app = RuntimeEnvironment.getApplication()
        // The setup lambda renames the sign-up circle before the test's own steps run.
        val activity = IdentityDriver.openEditIdentity("Ann") { renameAll(it, "Everyone") }
        val bw = Bailiwick.instance
        // ensureCircleKey gives the new Friends circle a key, so there is a key to compare after
        // restore.
        AppDriver.offMain { bw.network.createCircle("Friends", bw.network.me).also { bw.circleKeys.ensureCircleKey(it.id) } }
        Settings.of(app).wifiOnlySync = true
        val nodeId = bw.identity.nodeId
        // The keys are mapped by circle name, and that name is what the comparison after restore
        // matches on.
        val keys = circleKeys()

        val backup = tmp.newFile("identity.backup")
        // The password is entered first, and the save location is then answered with the temporary
        // file.
        IdentityDriver.export(activity, "Correct-Horse-77")
        IdentityDriver.pick(activity, Intent.ACTION_CREATE_DOCUMENT, backup)
        AppDriver.waitUntil { ShadowToast.showedToast(app.getString(R.string.export_success)) }

        // wipe = true clears the app's data, so the next launch starts as a new install and must
        // get a new node id.
        IdentityDriver.stopApp(activity, wipe = true)
        val fresh = AppDriver.launch().get()
        AppDriver.waitUntil { AppDriver.destination(fresh) == R.id.firstRunFragment }
        assertNotEquals(nodeId, Bailiwick.instance.identity.nodeId)

        // This password differs from the export password by one digit and must be refused with a
        // toast.
        IdentityDriver.useMyKey(fresh, backup, "Correct-Horse-78")
        AppDriver.waitUntil { ShadowToast.showedToast(app.getString(R.string.wrong_password)) }

        IdentityDriver.useMyKey(fresh, backup, "Correct-Horse-77")
        // The right password leads to a dialog, which is confirmed to apply the restore.
        AppDriver.waitUntil { IdentityDriver.dialog()?.isShowing == true }
        AppDriver.confirm()

        // Restarting without a wipe loads the restored identity, so the app must now open on the
        // content screen rather than first run.
        IdentityDriver.stopApp(fresh, wipe = false)
        val restarted = AppDriver.launch().get()
        AppDriver.waitUntil { AppDriver.destination(restarted) == R.id.contentFragment }
        assertEquals(nodeId, Bailiwick.instance.identity.nodeId)
        assertEquals("Ann", AppDriver.offMain { Bailiwick.instance.network.me.name })
        val restored = circleKeys()
        // The same circle names must come back, and each key must match byte for byte, with the
        // circle name as the failure message.
        assertEquals(keys.keys, restored.keys)
        keys.forEach { (name, key) -> assertArrayEquals(name, key, restored[name]) }
        assertTrue(Settings.of(app).wifiOnlySync)
    }

    /** Renames the sign-up circle "All" on its edit screen and goes back to the feed. */
    private fun renameAll(activity: BailiwickActivity, name: String) {
        AppDriver.tap(activity, R.id.btn_circles)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.circlesFragment }
        // Circles.rename finds the circle's row by its current name, All.
        Circles.rename(activity, "All", name)
        activity.onBackPressedDispatcher.onBackPressed()
        // The composer hint names the poster and the current circle, so once it shows the new
        // name, the rename has reached the feed.
        val postingAs = activity.getString(R.string.posting_as, "Ann", name)
        AppDriver.waitUntil { activity.findViewById<EditText>(R.id.txt_post_text)?.hint?.toString() == postingAs }
    }

    private fun circleKeys(): Map<String, ByteArray> {
        val bw = Bailiwick.instance
        // Maps each circle's name to its key; if two circles shared a name, only the last one's
        // key would be kept.
        return AppDriver.offMain { bw.db.circleDao().all().associate { it.name to bw.circleKeys.circleKey(it.id) } }
    }
}
