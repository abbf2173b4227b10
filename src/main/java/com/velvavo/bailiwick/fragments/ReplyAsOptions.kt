package com.velvavo.bailiwick.fragments

import android.content.res.Resources

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.ReplyAs
import com.velvavo.bailiwick.storage.BailiwickNetwork

/**
 * Every option the user can reply as: public, then each circle. Circles whose identity
 * is not found are left out.
 */
internal suspend fun replyAsOptions(
    res: Resources,
    network: BailiwickNetwork,
): List<Pair<ReplyAs, String>> {
    val db = Bailiwick.instance.db
    return buildList {
        // Public is always first, so the list is never empty, even with no circles.
        add(ReplyAs.Public to res.getString(R.string.reply_as_public, network.me.name))
        network.circles.forEach { circle ->
            val identity = db.identityDao().find(circle.identityId) ?: return@forEach
            add(
                ReplyAs.InCircle(circle.id) to res.getString(
                    R.string.reply_as_circle,
                    identity.name,
                    circle.name,
                ),
            )
        }
    }
}
