package com.velvavo.bailiwick

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app on its host here, Robolectric: launches it as Android does, runs the services
 * it starts, and writes the screen to a PNG (`-Dscreen=path`, by default target/screen.png).
 * With `-Dsignup=Name` it first signs up as Name through the app's own screens.
 * Not part of the test suite; the README gives the command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val name = System.getProperty("signup")
        val activity = if (name != null) AppDriver.signUpToFeed(name) else AppDriver.launch().get()
        AppDriver.waitUntil {
            AppDriver.runStartedServices()
            AppDriver.destination(activity) != R.id.splashFragment
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("screen") ?: "target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${file.absolutePath}")
    }
}
