package com.velvavo.bailiwick.settings

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.crypto.EncryptorFactory
import com.velvavo.bailiwick.models.iroh.ManifestCrypto
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * With "Delete my posts after" set to 2 days, the daily pass retires my 5-day-old post, keeps my
 * 1-day-old one, and publishes a manifest that no longer lists the retired one.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsAutoDeleteTest {
    @Test
    fun theDailyPassRetiresMyPostsPastTheAge() {
        val feed = AppDriver.signUpToFeed()
        AppDriver.post(feed, "Five days old")
        AppDriver.post(feed, "One day old")
        val bw = Bailiwick.instance
        val me = bw.identity.nodeId
        AppDriver.waitUntil { AppDriver.offMain { bw.db.postDao().ownPosts(me) }.count { it.blobHash != null } == 2 }
        // Made days ago: the posts are dated back.
        val (old, recent) = AppDriver.offMain {
            bw.db.postDao().ownPosts(me).map { post ->
                val days = if (post.text == "Five days old") 5 else 1
                post.copy(timestamp = System.currentTimeMillis() - days * Settings.DAY_MS)
                    .also { it.id = post.id; bw.db.postDao().update(it) }
            }.sortedBy { it.timestamp }
        }

        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        SettingsDriver.row(screen, R.string.setting_auto_delete).performClick()
        AppDriver.waitUntil { true }
        AppDriver.dialogField().setText("2")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.waitUntil { Settings.of(screen).autoDeleteDays == 2 }

        // The sync starts, and with it the day's maintenance pass.
        AppDriver.runStartedServices()
        AppDriver.waitUntil {
            AppDriver.offMain { bw.db.postDao().findOrNull(old.id) } == null && SettingsDriver.published() > 0 &&
                manifestPosts().let { recent.blobHash in it && old.blobHash !in it }
        }
        assertNotNull(AppDriver.offMain { bw.db.postDao().findOrNull(recent.id) })
    }

    /** The posts the last published manifest lists, across our circles. */
    private fun manifestPosts() = AppDriver.offMain {
        val bw = Bailiwick.instance
        val keys = bw.db.circleDao().all().map {
            ManifestCrypto.CircleKey(it.id.toString(), EncryptorFactory.circleKeyBytes(bw.db.keyDao(), it.id))
        }
        runBlocking {
            SettingsDriver.lastManifest().circleManifests.flatMap { hash ->
                ManifestCrypto.openCircleManifest(bw.iroh.getBlob(hash)!!, keys, bw.identity.nodeId)!!.manifest.posts.map { it.hash }
            }
        }
    }
}
