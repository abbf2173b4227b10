/*
 * Shows each contact as a checkbox row and keeps its tick in step with the shared
 * IntroductionSelection. Clicks are handed to onToggle, and the box is then re-read from the
 * selection, so its state follows whatever the callback did.
 */
package com.velvavo.bailiwick.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.IntroductionSelection
import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.storage.NodeId

/** Multi-select list of contacts. */
class IntroduceContactAdapter(
    private val contacts: List<PeerTopic>,
    private val selection: IntroductionSelection,
    private val onToggle: (PeerTopic) -> Unit
) : RecyclerView.Adapter<IntroduceContactAdapter.ViewHolder>() {

    class ViewHolder(val check: CheckBox) : RecyclerView.ViewHolder(check)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_introduce_contact, parent, false) as CheckBox
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contact = contacts[position]
        /**
         * A null or blank displayName falls back to the first 12 characters of nodeId, so a name
         * of "  " still shows the id prefix.
         */
        holder.check.text = contact.displayName?.takeIf { it.isNotBlank() }
            ?: contact.nodeId.take(12)
        holder.check.isChecked = selection.contains(contact.nodeId)
        holder.check.setOnClickListener {
            onToggle(contact)
            // A CheckBox flips itself before its click listener runs, so this line replaces that
            // automatic flip with the selection's answer. If onToggle leaves the selection
            // unchanged, the box reverts.
            holder.check.isChecked = selection.contains(contact.nodeId)
        }
    }

    override fun getItemCount() = contacts.size
}
