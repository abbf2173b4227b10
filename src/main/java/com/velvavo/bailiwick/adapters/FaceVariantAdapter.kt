/*
 * Shows face variants as a list of thumbnails and marks one selected id with a ring. submit
 * replaces the list and the selection and redraws every row, while select moves the ring by
 * redrawing only the previously selected row and the newly selected one. Each bound row sends its
 * own item id to the callbacks.
 */
package com.velvavo.bailiwick.adapters

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.databinding.ItemFaceVariantBinding

/**
 * List of face variants. Each item is a thumbnail with a label underneath;
 * tapping reports the variant to [onPick], and a long-press reports it to
 * [onLongPress] when one is given.
 */
class FaceVariantAdapter(
    private val onPick: (variantId: String) -> Unit,
    private val onLongPress: ((variantId: String) -> Unit)? = null,
) : RecyclerView.Adapter<FaceVariantAdapter.Holder>() {

    class Item(val id: String, val label: String, val thumbnail: Bitmap)

    private var items: List<Item> = emptyList()
    private var selectedId: String? = null

    /**
     * If selectedId matches no item, no row shows the ring.
     */
    fun submit(items: List<Item>, selectedId: String?) {
        this.items = items
        this.selectedId = selectedId
        notifyDataSetChanged()
    }

    fun select(id: String) {
        // The old position must be found before selectedId is overwritten. An id missing from the
        // list gives -1 and is skipped.
        val old = items.indexOfFirst { it.id == selectedId }
        val new = items.indexOfFirst { it.id == id }
        selectedId = id
        if (old >= 0) notifyItemChanged(old)
        if (new >= 0) notifyItemChanged(new)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemFaceVariantBinding.inflate(
            LayoutInflater.from(parent.context), parent, false,
        )
        return Holder(binding)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.imgVariant.setImageBitmap(item.thumbnail)
        holder.binding.imgVariant.contentDescription = item.label
        holder.binding.txtVariant.text = item.label
        // INVISIBLE keeps the ring's layout space, so selecting a row does not change its size.
        holder.binding.ringSelected.visibility =
            if (item.id == selectedId) View.VISIBLE else View.INVISIBLE
        holder.binding.root.setOnClickListener { onPick(item.id) }
        holder.binding.root.setOnLongClickListener {
            onLongPress?.invoke(item.id)
            // The long press is consumed only when a callback exists.
            onLongPress != null
        }
    }

    class Holder(val binding: ItemFaceVariantBinding) :
        RecyclerView.ViewHolder(binding.root)
}
