package com.velvavo.bailiwick.fragments.contact

import android.content.ContextWrapper
import android.view.View
import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import java.io.File
import java.nio.file.Files
import java.security.MessageDigest
import org.robolectric.RuntimeEnvironment

/** A contact to look at: stored as an introduction stores one, with a post of theirs in the feed. */
object ContactDriver {

    /** Stores [name] as a contact with one post saying [post]; returns their identity. */
    fun addContact(name: String = "Bob", post: String = "Hi from $name"): Identity {
        val dir: File = Files.createTempDirectory(name).toFile()
        val context = object : ContextWrapper(RuntimeEnvironment.getApplication()) { override fun getFilesDir(): File = dir }
        val nodeId = Ed25519Keyring.create(context).nodeId
        val bw = Bailiwick.instance
        return AppDriver.offMain {
            bw.introductions.upsertUser(nodeId)
            Identity(null, nodeId, name, null).also { it.id = bw.db.identityDao().insert(it) }
        }.also { postBy(nodeId, post) }
    }

    /** Stores a post saying [post] by [owner], a stored contact, so their page opens from the feed. */
    fun postBy(owner: NodeId, post: String) = AppDriver.offMain {
        val db = Bailiwick.instance.db
        db.postDao().insert(
            Post(authorId = db.identityDao().findByOwner(owner)!!.id, blobHash = hashOf(post), timestamp = System.currentTimeMillis(), text = post),
        )
    }

    /** The hash the post saying [post] is stored under, as iroh spells one. */
    fun hashOf(post: String): BlobHash =
        BlobHash(MessageDigest.getInstance("SHA-256").digest(post.toByteArray()).joinToString("") { "%02x".format(it) })

    /** From the feed, taps the author, [name], of the post saying [post], and waits for their profile. */
    fun openProfile(activity: BailiwickActivity, name: String, post: String) {
        // The author's name and its tap arrive together, after the post's text.
        AppDriver.waitUntil { AppDriver.feedRow(activity, post)?.findViewById<TextView>(R.id.txt_author)?.text?.toString() == name }
        AppDriver.feedRow(activity, post)!!.findViewById<View>(R.id.txt_author)!!.performClick()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.userProfileFragment && text(activity, R.id.txt_name) != "" }
    }

    /** Opens the contact page of [name], whose post says [post], from the feed through their profile. */
    fun openContact(activity: BailiwickActivity, name: String, post: String = "Hi from $name") {
        openProfile(activity, name, post)
        AppDriver.waitUntil { activity.findViewById<View>(R.id.btn_manage_contact)!!.visibility == View.VISIBLE }
        AppDriver.tap(activity, R.id.btn_manage_contact)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contactFragment && text(activity, R.id.txt_contact_name) == name }
    }

    /** The text of [id] on screen, or null when it is not there. */
    fun text(activity: BailiwickActivity, id: Int): String? = activity.findViewById<TextView>(id)?.text?.toString()
}
