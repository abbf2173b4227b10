/*
 * Callback run with the chosen destination for each tag set. It copies first, then clears this
 * node's subscription, redraws the subscription view and shows a toast with the contact's name.
 */
package com.velvavo.bailiwick.fragments

import android.widget.Toast
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.settings.TheirTagSets
import com.velvavo.bailiwick.storage.NodeId

/** Copy the contact's tag set content into my tag sets, then unsubscribe from them and
 *  refresh the subscription display. */
internal class ContactTheirTagSetsMerger(
    private val fragment: ContactFragment,
    private val data: ContactFragment.ContactData,
    private val groups: List<TheirTagSets.Group>,
    private val name: String,
    private val settings: Settings,
    private val nodeId: NodeId
) : (Map<String, TheirTagSets.Destination>) -> Unit {
    override fun invoke(destinations: Map<String, TheirTagSets.Destination>) {
        // If copying reports failure, the method returns at once, so the subscription stays
        // unchanged and no toast appears.
        if (!fragment.copyTheirTagSets(data.user, groups, name, destinations)) return
        // Passing false marks this node id as unsubscribed.
        settings.tagSetSubscriptions =
            settings.tagSetSubscriptions.withSubscribed(nodeId, false)
        // This runs after the settings change, so the display shows the unsubscribed state.
        ContactFragment.showSubscription(settings, nodeId, fragment, groups)
        Toast.makeText(
            fragment.context,
            fragment.getString(R.string.their_tag_sets_merged, name),
            Toast.LENGTH_SHORT
        ).show()
    }
}
