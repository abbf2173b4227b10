package com.velvavo.bailiwick.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.velvavo.bailiwick.DeviceKeyring
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.storage.BailiwickNetwork
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.iroh.IrohNode

/**
 * What the screens of a BailiwickActivity share: the store, the iroh node and the database,
 * and the live list of posts.
 */
class BailiwickViewModel(
    context: Context,
    val network: BailiwickNetwork,
    val iroh: IrohNode,
    val keyring: DeviceKeyring,
    val db: BailiwickDatabase,
) : ViewModel() {

    /** Every stored post, updated as the database changes. */
    val postsLive: LiveData<List<Post>> = network.getPostsLive()

    /** The time of the last change to reactions or tags. */
    val reactionsOrTagsChanged: LiveData<Long?> =
        db.invalidationTracker.createLiveData(arrayOf("reaction", "tag"), false) { System.currentTimeMillis() }

    /** Every known identity, read from the database on each access. */
    @get:JvmName("users")
    val users: List<Identity>
        get() = network.getUsers()

    fun getUsers(): List<Identity> = network.getUsers()
}
