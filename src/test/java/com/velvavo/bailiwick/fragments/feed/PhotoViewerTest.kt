/*
 * Attaches two solid-colour photos, red then blue, through the composer's gallery-pick path. It
 * posts them and waits for two cells in the post's photo grid. Clicking the first cell must open
 * the photo viewer with its counter at 1 of 2 and its current page showing red. Setting the pager
 * to item 1 must then bring 2 of 2 and blue. The colour is judged from the middle pixel of the
 * current page's bitmap.
 */
package com.velvavo.bailiwick.fragments.feed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A post's photos open full screen at the tapped one and page to the next. */
@RunWith(RobolectricTestRunner::class)
class PhotoViewerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun aPostsPhotosOpenFullScreenAndPage() {
        val activity = AppDriver.signUpToFeed()
        // The count argument names the file and is also the number of previews expected after this
        // pick, so it must rise by one with each call.
        attach(activity, Color.RED, 1)
        attach(activity, Color.BLUE, 2)
        AppDriver.post(activity, "Two photos")
        AppDriver.waitUntil { grid(activity)?.childCount == 2 }

        // Tapping the first cell should open the viewer at that photo.
        grid(activity)!!.getChildAt(0).performClick()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.photoViewerFragment }
        val counter = activity.findViewById<TextView>(R.id.txt_photo_counter)!!
        // photo_preview is formatted with the 1-based position and the total, so the first page
        // reads as 1 of 2.
        AppDriver.waitUntil { counter.text.toString() == activity.getString(R.string.photo_preview, 1, 2) }
        AppDriver.waitUntil { shows(activity, Color.RED) }

        // Setting currentItem pages directly without a swipe; item 1 is the second photo.
        activity.findViewById<ViewPager2>(R.id.pager_photos)!!.currentItem = 1
        AppDriver.waitUntil { counter.text.toString() == activity.getString(R.string.photo_preview, 2, 2) }
        AppDriver.waitUntil { shows(activity, Color.BLUE) }
    }

    private fun attach(activity: BailiwickActivity, color: Int, count: Int) {
        // The count makes names such as photo1.png and photo2.png, since TemporaryFolder.newFile
        // fails on an existing name.
        val photo = tmp.newFile("photo$count.png")
        photo.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        AppDriver.tap(activity, R.id.btn_add_image)
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Waits until the composer's preview adapter holds count items, so the next pick or the
        // post starts from a settled state.
        AppDriver.waitUntil { activity.findViewById<RecyclerView>(R.id.list_photo_previews)!!.adapter?.itemCount == count }
    }

    private fun grid(activity: BailiwickActivity): RecyclerView? =
        AppDriver.feedRow(activity, "Two photos")?.findViewById(R.id.grid_photos)

    /** Whether the photo on the pager's current page is [color], as near as JPEG keeps it. */
    private fun shows(activity: BailiwickActivity, color: Int): Boolean {
        // A null pixel means the page or its bitmap is not ready yet; this counts as no match, so
        // the wait keeps polling.
        val pixel = middlePixel(activity) ?: return false
        // Each of red, green and blue must be within 7 of the target, out of 255. For a target of
        // pure red (255, 0, 0), (250, 3, 5) passes and (240, 0, 0) fails.
        return listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(pixel) - it(color)) < 8 }
    }

    private fun middlePixel(activity: BailiwickActivity): Int? {
        val pager = activity.findViewById<ViewPager2>(R.id.pager_photos)!!
        // ViewPager2 keeps its pages in an inner RecyclerView as its first child, and the holder
        // for the current position is null until that page is bound.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem) ?: return null
        // Returns null whenever the image's drawable is not a BitmapDrawable.
        val bitmap = (page.itemView.findViewById<ImageView>(R.id.img_photo)!!.drawable as? BitmapDrawable)?.bitmap ?: return null
        // Reads the centre pixel; the photos are one solid colour, so the centre stands for the
        // whole image.
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }
}
