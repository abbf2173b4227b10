/*
 * Shows a circle's members from the list given to submit, redrawing all rows on each call.
 * Removing is left to the caller: the button only passes the member to onRemove. The row stays in
 * place until a new list is submitted.
 */
package com.velvavo.bailiwick.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.Identity

/**
 * The members of a circle being edited; each row's remove button asks to take that one out.
 */
class CircleMemberAdapter(
    private val onRemove: (Identity) -> Unit,
) : RecyclerView.Adapter<CircleMemberAdapter.MemberHolder>() {

    class MemberHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.txt_name)!!
        /**
         * Looked up with !!, so a row layout without btn_remove fails as soon as a holder is made.
         */
        val remove: View = view.findViewById<View>(R.id.btn_remove)!!
    }

    private var members: List<Identity> = emptyList()

    fun submit(members: List<Identity>) {
        this.members = members
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MemberHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_circle_member, parent, false)
    )

    override fun getItemCount() = members.size

    override fun onBindViewHolder(holder: MemberHolder, position: Int) {
        val member = members[position]
        holder.name.text = member.name
        holder.remove.setOnClickListener { onRemove(member) }
    }
}
