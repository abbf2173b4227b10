/*
 * Types only spaces into the post box, checks that the post button is disabled, taps it anyway,
 * and confirms that nothing was stored.
 */
package com.velvavo.bailiwick.fragments.feed

import android.view.View
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A post with nothing in it is not offered, and a tap sends nothing. */
@RunWith(RobolectricTestRunner::class)
class FeedEmptyPostTest {
    @Test
    fun anEmptyPostIsNotSent() {
        val activity = AppDriver.signUpToFeed()
        // Text made only of whitespace counts as empty.
        AppDriver.type(activity, R.id.txt_post_text, "   ")
        assertFalse(activity.findViewById<View>(R.id.btn_post)!!.isEnabled)

        // The tap on the disabled button must not store a post.
        AppDriver.tap(activity, R.id.btn_post)
        AppDriver.waitUntil { true }
        assertTrue(AppDriver.offMain { Bailiwick.instance.db.postDao().all() }.isEmpty())
    }
}
