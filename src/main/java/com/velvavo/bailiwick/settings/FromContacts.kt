package com.velvavo.bailiwick.settings

import com.velvavo.bailiwick.models.db.SharedTagSet
import com.velvavo.bailiwick.storage.NodeId

/**
 * Which contacts have contributed received tag sets and how they're currently taken in. The list
 * is derived from the stored [SharedTagSet] rows, so only contacts with at least one usable set
 * get a row.
 */
object FromContacts {

    /** How a given contact's received sets are currently taken in. */
    enum class State { ON, BLUR_ONLY, OFF }

    /**
     * @param owner the contact's node id
     * @param setCount how many of their sets actually parsed into something usable (see
     *        [TagSets.receivedFromJson]).
     * @param state how their sets are currently taken in (see [TagSetSubscription.subscribed]).
     */
    data class Row(val owner: NodeId, val setCount: Int, val state: State)

    fun rows(stored: List<SharedTagSet>, subscriptions: TagSetSubscriptions): List<Row> {
        /**
         * One contact may own several stored rows, and their parsed set counts are summed. For
         * example, rows parsing to 2 and 0 sets give 2. A contact whose rows parse to 0 and 0 is
         * dropped.
         */
        val setCounts = stored
            .groupBy { it.owner }
            .mapValues { (_, rows) -> rows.sumOf { TagSets.receivedFromJson(it.setsJson).size } }
            .filterValues { it > 0 }
        return setCounts.map { (owner, count) ->
            Row(owner, count, stateOf(subscriptions.forContact(owner)))
        }
    }

    private fun stateOf(subscription: TagSetSubscription): State = when {
        // Subscription is checked first, so an unsubscribed contact is OFF even when blurOnly is
        // set.
        !subscription.subscribed -> State.OFF
        subscription.blurOnly -> State.BLUR_ONLY
        else -> State.ON
    }
}
