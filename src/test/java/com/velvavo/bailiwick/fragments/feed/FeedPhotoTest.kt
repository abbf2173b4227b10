/*
 * Checks that a gallery pick ends up as a post's attachment. A small red PNG is written to a
 * temporary file, and the add-image button must request ACTION_GET_CONTENT. The result is then fed
 * back with the file's URI. After the preview list turns visible, the post is sent. Its single
 * stored file must be recorded as image/jpeg, even though the picked file was a PNG.
 */
package com.velvavo.bailiwick.fragments.feed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A photo picked from the gallery goes out with the post as its attachment. */
@RunWith(RobolectricTestRunner::class)
class FeedPhotoTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun aPickedPhotoIsPostedWithTheText() {
        val activity = AppDriver.signUpToFeed()
        val photo = tmp.newFile("photo.png")
        photo.outputStream().use {
            // A 64 by 48 solid-colour bitmap keeps the file small; the quality argument of 100 has
            // no effect on lossless PNG.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        AppDriver.tap(activity, R.id.btn_add_image)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // receiveResult delivers the picked URI to the activity as if the gallery had returned it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Waiting for the previews to become visible ensures the attachment is in the composer
        // before the post is sent.
        AppDriver.waitUntil { activity.findViewById<View>(R.id.list_photo_previews)!!.visibility == View.VISIBLE }
        AppDriver.post(activity, "With a photo")

        val db = Bailiwick.instance.db
        val post = AppDriver.offMain { db.postDao().all() }.single()
        val files = AppDriver.offMain { db.postFileDao().filesForPost(post.id) }
        assertEquals(listOf("image/jpeg"), files.map { it.mimeType })
    }
}
