package com.velvavo.bailiwick.fragments

import android.widget.Toast
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.settings.TheirTagSets

/** Copy the contact's tag set content to my tag sets and confirm with a toast. No
 *  subscription is changed. */
internal class ContactTheirTagSetsCopier(
    private val fragment: ContactFragment,
    private val data: ContactFragment.ContactData,
    private val groups: List<TheirTagSets.Group>,
    private val name: String
) : (Map<String, TheirTagSets.Destination>) -> Unit {
    override fun invoke(destinations: Map<String, TheirTagSets.Destination>) {
        // When copyTheirTagSets returns false no toast is shown; subscriptions are left unchanged
        // either way.
        if (fragment.copyTheirTagSets(data.user, groups, name, destinations)) {
            Toast.makeText(fragment.context, R.string.their_tag_sets_copied, Toast.LENGTH_SHORT)
                .show()
        }
    }
}
