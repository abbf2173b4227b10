/*
 * Signs up under a name, waits for the feed, then reads the stored state directly. It expects an
 * active account, and an identity owned by this node's id with that name and a profile picture
 * hash. It also expects exactly one circle, named All, and a started GossipService. A second
 * launch must reach the feed without passing through first run.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.services.GossipService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sign-up through first run and the new-user screen stores the account and opens the feed. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    @Test
    fun signUpStoresAccountIdentityAndCircleThenOpensFeed() {
        val activity = AppDriver.openNewUser()
        AppDriver.type(activity, R.id.new_public_name, "Ann Example")
        AppDriver.tap(activity, R.id.new_user_btn_go)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contentFragment }

        val db = Bailiwick.instance.db
        val nodeId = Bailiwick.instance.network.getNodeId()
        assertNotNull(AppDriver.offMain { db.accountDao().activeAccount() })
        val me = AppDriver.offMain { db.identityDao().findByOwner(nodeId) }!!
        assertEquals("Ann Example", me.name)
        assertNotNull(me.profilePicHash)
        // Comparing the whole list means sign-up makes exactly one circle.
        assertEquals(listOf("All"), AppDriver.offMain { db.circleDao().all() }.map { it.name })
        // The class name comes from the next started service on the application shadow. If any
        // part of it is null, the equality fails.
        assertEquals(GossipService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService?.component?.className)

        // The next start of the app goes from the splash straight to the feed.
        val again = AppDriver.launch().get()
        AppDriver.waitUntil { AppDriver.destination(again) == R.id.contentFragment }
    }
}
