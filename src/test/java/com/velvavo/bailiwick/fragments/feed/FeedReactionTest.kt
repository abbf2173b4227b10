/*
 * Drives reactions on the user's own post. The like button opens a popup, and the heart is picked
 * from it. The test then waits for both the stored reaction and a single chip in the row's
 * reaction list. Clicking that chip must remove the reaction from the database and the chip from
 * the row. Each check polls, because the write and the redraw happen after the click returns.
 */
package com.velvavo.bailiwick.fragments.feed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A reaction picked on a post is stored and shows on it; a tap on my reaction takes it back. */
@RunWith(RobolectricTestRunner::class)
class FeedReactionTest {
    @Test
    fun reactThenRemoveMyReaction() {
        val activity = AppDriver.signUpToFeed()
        AppDriver.post(activity, "React to me")
        AppDriver.waitUntil { AppDriver.feedRow(activity, "React to me") != null }
        AppDriver.feedRow(activity, "React to me")!!.findViewById<View>(R.id.btn_like)!!.performClick()
        // The emoji picker is a PopupWindow, so it is reached through the application shadow's
        // latest popup rather than through the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<View>(R.id.emoji_heart)!!.performClick()

        val bw = Bailiwick.instance
        val post = AppDriver.offMain { bw.db.postDao().all() }.single()
        val me = bw.network.nodeId
        // myReactionsForPost takes the user's node id both first and last here, and exactly one
        // reaction must come back after the pick.
        AppDriver.waitUntil { AppDriver.offMain { bw.db.reactionDao().myReactionsForPost(me, post.uid, me) }.size == 1 }
        AppDriver.waitUntil { reactions(activity)?.childCount == 1 }
        val chip = reactions(activity)!!.getChildAt(0)
        // Checks only that the chip shows some emoji text, not which emoji.
        check(chip.findViewById<TextView>(R.id.textEmoji)!!.text.isNotEmpty())

        // A click on the user's own chip withdraws the reaction.
        chip.performClick()
        AppDriver.waitUntil { AppDriver.offMain { bw.db.reactionDao().myReactionsForPost(me, post.uid, me) }.isEmpty() }
        AppDriver.waitUntil { reactions(activity)?.childCount == 0 }
    }

    private fun reactions(activity: com.velvavo.bailiwick.BailiwickActivity): ViewGroup? =
        AppDriver.feedRow(activity, "React to me")?.findViewById(R.id.list_reactions)
}
