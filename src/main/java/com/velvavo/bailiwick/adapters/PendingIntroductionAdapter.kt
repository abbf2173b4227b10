/*
 * Lists pending introductions and binds each row one of two ways, depending on whether an
 * introducer name is present. Rows with an introducer hide the action buttons and report a tap on
 * the row through onOpen. Other rows show accept and decline buttons that report through onAccept
 * and onDecline. submit replaces the whole list.
 */
package com.velvavo.bailiwick.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.ItemPendingIntroductionBinding
import com.velvavo.bailiwick.models.db.PendingIntroduction

class PendingIntroductionAdapter(
    private val onAccept: (PendingIntroduction) -> Unit,
    private val onDecline: (PendingIntroduction) -> Unit,
    private val onOpen: (PendingIntroduction) -> Unit,
) : RecyclerView.Adapter<PendingIntroductionAdapter.Holder>() {

    private var items: List<PendingIntroduction> = emptyList()

    /**
     * There is no diffing: every call redraws all rows, even when the same list instance is passed
     * again.
     */
    fun submit(newItems: List<PendingIntroduction>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemPendingIntroductionBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return Holder(binding)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position])
    }

    inner class Holder(
        private val binding: ItemPendingIntroductionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PendingIntroduction) {
            val ctx = binding.root.context
            if (item.introducerDisplayName != null) {
                // Introduced by a contact: no accept/decline actions, tapping the row opens it.
                binding.txtName.text = ctx.getString(
                    R.string.pending_introduced_by,
                    item.displayName,
                    item.introducerDisplayName
                )
                binding.txtDetail.text = ctx.getString(R.string.pending_introduction_open)
                binding.layoutActions.visibility = View.GONE
                // A non-null listener also makes the row clickable again, undoing the isClickable
                // = false left by an earlier bind of this recycled holder.
                binding.root.setOnClickListener { onOpen(item) }
            } else {
                binding.txtName.text = item.displayName
                binding.txtDetail.text = ctx.getString(
                    if (item.kind == "needs_our_grant") {
                        R.string.pending_answered_your_code
                    } else {
                        R.string.pending_unsolicited
                    },
                    item.fromNodeId.take(12)
                )
                binding.layoutActions.visibility = View.VISIBLE
                // Holders are recycled, so a row last bound with an introducer would keep its open
                // listener. Clearing the listener with null does not reset clickability, which is
                // why the next line sets it explicitly.
                binding.root.setOnClickListener(null)
                binding.root.isClickable = false
                binding.btnAccept.setOnClickListener { onAccept(item) }
                binding.btnDecline.setOnClickListener { onDecline(item) }
            }
        }
    }
}
