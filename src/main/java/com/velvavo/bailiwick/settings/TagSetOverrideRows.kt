package com.velvavo.bailiwick.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.ItemSettingsDaysBinding
import com.velvavo.bailiwick.databinding.ItemTagSetOverrideBinding

/**
 * Per-set override rows for the Tag Sets and Content Filters tabs: a set name next to an
 * action dropdown. Selecting the group's neutral first entry clears the override; a change is
 * reported through onChange.
 */
object TagSetOverrideRows {

    /** Override options for tag sets, in spinner order. null means no override (default). */
    private val TAG_SET_CHOICES: List<Pair<OverrideAction?, Int>> = listOf(
        null to R.string.tag_override_default,
        OverrideAction.SHOW to R.string.tag_override_show,
        OverrideAction.BLUR to R.string.tag_action_blur,
        OverrideAction.HIDE to R.string.tag_action_hide
    )

    /**
     * Content filters only hide or pass through, so their override group drops the blur choice.
     */
    private val FILTER_CHOICES: List<Pair<OverrideAction?, Int>> = listOf(
        null to R.string.tag_override_default,
        OverrideAction.SHOW to R.string.tag_override_show,
        OverrideAction.HIDE to R.string.content_filter_override_filter
    )

    /**
     * Tag sets get the full group of default, show, blur and hide.
     */
    fun show(
        container: LinearLayout,
        empty: View,
        sets: List<TagSet>,
        current: Map<String, OverrideAction>,
        onChange: (Map<String, OverrideAction>) -> Unit
    ) = show(container, empty, sets.map { it.name }, TAG_SET_CHOICES, current, onChange)

    /**
     * Filters use the group without blur, so a stored BLUR override has no entry here and its
     * spinner shows the default entry.
     */
    fun showFilters(
        container: LinearLayout,
        empty: View,
        filters: List<ContentFilter>,
        current: Map<String, OverrideAction>,
        onChange: (Map<String, OverrideAction>) -> Unit
    ) = show(container, empty, filters.map { it.name }, FILTER_CHOICES, current, onChange)

    /**
     * Render own tag sets as tappable rows; tapping a row or the add view opens TagSetEditor.
     * onChange receives the full updated own-set list.
     */
    fun showOwnSets(
        container: LinearLayout,
        add: View,
        sets: List<TagSet>,
        globalSets: List<TagSet>,
        shareable: Boolean,
        onChange: (List<TagSet>) -> Unit
    ) {
        val context = container.context
        container.removeAllViews()
        val inflater = LayoutInflater.from(context)
        // Each row keeps its index into this render's list. Every save or delete re-renders, which
        // refreshes those captured indexes.
        sets.forEachIndexed { index, set ->
            val row = ItemSettingsDaysBinding.inflate(inflater, container, true)
            row.txtTitle.text = set.name
            row.txtSummary.text = TagSetEditor.summary(context, set)
            row.root.setOnClickListener { editOwnSet(sets, globalSets, context, shareable, onChange, container, add, index) }
        }
        add.setOnClickListener { editOwnSet(sets, globalSets, context, shareable, onChange, container, add, null) }
    }

    private fun editOwnSet(
        sets: List<TagSet>,
        globalSets: List<TagSet>,
        context: Context,
        shareable: Boolean,
        onChange: (List<TagSet>) -> Unit,
        container: LinearLayout,
        add: View,
        index: Int?
    ) {
        // Own sets other than the one being edited.
        val others = sets.filterIndexed { i, _ -> i != index }
        // A null index means a new set: nothing is prefilled and no delete callback is passed as
        // the last argument.
        val existing = index?.let { sets[it] }
        TagSetEditor.show(
            context,
            existing,
            globalSets + others,
            others,
            { saved ->
                val updated = if (index == null) sets + saved else sets.toMutableList().also { it[index] = saved }
                onChange(updated)
                showOwnSets(container, add, updated, globalSets, shareable, onChange)
            },
            shareable,
            existing?.let { { onChange(sets.filterIndexed { i, _ -> i != index }); showOwnSets(container, add, sets.filterIndexed { i, _ -> i != index }, globalSets, shareable, onChange) } }
        )
    }

    private fun show(
        container: LinearLayout,
        empty: View,
        names: List<String>,
        choices: List<Pair<OverrideAction?, Int>>,
        current: Map<String, OverrideAction>,
        onChange: (Map<String, OverrideAction>) -> Unit
    ) {
        val context = container.context
        val actions = choices.map { it.first }
        val labels = choices.map { context.getString(it.second) }
        // Overrides for names not listed are dropped, so the first map reported through onChange
        // no longer holds them.
        val overrides = current.filterKeys { it in names }.toMutableMap()

        container.removeAllViews()
        empty.visibility = if (names.isEmpty()) View.VISIBLE else View.GONE

        val inflater = LayoutInflater.from(context)
        for (name in names) {
            val row = ItemTagSetOverrideBinding.inflate(inflater, container, true)
            row.txtSetName.text = name
            // Name the spinner after its set so accessibility services can tell the per-set
            // controls apart.
            row.spnOverride.contentDescription = name
            row.spnOverride.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, labels)
            // No override reads as null, which is index 0. An action missing from choices gives
            // -1, which is coerced to the default entry. Passing false skips the animation.
            val shown = actions.indexOf(overrides[name]).coerceAtLeast(0)
            row.spnOverride.setSelection(shown, false)
            row.spnOverride.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    val action = actions[position]
                    // Spinners can call onItemSelected for the initial selection as well; choosing
                    // the current value again reports nothing.
                    if (action === overrides[name]) return
                    // A stored action without an entry stays until another entry is chosen.
                    if (overrides[name] !in actions && position == shown) return
                    if (action == null) overrides.remove(name) else overrides[name] = action
                    // A copy is passed so later selections do not change a map the caller holds.
                    onChange(overrides.toMap())
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }
}
