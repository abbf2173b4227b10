package com.velvavo.bailiwick

import android.app.AlertDialog
import android.app.Service
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.models.db.Post
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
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

    /** Goes from first run to the new-user screen, in the app [controller] started. */
    fun openNewUser(controller: ActivityController<BailiwickActivity> = launch()): BailiwickActivity {
        val activity = controller.get()
        waitUntil { destination(activity) == R.id.firstRunFragment }
        tap(activity, R.id.btn_sign_up)
        waitUntil { destination(activity) == R.id.newUserFragment }
        return activity
    }

    /** Signs up as [name] through the real screens and waits for the feed. */
    fun signUpToFeed(name: String = "Ann"): BailiwickActivity {
        val activity = openNewUser()
        type(activity, R.id.new_public_name, name)
        tap(activity, R.id.new_user_btn_go)
        waitUntil { destination(activity) == R.id.contentFragment }
        // The composer names who posts to which circle once the circles have loaded.
        val postingAs = activity.getString(R.string.posting_as, name, "All")
        waitUntil { activity.findViewById<EditText>(R.id.txt_post_text)?.hint?.toString() == postingAs }
        return activity
    }

    /** Creates the services the app asked Android to start, as Android would. */
    fun runStartedServices() {
        val app = RuntimeEnvironment.getApplication()
        generateSequence { shadowOf(app).nextStartedService }.forEach { intent ->
            @Suppress("UNCHECKED_CAST")
            val service = Class.forName(intent.component!!.className) as Class<Service>
            Robolectric.buildService(service, intent).create().startCommand(0, 1)
        }
    }

    /** The posts the feed lists, top first. */
    fun feedPosts(activity: BailiwickActivity): List<Post> {
        val adapter = activity.findViewById<ListView>(R.id.list_content)?.adapter ?: return emptyList()
        return (0 until adapter.count).map { adapter.getItem(it) as Post }
    }

    /** The feed's row that shows [text], once the feed is on screen and laid out. */
    fun feedRow(activity: BailiwickActivity, text: String): View? {
        val list = activity.findViewById<ListView>(R.id.list_content) ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull {
            it.findViewById<TextView>(R.id.txt_social_content)?.text?.toString() == text
        }
    }

    /** The feed's filter chip that reads [name]. */
    fun feedChip(activity: BailiwickActivity, name: String): TextView? {
        val list = activity.findViewById<RecyclerView>(R.id.list_circles) ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }.firstOrNull { it.text.toString() == name }
    }

    /** Writes [text] in the composer and sends it. */
    fun post(activity: BailiwickActivity, text: String) {
        type(activity, R.id.txt_post_text, text)
        tap(activity, R.id.btn_post)
        waitUntil { feedPosts(activity).any { it.text == text } }
    }

    /** Edits my post in the feed that reads [from] to read [to]: its edit button, then the composer. */
    fun edit(activity: BailiwickActivity, from: String, to: String) {
        waitUntil { feedRow(activity, from) != null }
        feedRow(activity, from)!!.findViewById<View>(R.id.btn_edit)!!.performClick()
        waitUntil { activity.findViewById<EditText>(R.id.txt_post_text)!!.text.toString() == from }
        type(activity, R.id.txt_post_text, to)
        tap(activity, R.id.btn_post)
    }

    /** Deletes my post in the feed that reads [text]: its delete button, then the confirmation. */
    fun delete(activity: BailiwickActivity, text: String) {
        waitUntil { feedRow(activity, text) != null }
        feedRow(activity, text)!!.findViewById<View>(R.id.btn_delete)!!.performClick()
        confirm()
    }

    /** Tags my post in the feed that reads [text] with [name]: its tag button, the name, then add. */
    fun tag(activity: BailiwickActivity, text: String, name: String) {
        waitUntil { feedRow(activity, text) != null }
        feedRow(activity, text)!!.findViewById<View>(R.id.btn_tag)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.txt_new_tag)!!.setText(name)
        confirm()
    }

    /** Presses the positive button of the dialog on screen. */
    fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** The text field of the dialog on screen. */
    fun dialogField(): EditText = findEditText(ShadowDialog.getLatestDialog().window!!.decorView)!!

    private fun findEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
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

    /** Pick [item] from the feed's overflow menu. */
    fun feedMenu(activity: BailiwickActivity, item: Int) {
        tap(activity, R.id.btn_overflow)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        waitUntil { true }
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
