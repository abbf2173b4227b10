/*
 * Shows a dialog of switches for one tag, one switch per tag set, so the user can add or remove
 * the tag from global sets and from the selected circle's sets. The public show reads the selected
 * circle and the shared-set line off the main path, then hands them to the internal show, which
 * inflates the layout and calls fill. fill rebuilds the menu from the shared Settings object each
 * time; rows turns each row into a switch whose callback computes the new settings, checks limits,
 * stores them and calls onChanged. Adding a circle set writes to the same Settings and calls fill
 * again, so the dialog refreshes in place.
 */
package com.velvavo.bailiwick.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.android.material.switchmaterial.SwitchMaterial
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.DialogTagChipMenuBinding
import com.velvavo.bailiwick.models.FeedTagFilter
import com.velvavo.bailiwick.models.SharedTagSets
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.storage.FilterPreferences
import com.velvavo.bailiwick.storage.db.BailiwickDatabase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The dialog behind a tag chip, rendering the rows of [TagChipMenu].
 * A toggle is applied to the current settings, checked against the
 * tag-set limits and refused if it breaks them. For another user's
 * post, a line names whose shared tag sets hide or blur it.
 */
object TagChipMenuDialog {

    /** Open the menu for [tagName]. */
    fun show(
        context: Context,
        scope: CoroutineScope,
        db: BailiwickDatabase,
        post: Post,
        tagName: String,
        ownPost: Boolean,
        onChanged: () -> Unit,
    ) {
        scope.launch {
            val circle: Circle?
            val sharedLine: String?
            withContext(Dispatchers.Default) {
                circle = selectedCircle(context, db)
                // Own posts skip the shared-set lookup, so sharedLine stays null and the
                // shared-effect text is hidden.
                sharedLine = if (ownPost) null else sharedEffectLine(context, db, post, tagName)
            }
            show(context, tagName, ownPost, circle, sharedLine, onChanged)
        }
    }

    /** The line naming whose subscribed tag sets hide or blur [post]
     *  for [tagName]; null when there is nothing to report. */
    internal fun sharedEffectLine(
        context: Context,
        db: BailiwickDatabase,
        post: Post,
        tagName: String,
    ): String? {
        val settings = Settings.of(context)
        val remote = SharedTagSets.load(db, settings.tagSetSubscriptions)
        // With no subscribed remote sets nothing can hide or blur the post, so this returns before
        // any further database reads.
        if (remote.isEmpty) return null
        // Maps identity id to owner; this map groups circle members by owner and is also passed to
        // sharedEffect.
        val ownerByIdentity = db.identityDao().all()
            .associate { it.id to it.owner }
        val activeIdentity = db.accountDao().activeAccount()?.nodeId
        val circles = FeedTagFilter.circlesByOwner(
            db.circleMemberDao().all(),
            ownerByIdentity,
            activeIdentity,
        )
        val postDao = db.postDao()
        // The trailing lambda lets sharedEffect resolve an author and wire id to a stored post; a
        // null effect means no shared set acts on this tag.
        val effect = TagChipMenu.sharedEffect(
            tagName,
            post,
            ownerByIdentity,
            settings.tagSets,
            settings.tagSetOverrides,
            circles,
            activeIdentity,
            remote,
        ) { author, wireId -> postDao.findByOwnerAndUid(author, wireId) }
            ?: return null
        // Owners with no stored identity are dropped, so names.size can be smaller than
        // effect.owners.size, and that smaller count picks between the one-name and several-names
        // strings.
        val names = effect.owners.mapNotNull { db.identityDao().findByOwner(it)?.name }
        val line = TagChipMenu.sharedLine(effect.action, names.size) ?: return null
        // joinNames combines the names using the localized "and" string for each pair it joins.
        val nameList = TagChipMenu.joinNames(names) { a, b ->
            context.getString(R.string.tag_chip_menu_names_and, a, b)
        }
        return context.getString(
            when (line) {
                TagChipMenu.SharedLine.HIDDEN_BY_ONE -> R.string.tag_chip_menu_hidden_by
                TagChipMenu.SharedLine.HIDDEN_BY_SEVERAL ->
                    R.string.tag_chip_menu_hidden_by_several
                TagChipMenu.SharedLine.BLURRED_BY_ONE -> R.string.tag_chip_menu_blurred_by
                TagChipMenu.SharedLine.BLURRED_BY_SEVERAL ->
                    R.string.tag_chip_menu_blurred_by_several
            },
            nameList,
        )
    }

    /** The circle whose add-a-set section the dialog offers: CIRCLE mode
     *  only. */
    internal fun selectedCircle(context: Context, db: BailiwickDatabase): Circle? {
        val prefs = FilterPreferences(context)
        if (prefs.filterMode != FilterPreferences.FilterMode.CIRCLE) return null
        // A selectedCircleId below zero counts as no selection and skips the database lookup.
        return prefs.selectedCircleId.takeIf { it >= 0 }?.let { db.circleDao().findOrNull(it) }
    }

