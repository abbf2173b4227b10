/*
 * Lists circles paired with their member counts as handed to submit, which replaces the whole list
 * and redraws every row. Each row shows the circle's name and a plural-aware count, and a tap
 * passes the circle to onOpen.
 */
package com.velvavo.bailiwick.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.Circle

/**
 * My circles, each with how many are in it; a tap opens one.
 */
class CircleListAdapter(
    private val onOpen: (Circle) -> Unit,
) : RecyclerView.Adapter<CircleListAdapter.CircleHolder>() {

    class CircleHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! fails when the holder is created if the row layout lacks this view.
         */
        val name: TextView = view.findViewById<TextView>(R.id.txt_circle_name)!!
        val memberCount: TextView = view.findViewById<TextView>(R.id.txt_member_count)!!
    }

    /** Each circle with its member count. */
    private var circles: List<Pair<Circle, Int>> = emptyList()

    fun submit(circles: List<Pair<Circle, Int>>) {
        this.circles = circles
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CircleHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_circle_list, parent, false)
    )

    override fun getItemCount() = circles.size

    override fun onBindViewHolder(holder: CircleHolder, position: Int) {
        val (circle, members) = circles[position]
        holder.name.text = circle.name
        holder.memberCount.text =
            holder.itemView.resources.getQuantityString(R.plurals.member_count, members, members)
        holder.itemView.setOnClickListener { onOpen(circle) }
    }
}
