/*
 * Shows the contacts given to submit, one TextView row each, replacing the list and redrawing on
 * every call. A tap passes that contact to onPick; matching against the typed text is done by the
 * caller.
 */
package com.velvavo.bailiwick.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.Identity

/**
 * Contacts matching what is typed in a circle's search field; a tap adds one to the circle.
 */
class ContactSuggestionAdapter(
    private val onPick: (Identity) -> Unit,
) : RecyclerView.Adapter<ContactSuggestionAdapter.ContactHolder>() {

    class ContactHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var contacts: List<Identity> = emptyList()

    fun submit(contacts: List<Identity>) {
        this.contacts = contacts
        notifyDataSetChanged()
    }

    /**
     * The cast requires the item layout's root to be a TextView; otherwise creating a holder
     * throws ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ContactHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_contact_suggestion, parent, false) as TextView
    )

    override fun getItemCount() = contacts.size

    override fun onBindViewHolder(holder: ContactHolder, position: Int) {
        val contact = contacts[position]
        holder.text.text = contact.name
        holder.text.setOnClickListener { onPick(contact) }
    }
}
