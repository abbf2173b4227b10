/*
 * Edits the signed-up identity's name and avatar on the edit screen. It checks the result both in
 * the database and in the blobs held by the app's iroh node. The identity row is read by the
 * owner's node id before and after the save. The new picture hash must have a blob, and the new
 * identity blob must parse as JSON carrying the new name and picture hash.
 */
package com.velvavo.bailiwick.fragments.identity

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.iroh.IrohIdentity
import com.velvavo.bailiwick.util.GsonProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A new name and a new robot avatar are stored, and the identity is published with them. */
@RunWith(RobolectricTestRunner::class)
class EditIdentityTest {
    @Test
    fun aNewNameAndAvatarAreStoredAndPublished() {
        val activity = IdentityDriver.openEditIdentity("Ann")
        val bw = Bailiwick.instance
        // The row from before the edit supplies the old picture and blob hashes, which must both
        // change.
        val before = AppDriver.offMain { bw.db.identityDao().findByOwner(bw.identity.nodeId)!! }

        AppDriver.type(activity, R.id.txt_identity_name, "Annie")
        AppDriver.tap(activity, R.id.btn_generate_avatar)
        AppDriver.tap(activity, R.id.btn_save)
        // Reaching the user profile screen marks the save as finished.
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.userProfileFragment }

        val after = AppDriver.offMain { bw.db.identityDao().findByOwner(bw.identity.nodeId)!! }
        assertEquals("Annie", after.name)
        assertNotEquals(before.profilePicHash, after.profilePicHash)
        // A non-null blob shows that the new picture was stored in iroh.
        assertNotNull(runBlocking { bw.iroh.getBlob(after.profilePicHash!!) })
        assertNotEquals(before.blobHash, after.blobHash)
        // The identity blob's bytes are decoded into IrohIdentity with the app's shared Gson.
        val published = GsonProvider.gson.fromJson(String(runBlocking { bw.iroh.getBlob(after.blobHash!!) }!!), IrohIdentity::class.java)
        assertEquals("Annie", published.name)
        assertEquals(after.profilePicHash, published.profilePicHash)
    }
}
