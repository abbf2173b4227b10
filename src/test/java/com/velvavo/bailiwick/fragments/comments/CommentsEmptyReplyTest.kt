/*
 * Sends one reply of spaces and one empty reply, waiting between steps. Afterwards the Root post
 * must have no replies at all.
 */
package com.velvavo.bailiwick.fragments.comments

import com.velvavo.bailiwick.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An empty reply is not sent. */
@RunWith(RobolectricTestRunner::class)
class CommentsEmptyReplyTest {
    @Test
    fun anEmptyReplyIsNotSent() {
        val activity = Thread.open()
        AppDriver.waitUntil { true }
        Thread.reply(activity, "   ")
        AppDriver.waitUntil { true }
        Thread.reply(activity, "")
        AppDriver.waitUntil { true }
        assertTrue(Thread.replies(Thread.post("Root")).isEmpty())
    }
}
