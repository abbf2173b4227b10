/*
 * Gives the contact's own post a cached file row of 300,000 bytes, then confirms clear cache from
 * its settings row. It waits for a toast that names that size as the screen's context formats it.
 */
package com.velvavo.bailiwick.settings

import android.content.DialogInterface
import android.text.format.Formatter
import androidx.appcompat.app.AlertDialog
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.fragments.contact.ContactDriver
import com.velvavo.bailiwick.models.db.PostFile
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Clear cache, with a contact's photo cached, says how much it freed. */
@RunWith(RobolectricTestRunner::class)
class SettingsClearCacheTest {
    @Test
    fun clearCacheShowsTheSizeFreed() {
        AppDriver.signUpToFeed()
        val bob = ContactDriver.addContact("Bob")
        val db = Bailiwick.instance.db
        AppDriver.offMain {
            // single() throws unless Bob has exactly one post at this point.
            val post = db.postDao().ownPosts(bob.owner).single()
            db.postFileDao().insert(PostFile(post.id, ContactDriver.hashOf("cat.jpg"), "image/jpeg", size = 300_000))
        }

        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        SettingsDriver.row(screen, R.string.setting_clear_cache).performClick()
        AppDriver.waitUntil { true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Sign-up's own toast may still be the latest one: wait for the message with the size.
        val freed = Formatter.formatShortFileSize(screen, 300_000)
        AppDriver.waitUntil { ShadowToast.getTextOfLatestToast()?.contains(freed) == true }
    }
}
