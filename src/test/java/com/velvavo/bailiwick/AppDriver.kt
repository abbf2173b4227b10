package com.velvavo.bailiwick

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import kotlin.concurrent.thread

/** Drives the app under Robolectric as Android would: the launcher intent, the main looper, time. */
object AppDriver {

    /** Starts the activity that the manifest names as the launcher, as a tap on the icon does. */
    fun launch(): ActivityController<BailiwickActivity> {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val component = checkNotNull(app.packageManager.resolveActivity(intent, 0)) { "No launcher activity" }.activityInfo
        check(component.name == BailiwickActivity::class.java.name) { "Launcher is ${component.name}" }
        return Robolectric.buildActivity(BailiwickActivity::class.java, intent).setup()
    }

    /** Runs the main looper until [done] holds, while the app's background work goes on. */
    fun waitUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            Thread.sleep(20)
        }
    }

    /** Taps the view [id] of [activity]. */
    fun tap(activity: BailiwickActivity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
    }

    /** Types [text] into the field [id] of [activity]. */
    fun type(activity: BailiwickActivity, id: Int, text: String) {
        activity.findViewById<EditText>(id)!!.setText(text)
    }

    /** Runs [block] off the main thread, as Room requires, and returns its result. */
    fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        thread { result = runCatching(block) }.join()
        return result!!.getOrThrow()
    }

    /** The navigation destination the activity shows. */
    fun destination(activity: BailiwickActivity): Int? =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .navController.currentDestination?.id
}