    internal fun show(
        context: Context,
        tagName: String,
        ownPost: Boolean,
        circle: Circle?,
        sharedLine: String?,
        onChanged: () -> Unit,
    ) {
        val s = Settings.of(context)
        // The dialog silently does not open when there is no menu or no tag; the title and fill
        // use menu.tag, not the raw tagName.
        val menu = TagChipMenu.menu(tagName, s.tagSets, s.tagSetOverrides, circle)
            ?: return
        val tag = menu.tag ?: return

        val binding = DialogTagChipMenuBinding.inflate(LayoutInflater.from(context))
        // The note is shown only for the author's own post.
        binding.txtOwnPostNote.visibility =
            if (ownPost) View.VISIBLE else View.GONE
        binding.txtSharedEffect.text = sharedLine
        binding.txtSharedEffect.visibility =
            if (sharedLine == null) View.GONE else View.VISIBLE
        // Rows are filled before the dialog is shown; the Done button has a null listener, so it
        // only dismisses.
        fill(tag, s, circle, binding, context, onChanged)
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.tag_chip, tag))
            .setView(binding.root)
            .setPositiveButton(R.string.done, null)
            .show()
    }

    /** Lay the rows out from current state and (re)wire the add-a-set
     *  section. Called again after an add, so the new set appears as a
     *  row without closing the dialog. */
    private fun fill(
        tag: String,
        s: Settings,
        circle: Circle?,
        binding: DialogTagChipMenuBinding,
        context: Context,
        onChanged: () -> Unit,
    ) {
        // The menu is rebuilt from s on every call, so a re-fill after an add shows the newly
        // stored circle set.
        val menu = TagChipMenu.menu(tag, s.tagSets, s.tagSetOverrides, circle)
            ?: return

        binding.txtNoGlobalSets.visibility =
            if (menu.global.isEmpty()) View.VISIBLE else View.GONE
        rows(binding.containerGlobal, menu.global) { row, checked ->
            val sets = TagChipMenu.toggleGlobal(s.tagSets, row.setName, tag, checked)
            if (!withinLimits(context, sets)) return@rows false
            s.tagSets = sets
            onChanged()
            true
        }

        val circleSection = menu.circle
        binding.sectionCircle.visibility =
            if (circleSection == null) View.GONE else View.VISIBLE
        if (circleSection != null) {
            binding.txtCircleHeader.text = context.getString(
                R.string.tag_chip_menu_circle,
                circleSection.circleName,
            )
            rows(binding.containerCircle, circleSection.rows) { row, checked ->
                val overrides = TagChipMenu.toggleCircle(
                    s.tagSetOverrides,
                    circleSection.circleId,
                    row.setName,
                    tag,
                    checked,
                )
                // Only this circle's sets are checked against the limits here, not the global
                // sets.
                if (!withinLimits(context, overrides.circleSets(circleSection.circleId))) {
                    return@rows false
                }
                s.tagSetOverrides = overrides
                onChanged()
                true
            }
            binding.btnAddCircleSet.text = context.getString(
                R.string.tag_chip_menu_add_circle_set, circleSection.circleName,
            )
            // setOnClickListener replaces the previous listener, so repeated fills do not stack
            // handlers on the button.
            binding.btnAddCircleSet.setOnClickListener {
                // The editor opens pre-seeded with this tag.
                TagSetEditor.show(
                    context,
                    null,
                    s.tagSets + s.tagSetOverrides.circleSets(circleSection.circleId),
                    s.tagSetOverrides.circleSets(circleSection.circleId),
                    { set ->
                        s.tagSetOverrides = TagChipMenu.addCircleSet(
                            s.tagSetOverrides, circleSection.circleId, set,
                        )
                        onChanged()
                        // Re-running fill clears and rebuilds both containers from the updated s,
                        // so the added set appears as a row in the open dialog.
                        fill(tag, s, circle, binding, context, onChanged)
                    },
                    true,
                    newTags = listOf(tag),
                )
            }
        }
    }

    /** Render [list] as toggles; a toggle that [onToggle] declines is
     *  switched back without firing the listener again. */
    private fun rows(
        container: LinearLayout,
        list: List<TagChipMenu.Row>,
        onToggle: (TagChipMenu.Row, Boolean) -> Boolean,
    ) {
        val context = container.context
        // Clearing first keeps a re-fill from duplicating rows.
        container.removeAllViews()
        list.forEach { row ->
            val toggle = SwitchMaterial(context).apply {
                text = context.getString(
                    R.string.tag_chip_menu_row,
                    row.setName,
                    context.getString(TagSetEditor.actionLabel(row.action)),
                )
                // The checked state is set before the listener is attached, so the initial state
                // never calls onToggle.
                isChecked = row.contains
                setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
                        if (onToggle(row, checked)) return
                        // The listener is detached while reverting so the revert does not call
                        // onToggle again; for example, switching a row on past a limit returns
                        // false, the switch goes back to off, and no second callback runs.
                        button.setOnCheckedChangeListener(null)
                        button.isChecked = !checked
                        button.setOnCheckedChangeListener(this)
                    }
                })
            }
            container.addView(toggle)
        }
    }

    /** Check toggled sets against the tag-set limits: a violation is
     *  explained in a toast and refused. */
    private fun withinLimits(context: Context, sets: List<TagSet>): Boolean {
        // A null problem means the sets are within limits; otherwise the toast explains the
        // violation and false makes the caller refuse the change.
        val violation = TagSets.limitProblem(sets) ?: return true
        Toast.makeText(
            context,
            TagSetEditor.limitMessage(context, violation),
            Toast.LENGTH_LONG,
        ).show()
        return false
    }
}
