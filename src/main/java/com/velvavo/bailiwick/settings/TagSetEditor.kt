/*
 * Builds the text and dialogs for tag sets in the settings screens. Summary and limit strings are
 * built from resources. show() edits a mutable draft TagSet that chip removal and the add-tag
 * button replace, checking the level's limits through TagSets before each change. Save checks the
 * name against the other sets, then passes a copy to onSave. Delete goes through a second
 * confirmation dialog.
 */
package com.velvavo.bailiwick.settings

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.chip.Chip
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.DialogTagSetBinding
import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.models.iroh.IrohTagSets

/** The dialogs for adding, editing, and removing tag sets. */
object TagSetEditor {

    /** How a set reads throughout the settings screens. */
    fun summary(context: Context, set: TagSet): String {
        // An empty tag list shows a placeholder; otherwise each tag gets a # prefix and they are
        // comma-joined, e.g. [a, b] becomes "#a, #b".
        val tags = if (set.tags.isEmpty()) {
            context.getString(R.string.tag_set_empty)
        } else {
            set.tags.joinToString(", ") { "#$it" }
        }
        return context.getString(
            R.string.tag_set_summary,
            context.getString(actionLabel(set.action)),
            tags,
        )
    }

    /**
     * Returns a string resource id rather than text, so callers pass it through getString.
     */
    fun actionLabel(action: TagAction): Int = when (action) {
        TagAction.HIDE -> R.string.tag_action_hide
        TagAction.BLUR -> R.string.tag_action_blur
    }

    fun limitMessage(context: Context, problem: TagSets.LimitProblem): String {
        // Pairs each problem with the cap from IrohTagSets that its message formats in, so the
        // shown number always matches the enforced one.
        val (limit, resource) = when (problem) {
            TagSets.LimitProblem.TOO_MANY_SETS -> IrohTagSets.MAX_SETS to R.string.tag_set_limit_sets
            TagSets.LimitProblem.TOO_MANY_TAGS -> IrohTagSets.MAX_TAGS to R.string.tag_set_limit_tags
        }
        return context.getString(resource, limit)
    }

    /**
     * Add/edit dialog. [others] is the other sets from the level being
     * edited, so the name check can push back before save; [level] is
     * the whole level, used for the limit check.
     * [shareable] whether sharing is even possible; the switch is only shown
     * when it is.
     *
     * [newTags] pre-fills a set being created, and is ignored when editing.
     */
    fun show(
        context: Context,
        initial: TagSet?,
        others: List<TagSet>,
        level: List<TagSet>,
        onSave: (TagSet) -> Unit,
        shareable: Boolean,
        onDelete: (() -> Unit)? = null,
        newTags: List<String> = emptyList(),
    ) {
        // A new set starts as HIDE with a blank name and newTags. When editing, initial is used as
        // is and newTags is ignored.
        var draft = initial ?: TagSet(name = "", action = TagAction.HIDE, tags = newTags)

        // Refuse to open the dialog when the level is already over a limit.
        limitProblem(level, draft)?.let {
            android.widget.Toast.makeText(context, limitMessage(context, it),
                android.widget.Toast.LENGTH_LONG).show()
            return
        }

        val binding = DialogTagSetBinding.inflate(LayoutInflater.from(context))
        binding.txtSetName.setText(draft.name)
        binding.toggleAction.check(
            if (draft.action == TagAction.BLUR) R.id.btn_action_blur else R.id.btn_action_hide
        )
        binding.switchShared.visibility = if (shareable) View.VISIBLE else View.GONE
        binding.switchShared.isChecked = draft.shared

        // Clears and rebuilds every chip from draft on each call. Each chip's close icon drops its
        // tag from draft and redraws, so the chip row mirrors draft.
        fun showChips() {
            binding.chipsTags.removeAllViews()
            draft.tags.forEach { tag ->
                binding.chipsTags.addView(Chip(context).apply {
                    text = "#$tag"
                    isCloseIconVisible = true
                    setOnCloseIconClickListener {
                        draft = draft.without(tag)
                        showChips()
                    }
                })
            }
        }
        showChips()

        binding.btnAddTag.setOnClickListener {
            // Tag.normalize returns null for input it rejects; that case only shows a toast and
            // leaves the field's text in place.
            val tag = Tag.normalize(binding.txtNewTag.text.toString())
            if (tag == null) {
                android.widget.Toast.makeText(context, R.string.tag_invalid,
                    android.widget.Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The limit check runs on the would-be draft before committing. A tag past the cap
            // puts an error on the field and leaves draft unchanged.
            val problem = limitProblem(level, draft.with(tag))
            if (problem != null) {
                binding.txtNewTag.error = limitMessage(context, problem)
                return@setOnClickListener
            }
            draft = draft.with(tag)
            binding.txtNewTag.text.clear()
            showChips()
        }

        val builder = AlertDialog.Builder(context)
            .setTitle(if (initial == null) R.string.tag_set_add else R.string.tag_set_edit)
            .setView(binding.root)
            .setPositiveButton(R.string.save, null)
            .setNegativeButton(R.string.cancel, null)

        // Delete is offered only when editing an existing set and a delete handler was given.
        if (initial != null && onDelete != null) {
            builder.setNeutralButton(R.string.delete) { _, _ -> confirmDelete(context, initial, onDelete) }
        }

        val dialog = builder.create()
        dialog.setOnShowListener {
            // The listener is attached after the dialog shows, replacing AlertDialog's default
            // click handling, so a failed name check leaves the dialog open instead of dismissing
            // it.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                val name = binding.txtSetName.text.toString()
                // The name is checked only against others, so an edited set keeping its own name
                // is not reported as taken.
                when (TagSets.nameProblem(name, others)) {
                    TagSets.NameProblem.BLANK -> binding.txtSetName.error = context.getString(R.string.tag_set_name_blank)
                    TagSets.NameProblem.TAKEN -> binding.txtSetName.error = context.getString(R.string.tag_set_name_taken)
                    null -> {
                        val action = if (binding.toggleAction.checkedButtonId == R.id.btn_action_blur) {
                            TagAction.BLUR
                        } else {
                            TagAction.HIDE
                        }
                        // When sharing is unavailable the hidden switch is ignored and the draft's
                        // existing shared flag is kept.
                        val shared = if (shareable) binding.switchShared.isChecked else draft.shared
                        // The name is trimmed on save. Tags come from draft, not the text field,
                        // so text typed but never added is dropped.
                        onSave(draft.copy(name = name.trim(), action = action, shared = shared))
                        dialog.dismiss()
                    }
                }
            }
        }
        dialog.show()
    }

    /** What a full [level] refuses, adding [set] to it, or null if it fits. */
    private fun limitProblem(level: List<TagSet>, set: TagSet): TagSets.LimitProblem? =
        TagSets.limitProblem(level + set)

    /**
     * onDelete runs only from this confirmation's positive button; cancel just closes it. By then
     * the edit dialog's neutral button has already dismissed the edit dialog.
     */
    private fun confirmDelete(context: Context, set: TagSet, onDelete: () -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(R.string.delete)
            .setMessage(context.getString(R.string.tag_set_delete_confirm, set.name))
            .setPositiveButton(R.string.delete) { _, _ -> onDelete() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
