package com.velvavo.bailiwick.fragments.feed

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.fragments.connect.ConnectDriver
import com.velvavo.bailiwick.fragments.contact.ContactDriver
import com.velvavo.bailiwick.settings.SettingsActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/**
 * A contact's photos are fetched as their post arrives: shown, and counted in storage used. Clear
 * cache evicts them, and tapping one fetches it again from the contact (Bob, another app).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedContactPhotosTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun aContactsPhotosArriveFetchedAndComeBackAfterClearCache() {
        val activity = AppDriver.signUpToFeed("Ann")
        AppDriver.runStartedServices()
        val photos = listOf(Color.RED, Color.BLUE).map { color ->
            tmp.newFile("photo$color.png").apply {
                outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        File(tmp.root, "photos").writeText(photos.joinToString("\n") { it.path })
        val peer = ConnectDriver.connectWithPeer(activity, tmp.root)
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        AppDriver.waitUntil(120_000) { tiles(activity).size == 2 && tiles(activity).all(::shown) }

        AppDriver.tap(activity, R.id.btn_overflow)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_settings))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val zero = Formatter.formatShortFileSize(settings, 0)
        AppDriver.waitUntil { value(settings, R.string.setting_storage_usage).let { it != "" && it != zero } }
        row(settings, R.string.setting_clear_cache).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.waitUntil { value(settings, R.string.setting_storage_usage) == zero }
        // Back on the feed, by way of Bob's profile, the rows are drawn anew.
        ContactDriver.openProfile(activity, "Bob", "Photos from Bob")
        activity.onBackPressedDispatcher.onBackPressed()
        AppDriver.waitUntil { tiles(activity).size == 2 && tiles(activity).none(::shown) }

        tiles(activity)[0].performClick()
        AppDriver.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        AppDriver.confirm()
        AppDriver.waitUntil(60_000) { tiles(activity).firstOrNull()?.let(::shown) == true }
        ConnectDriver.stop(peer, tmp.root)
    }

    /** The photo tiles of Bob's post in the feed. */
    private fun tiles(activity: BailiwickActivity): List<View> {
        val grid = AppDriver.feedRow(activity, "Photos from Bob")?.findViewById<RecyclerView>(R.id.grid_photos) ?: return emptyList()
        return (0 until grid.childCount).map { grid.getChildAt(it) }
    }

    private fun shown(tile: View): Boolean =
        tile.findViewById<View>(R.id.txt_evicted)!!.visibility == View.GONE && tile.findViewById<ImageView>(R.id.img_photo)!!.drawable != null

    private fun row(screen: SettingsActivity, title: Int): View {
        val container = screen.findViewById<ViewGroup>(R.id.settings_container)!!
        return (0 until container.childCount).map { container.getChildAt(it) }.first {
            it.findViewById<TextView>(R.id.txt_title)?.text?.toString() == screen.getString(title)
        }
    }

    private fun value(screen: SettingsActivity, title: Int): String =
        row(screen, title).findViewById<TextView>(R.id.txt_value)?.text?.toString().orEmpty()
}
