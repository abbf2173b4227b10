/*
 * Lists identities as avatar buttons in a RecyclerView. onCreateViewHolder stores the view binding
 * in the root view's tag. onBindViewHolder reads it back from there to set the avatar image and a
 * click handler that passes the row's identity to onUserClick.
 */
package com.velvavo.bailiwick.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.UserButtonBinding
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.util.AvatarLoader

class UserButtonAdapter(
    val context: Context,
    private val items: List<Identity>,
    private val onUserClick: ((Identity) -> Unit)? = null,
): RecyclerView.Adapter<UserButtonViewHolder>() {
    private fun getItem(position: Int): Identity = items[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserButtonViewHolder {
        val vi = LayoutInflater.from(context)
        val v = vi.inflate(R.layout.user_button, parent, false)
        // A String tag means no binding has been stored yet, so one is created. Any other tag must
        // already be a UserButtonBinding, or the cast throws.
        val binding = if (v.tag is String) {
            UserButtonBinding.bind(v)
        } else {
            v.tag as UserButtonBinding
        }

        binding.root.tag = binding
        return UserButtonViewHolder(v)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = position.toLong()

    override fun onBindViewHolder(holder: UserButtonViewHolder, position: Int) {
        val identity = getItem(position)
        val binding = holder.itemView.tag as UserButtonBinding

        binding.btnAvatar.setImageBitmap(AvatarLoader.loadAvatar(identity, context.filesDir.toPath()))
        binding.btnAvatar.setOnClickListener {
            onUserClick?.invoke(identity)
        }
    }
}
