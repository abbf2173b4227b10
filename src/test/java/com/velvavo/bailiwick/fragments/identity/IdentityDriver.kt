package com.velvavo.bailiwick.fragments.identity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.fragments.contact.ContactDriver
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Reaches the edit-identity screen as a user does, and stands in for the system's file picker. */
object IdentityDriver {

    /**
     * Signs up as [name], does [afterSignUp] on the feed, posts, and opens edit-identity from the
     * own profile that the post's author leads to.
     */
    fun openEditIdentity(name: String = "Ann", afterSignUp: (BailiwickActivity) -> Unit = {}): BailiwickActivity {
        val activity = AppDriver.signUpToFeed(name)
        afterSignUp(activity)
        AppDriver.post(activity, "Hello")
        ContactDriver.openProfile(activity, name, "Hello")
        AppDriver.waitUntil { activity.findViewById<View>(R.id.btn_edit_profile)!!.visibility == View.VISIBLE }
        AppDriver.tap(activity, R.id.btn_edit_profile)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.editIdentityFragment }
        // The screen shows the stored name once it has loaded the identity.
        AppDriver.waitUntil { activity.findViewById<EditText>(R.id.txt_identity_name)?.text?.toString() == name }
        return activity
    }

    /** Types [password] and [again] into the export dialog and presses export. */
    fun export(activity: BailiwickActivity, password: String, again: String = password) {
        AppDriver.tap(activity, R.id.btn_export_identity)
        val fields = editTexts(ShadowDialog.getLatestDialog().window!!.decorView)
        fields[0].setText(password)
        fields[1].setText(again)
        AppDriver.confirm()
        AppDriver.waitUntil { true }
    }

    /**
     * Answers the document request that [activity] started with a document, as the picker would:
     * a content uri whose provider reads and writes [file].
     */
    fun pick(activity: BailiwickActivity, action: String, file: File) {
        val request = checkNotNull(shadowOf(activity).nextStartedActivityForResult) { "No document requested" }
        check(request.intent.action == action) { "Requested ${request.intent.action}" }
        val uri = Uri.parse("content://com.android.externalstorage.documents/document/${file.name}")
        val provider = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
        provider.registerOutputStreamSupplier(uri) { FileOutputStream(file) }
        provider.registerInputStreamSupplier(uri) { FileInputStream(file) }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Chooses [backup] for "use my key" on the first-run screen and types [password]. */
    fun useMyKey(activity: BailiwickActivity, backup: File, password: String) {
        AppDriver.tap(activity, R.id.btn_use_key)
        pick(activity, Intent.ACTION_OPEN_DOCUMENT, backup)
        AppDriver.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        AppDriver.dialogField().setText(password)
        AppDriver.confirm()
    }

    /**
     * Ends the running app as a process end does: the core stops and the singleton goes. With
     * [wipe], the app's data goes too, as on uninstalling.
     */
    fun stopApp(activity: BailiwickActivity, wipe: Boolean) {
        activity.finish()
        val bw = Bailiwick.instance
        runBlocking { bw.iroh.shutdown() }
        bw.db.close()
        Bailiwick::class.java.getDeclaredField("current").apply { isAccessible = true }.set(null, null)
        if (!wipe) return
        val app = RuntimeEnvironment.getApplication()
        File(app.dataDir, "shared_prefs").list()?.forEach { app.deleteSharedPreferences(it.removeSuffix(".xml")) }
        listOf(app.filesDir, app.cacheDir, app.getDatabasePath("x").parentFile!!).forEach { dir ->
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    private fun editTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The latest dialog, as the app's AlertDialog. */
    fun dialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog
}
