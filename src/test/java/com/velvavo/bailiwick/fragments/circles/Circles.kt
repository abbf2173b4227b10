package com.velvavo.bailiwick.fragments.circles

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.User
import com.velvavo.bailiwick.storage.NodeId

/** Reaches the circle screens from the feed, as a user does, and reads what they show. */
object Circles {
    /** Signs up, makes the circle [name] as the create screen would, and opens the circles screen. */
    fun openList(name: String? = null): Pair<BailiwickActivity, Circle?> {
        val activity = AppDriver.signUpToFeed()
        val bw = Bailiwick.instance
        val circle = name?.let {
            AppDriver.offMain { bw.network.createCircle(it, bw.network.me).also { c -> bw.circleKeys.ensureCircleKey(c.id) } }
        }
        AppDriver.tap(activity, R.id.btn_circles)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.circlesFragment }
        return activity to circle
    }

    /** Opens [name] for editing from the circles screen. */
    fun openEdit(activity: BailiwickActivity, name: String) {
        AppDriver.waitUntil { row(activity, R.id.list_circles, R.id.txt_circle_name, name) != null }
        row(activity, R.id.list_circles, R.id.txt_circle_name, name)!!.performClick()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.editCircleFragment }
        AppDriver.waitUntil { activity.findViewById<TextView>(R.id.txt_circle_name)?.text?.toString() == name }
    }

    /** Renames [from] to [to] on its edit screen, opened from the circles screen, and saves. */
    fun rename(activity: BailiwickActivity, from: String, to: String) {
        openEdit(activity, from)
        AppDriver.type(activity, R.id.txt_circle_name, to)
        AppDriver.tap(activity, R.id.btn_save)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.circlesFragment }
    }

    /** The row of the list [list] whose [field] shows [text]. */
    fun row(activity: BailiwickActivity, list: Int, field: Int, text: String): View? {
        val recycler = activity.findViewById<RecyclerView>(list) ?: return null
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(field)?.text?.toString() == text }
    }

    /** Stores [name] of another node as the app stores a contact: their identity and user rows. */
    fun contact(name: String): Identity {
        val db = Bailiwick.instance.db
        val nodeId = NodeId("b".repeat(64))
        return AppDriver.offMain {
            db.userDao().insert(User(nodeId, "key"))
            Identity(null, nodeId, name, null, Identity.newUid()).also { it.id = db.identityDao().insert(it) }
        }
    }

    fun stored(): List<Circle> = AppDriver.offMain { Bailiwick.instance.db.circleDao().all() }
}
