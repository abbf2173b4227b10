/*
 * Shows a fixed All chip, then a Public chip, then one chip per circle. Taps are only reported
 * through callbacks, and the adapter never changes its own selection. The host keeps it in step by
 * calling submit with the circles and select with the current filter, and each call redraws every
 * chip. For example, with three circles there are five items, and position 3 shows circles[1].
 */
package com.velvavo.bailiwick.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.Circle

/**
 * The feed's filter chips: all posts, public posts, then one chip a circle. A long press on a
 * circle's chip asks to edit that circle.
 */
class CircleFilterAdapter(
    private val context: Context,
    private val onCircle: (Circle?) -> Unit,
    private val onPublic: (Boolean) -> Unit,
    private val onEdit: ((Circle) -> Unit)? = null,
) : RecyclerView.Adapter<CircleFilterAdapter.ChipHolder>() {

    class ChipHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var circles: List<Circle> = emptyList()
    /**
     * Null together with publicOnly false means All is the active chip.
     */
    private var selectedCircleId: Long? = null
    private var publicOnly = false

    fun submit(circles: List<Circle>) {
        this.circles = circles
        notifyDataSetChanged()
    }

    /**
     * Both values are replaced together. If a circle id and public are both set, Public and that
     * circle's chip both draw as active and All does not.
     */
    fun select(circleId: Long?, public: Boolean) {
        selectedCircleId = circleId
        publicOnly = public
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChipHolder(
        LayoutInflater.from(context).inflate(R.layout.item_circle_filter, parent, false) as TextView
    )

    /**
     * FIXED counts the two leading chips, so an empty circle list still gives two items.
     */
    override fun getItemCount() = circles.size + FIXED

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        // For positions 0 and 1 the index is negative, so getOrNull gives null; circle is non-null
        // only on circle chips.
        val circle = circles.getOrNull(position - FIXED)
        val active = when (position) {
            ALL -> selectedCircleId == null && !publicOnly
            PUBLIC -> publicOnly
            else -> circle?.id == selectedCircleId
        }
        holder.text.text = when (position) {
            ALL -> context.getString(R.string.filter_all)
            PUBLIC -> context.getString(R.string.public_filter)
            else -> circle?.name
        }
        holder.text.setBackgroundColor(
            context.getColor(if (active) R.color.circleFilterActive else R.color.circleFilterInactive)
        )
        holder.text.setOnClickListener {
            when (position) {
                ALL -> onCircle(null)
                // Public toggles by passing the opposite of its current state; it only redraws
                // once the host calls select.
                PUBLIC -> onPublic(!publicOnly)
                else -> onCircle(circle)
            }
        }
        holder.text.setOnLongClickListener {
            val edit = onEdit
            // Returning false leaves the long press unhandled on All and Public, and on every chip
            // when no edit callback was given.
            if (circle == null || edit == null) return@setOnLongClickListener false
            edit(circle)
            true
        }
    }

    private companion object {
        const val ALL = 0
        const val PUBLIC = 1
        const val FIXED = 2
    }
}
