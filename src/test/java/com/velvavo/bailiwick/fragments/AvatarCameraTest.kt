/*
 * Opens the new-user screen, taps the camera button, and plays the camera app's part by writing a
 * 64×48 red PNG to the URI in the captured intent's EXTRA_OUTPUT. The activity is then recreated
 * before the result arrives. The test ends when the preview bitmap has the size that was written.
 */
package com.velvavo.bailiwick.fragments

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A camera photo becomes the new user's avatar, also when the screen is recreated (turned) while the camera app is open. */
@RunWith(RobolectricTestRunner::class)
class AvatarCameraTest {
    @Test
    fun aCameraPhotoTakenWhileTheScreenTurnsBecomesTheAvatar() {
        val controller = AppDriver.launch()
        val newUser = AppDriver.openNewUser(controller)
        AppDriver.tap(newUser, R.id.btn_camera)
        val request = shadowOf(newUser).nextStartedActivityForResult
        // The camera app writes its photo where it was asked to.
        val output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        newUser.contentResolver.openOutputStream(output)!!.use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        val activity = controller.recreate().get()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.newUserFragment }
        // The result carries no data Intent. The recreated screen can reach the photo only through
        // the output URI it handed out before recreation.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        // The photo is recognised by its 64×48 size, not by its colour.
        AppDriver.waitUntil { preview(activity)?.let { it.width == 64 && it.height == 48 } == true }
    }

    private fun preview(activity: BailiwickActivity): Bitmap? =
        (activity.findViewById<ImageView>(R.id.img_preview)?.drawable as? BitmapDrawable)?.bitmap
}
