/*
 * Checks that the Tag sets screen publishes a new manifest when a set is added, and again when
 * sharing is switched off. After the services start, it waits for a first publish and for the
 * daily pass to finish. That way, later rises in SettingsDriver.published follow the screen's
 * actions. Each step takes the count, acts, then waits for the count to grow and for the last
 * manifest to show the change. sharedSets opens the tag sets blob named by the last manifest with
 * the manifest key, our node id and the global scope, and returns the set names.
 */
package com.velvavo.bailiwick.settings

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.models.iroh.ManifestCrypto
import com.velvavo.bailiwick.services.DailySchedule
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Adding a tag set with sharing on, then turning sharing off, each publish a manifest whose shared sets follow. */
@RunWith(RobolectricTestRunner::class)
class TagSetsSharePublishTest {
    @Test
    fun aNewSetAndTheShareSwitchEachRepublish() {
        AppDriver.signUpToFeed()
        AppDriver.runStartedServices()
        val app = RuntimeEnvironment.getApplication()
        // The sync has published, and the day's pass with its publish is done.
        AppDriver.waitUntil { SettingsDriver.published() > 0 && DailySchedule.of(app).lastRun != null }
        val settingsScreen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        SettingsDriver.row(settingsScreen, R.string.setting_tag_sets).performClick()
        val screen = Robolectric.buildActivity(TagSetsActivity::class.java, shadowOf(settingsScreen).nextStartedActivity).setup().get()
        // Sharing must be on, or the new set would not appear in the manifest.
        AppDriver.waitUntil { Settings.of(app).shareTagSets }

        screen.findViewById<View>(R.id.btn_add_set)!!.performClick()
        AppDriver.waitUntil { true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The set is given a name and one tag, with no action chosen.
        dialog.findViewById<EditText>(R.id.txt_set_name)!!.setText("No spiders")
        dialog.findViewById<EditText>(R.id.txt_new_tag)!!.setText("spiders")
        dialog.findViewById<View>(R.id.btn_add_tag)!!.performClick()
        // Counted just before confirming, so the wait below needs a publish after this save.
        var before = SettingsDriver.published()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both conditions must hold: a newer publish, and one whose shared sets include the new
        // name.
        AppDriver.waitUntil { SettingsDriver.published() > before && "No spiders" in sharedSets() }

        before = SettingsDriver.published()
        // The first share row's click toggles sharing, here from on to off.
        screen.findViewById<ViewGroup>(R.id.container_share)!!.getChildAt(0).performClick()
        // With sharing off, the published manifest carries no tag sets hash at all.
        AppDriver.waitUntil { SettingsDriver.published() > before && SettingsDriver.lastManifest().tagSets == null }
    }

    /** The names of the sets the last published manifest shares. */
    private fun sharedSets(): List<String> = runBlocking {
        val bw = Bailiwick.instance
        // A manifest without a tag sets hash gives an empty list, so the wait above keeps polling
        // instead of reading a blob.
        val hash = SettingsDriver.lastManifest().tagSets ?: return@runBlocking emptyList()
        val key = Ed25519Keyring.getOrCreateManifestKey(RuntimeEnvironment.getApplication())
        // The blob is opened with the manifest key, our node id and the "global" scope, then
        // reduced to the set names.
        ManifestCrypto.openTagSets(bw.iroh.getBlob(hash)!!, key, bw.identity.nodeId, "global")!!.toTagSets().map { it.name }
    }
}
