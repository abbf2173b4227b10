/*
 * Drives the accept screen with pictures written to a temporary folder, and reads the latest toast
 * to see each verdict. The user's own code is saved first. Each kind of bad pick is then refused
 * in turn. A friend's code is picked last, so the accept flow must still work after all those
 * refusals. Toasts are matched against string resources, not literal text.
 */
package com.velvavo.bailiwick.fragments.connect

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.diagnostics.CrashReportStore
import com.velvavo.bailiwick.models.Introduction
import com.velvavo.bailiwick.qr.QREncoder
import com.velvavo.bailiwick.util.GsonProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The accept screen refuses my own QR code, picked as a picture or scanned, a photo without a code, a picture of another QR code and a file that isn't a picture, saying why, and a pick that can't be opened, with no crash; a friend's code picked after them connects. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RefusedCodesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun myOwnCodeAndAPhotoWithoutOneAreRefused() {
        val activity = AppDriver.signUpToFeed()
        val mine = ConnectDriver.myQrPicture(activity, tmp.newFile("mine.png"))
        activity.onBackPressedDispatcher.onBackPressed()
        AppDriver.tap(activity, R.id.btn_conn_accept)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.acceptSubscriptionFragment }

        ConnectDriver.pickPicture(activity, mine)
        AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.introduction_self) }
        val photo = tmp.newFile("photo.png").apply {
            // Each pixel takes red from its column (it % 200) and green from its row (it / 200),
            // so index 401 is x 1, y 2: a smooth gradient with no code in it.
            val sky = Bitmap.createBitmap(IntArray(200 * 200) { Color.rgb(it % 200, it / 200, 230) }, 200, 200, Bitmap.Config.ARGB_8888)
            outputStream().use { sky.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val menu = QRCodeWriter().encode("https://example.org/menu", BarcodeFormat.QR_CODE, 300, 300)
        val otherCode = tmp.newFile("menu.png").apply {
            // Index it maps to x = it % 300, y = it / 300, black where the matrix bit is set: a
            // readable QR code that holds a URL, not an introduction.
            val pixels = IntArray(300 * 300) { if (menu.get(it % 300, it / 300)) Color.BLACK else Color.WHITE }
            outputStream().use { Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val textFile = tmp.newFile("notes.txt").apply { writeText("not a picture") }
        for (picked in listOf(photo, otherCode, textFile)) {
            // Resetting makes each file raise its own invalid toast, rather than passing on the
            // one left by the previous pick.
            ShadowToast.reset()
            ConnectDriver.pickPicture(activity, picked)
            AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.introduction_invalid) }
        }
        // This file is never created, so the pick cannot be opened; the test only requires that
        // the screen and contacts stay unchanged.
        ConnectDriver.pickPicture(activity, File(tmp.root, "gone.png"))
        check(AppDriver.destination(activity) == R.id.acceptSubscriptionFragment && ConnectDriver.contacts().isEmpty())
        // No pending crash report means the failed pick did not crash the app.
        check(CrashReportStore(File(activity.filesDir, CrashReportStore.DIR_NAME)).pending() == null)
        // The same own code, this time through the scanner rather than the picture picker.
        ConnectDriver.scan(activity, mine)
        AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.introduction_self) }
        val dee = Introduction.create(ConnectDriver.newNode("Dee"), "Dee", emptyList())
        val deesCode = tmp.newFile("dee.png").apply {
            // Dee's introduction is encoded the way the app encodes one, as JSON bytes rendered to
            // a QR bitmap.
            outputStream().use { QREncoder().encode(GsonProvider.gson.toJson(dee).toByteArray()).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        ConnectDriver.pickPicture(activity, deesCode)
        ConnectDriver.allow(activity)
    }
}
