/*
 * Shows the stored content filters as a list of tappable rows and edits them through a dialog.
 * onCreate draws the list once, and each row or the add button opens the same edit dialog, keyed
 * by list position or by null for a new filter. Saving in the dialog, or confirming a delete, goes
 * through save, which writes the new list, prunes override-set names and redraws the rows. Because
 * the list is redrawn after every change, the indexes bound to the rows always match the stored
 * order.
 */
package com.velvavo.bailiwick.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.ActivityContentFiltersBinding
import com.velvavo.bailiwick.databinding.DialogContentFilterBinding
import com.velvavo.bailiwick.databinding.ItemSettingsDaysBinding
import com.velvavo.bailiwick.util.padForSystemBars

/**
 * Lets the user create, edit, and delete the global [ContentFilter] list. Each filter pairs a
 * media kind with a set of hashtags. See [OverridesActivity] for the override sets that
 * reference a filter by name.
 */
class ContentFiltersActivity : AppCompatActivity() {
    private lateinit var binding: ActivityContentFiltersBinding
    private lateinit var settings: Settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_content_filters)
        binding.root.padForSystemBars()
        binding.toolbar.setNavigationOnClickListener { finish() }
        settings = Settings.of(this)

        binding.btnAddFilter.setOnClickListener { edit(null) }

        showFilters()
    }

    /**
     * Rebuilds every row from the stored list; it runs after each save as well as at startup.
     */
    private fun showFilters() {
        val filters = settings.contentFilters
        // Without clearing first, each redraw would append a second copy of every row.
        binding.filtersContainer.removeAllViews()
        val inflater = LayoutInflater.from(this)
        filters.forEachIndexed { index, filter ->
            val item = ItemSettingsDaysBinding.inflate(inflater, binding.filtersContainer, true)
            item.txtTitle.text = filter.name
            item.txtSummary.text = getString(
                R.string.content_filter_summary,
                getString(kindLabel(filter.kind)),
                filter.tags.joinToString(", ") { "#$it" }
            )
            // The captured index is the row's position in the list as just read, and edit and
            // confirmDelete look the filter up again by that position.
            item.root.setOnClickListener { edit(index) }
        }
        binding.txtNoFilters.visibility = if (filters.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun kindLabel(kind: AttachmentKind): Int = when (kind) {
        AttachmentKind.VIDEO -> R.string.content_filter_kind_video
        AttachmentKind.IMAGE -> R.string.content_filter_kind_image
    }

    /**
     * Add ([index] == null) or edit an existing filter. Renaming a filter carries its
     * set-membership over under the new name (see [renameSet]).
     */
    private fun edit(index: Int?) {
        val original = settings.contentFilters
        // The filter being edited is left out so that keeping its own name is not reported as
        // taken; for a new filter every existing one is kept.
        val others = original.filterIndexed { i, _ -> index == null || i != index }
        val current = index?.let { original[it] }

        val content = DialogContentFilterBinding.inflate(LayoutInflater.from(this))
        content.txtFilterName.setText(current?.name ?: "")
        content.txtFilterTags.setText(current?.tags?.joinToString(", ") ?: "")
        // A new filter, or one of any kind other than IMAGE, starts with the video button checked.
        content.toggleKind.check(
            if (current?.kind == AttachmentKind.IMAGE) R.id.btn_kind_image else R.id.btn_kind_video
        )

        val builder = AlertDialog.Builder(this)
            .setTitle(if (index == null) R.string.content_filter_add else R.string.content_filter_edit)
            .setView(content.root)
            .setPositiveButton(R.string.save, null)
            .setNegativeButton(R.string.cancel, null)
        if (index != null) {
            builder.setNeutralButton(R.string.delete) { _, _ -> confirmDelete(index) }
        }
        val dialog = builder.create()
        // Validation errors are surfaced on the fields themselves; overriding the positive
        // button's listener after show keeps the dialog open on failure.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val name = content.txtFilterName.text.toString()
                val tags = ContentFilters.parseTags(content.txtFilterTags.text.toString())
                // Name problems are reported first; the tags are only checked once the name
                // passes, so one click shows at most one error.
                when (ContentFilters.nameProblem(name, others)) {
                    TagSets.NameProblem.BLANK ->
                        content.txtFilterName.error = getString(R.string.content_filter_name_blank)
                    TagSets.NameProblem.TAKEN ->
                        content.txtFilterName.error = getString(R.string.content_filter_name_taken)
                    null -> when {
                        tags.isEmpty() ->
                            content.txtFilterTags.error = getString(R.string.content_filter_tags_empty)
                        else -> {
                            val updated = ContentFilter(
                                name = name.trim(),
                                kind = if (content.toggleKind.checkedButtonId == R.id.btn_kind_image)
                                    AttachmentKind.IMAGE else AttachmentKind.VIDEO,
                                tags = tags
                            )
                            // This must run before save, because save keeps override sets only for
                            // names in the new list; renaming "A" to "B" moves the membership to
                            // "B" first, so it survives that pruning.
                            if (current != null) {
                                settings.contentFilterOverrides =
                                    settings.contentFilterOverrides.renameSet(current.name, updated.name)
                            }
                            val next = others.toMutableList().also {
                                // Since others no longer holds the edited entry, inserting at
                                // index returns it to its old place: editing index 1 of [x, y, z]
                                // gives [x, z] and then [x, updated, z].
                                if (index == null) it.add(updated) else it.add(index, updated)
                            }
                            save(next)
                            dialog.dismiss()
                        }
                    }
                }
            }
        }
        dialog.show()
    }

    private fun confirmDelete(index: Int) {
        // The deletion removes the entry at index from this list, read when the confirm dialog is
        // built.
        val filters = settings.contentFilters
        AlertDialog.Builder(this)
            .setTitle(R.string.delete)
            .setMessage(getString(R.string.content_filter_delete_confirm, filters[index].name))
            .setPositiveButton(R.string.delete) { _, _ ->
                save(filters.filterIndexed { i, _ -> i != index })
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Persists [filters], drops override-set membership for filter names no longer present,
     * then refreshes the list display.
     */
    private fun save(filters: List<ContentFilter>) {
        settings.contentFilters = filters
        // Any override set whose name is missing from the saved filters is dropped, which covers
        // deleted filters and the old name after a rename.
        settings.contentFilterOverrides =
            settings.contentFilterOverrides.retainSets(filters.map { it.name })
        showFilters()
    }
}
