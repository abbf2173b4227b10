/*
 * Settings screen for the user's tag sets: it lists them, lets the user add, edit, delete or reset
 * them, toggles sharing, and lists contacts who share sets. onCreate loads Settings into the
 * shared settings field, wires the controls and renders the list with showSets. Reset, editor
 * saves and deletes all end in save, which stores the sets, prunes overrides and re-renders. The
 * from-contacts section is rebuilt from the database off the main thread on every onResume.
 */
package com.velvavo.bailiwick.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.ActivityTagSetsBinding
import com.velvavo.bailiwick.databinding.ItemSettingsDaysBinding
import com.velvavo.bailiwick.databinding.ItemSettingsToggleBinding
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.util.NotificationLaunch
import com.velvavo.bailiwick.util.padForSystemBars
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TagSetsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTagSetsBinding
    /**
     * Assigned in onCreate before showSets or any listener can run; every other method reads and
     * writes through it.
     */
    lateinit var settings: Settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tag_sets)
        binding.root.padForSystemBars()

        binding.toolbar.setNavigationOnClickListener { finish() }
        settings = Settings.of(this)

        // Master switch for sharing tag sets.
        val shareRow = ItemSettingsToggleBinding.inflate(LayoutInflater.from(this), binding.containerShare, true)
        shareRow.txtTitle.setText(R.string.share_tag_sets)
        shareRow.txtSummary.setText(R.string.share_tag_sets_summary)
        shareRow.switchValue.isChecked = settings.shareTagSets
        // Writes straight to settings on each change, with no save or re-render, since nothing
        // else on this screen depends on the flag.
        shareRow.switchValue.setOnCheckedChangeListener { _, isChecked -> settings.shareTagSets = isChecked }
        // Tapping the row flips the switch, which fires the listener above, so there is a single
        // write path.
        shareRow.root.setOnClickListener { shareRow.switchValue.toggle() }

        binding.btnAddSet.setOnClickListener { edit(null) }

        binding.btnResetDefaults.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(R.string.tag_set_reset_defaults)
                .setMessage(R.string.tag_set_reset_defaults_confirm)
                .setPositiveButton(R.string.tag_set_reset) { _, _ ->
                    val reset = TagSets.resetDefaults(settings.tagSets)
                    // A non-null problem means the reset list breaks a limit, so only a toast is
                    // shown and the current sets stay unchanged.
                    val limit = TagSets.limitProblem(reset)
                    if (limit == null) {
                        save(reset)
                    } else {
                        Toast.makeText(this, TagSetEditor.limitMessage(this, limit), Toast.LENGTH_LONG).show()
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }

        showSets()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the contacts section is rebuilt each time the screen returns to
        // the foreground.
        showFromContacts()
    }

    /** Lists the contacts sharing tag sets with you, with your subscription state for each. */
    private fun showFromContacts() {
        // Before initialization there is no database to read, so the section keeps whatever
        // visibility the layout gives it.
        if (!Bailiwick.isInitialized()) return
        lifecycleScope.launch {
            // Database reads run on Dispatchers.Default. Rows whose owner has no identity are
            // dropped, and the rest are sorted by lowercased name, so "bob" sorts before "Carol".
            val rows = withContext(Dispatchers.Default) {
                val db = Bailiwick.instance.db
                FromContacts.rows(db.sharedTagSetDao().all(), settings.tagSetSubscriptions)
                    .mapNotNull { row -> db.identityDao().findByOwner(row.owner)?.let { row to it } }
                    .sortedBy { it.second.name.lowercase() }
            }
            val container = binding.containerFromContacts
            // Clears the rows from the previous resume so they are not duplicated.
            container.removeAllViews()
            val inflater = LayoutInflater.from(this@TagSetsActivity)
            rows.forEach { (row, identity) ->
                val line = ItemSettingsDaysBinding.inflate(inflater, container, true)
                // The plural form is picked from setCount, which is also passed as a format
                // argument after the contact's name.
                line.txtTitle.text = resources.getQuantityString(
                    R.plurals.tag_sets_from_contact_count, row.setCount, identity.name, row.setCount
                )
                when (row.state) {
                    // Each row is freshly inflated, so hiding the summary here cannot leak into
                    // another row.
                    FromContacts.State.ON -> line.txtSummary.visibility = View.GONE
                    FromContacts.State.BLUR_ONLY -> line.txtSummary.setText(R.string.tag_sets_from_contact_blur_only)
                    FromContacts.State.OFF -> line.txtSummary.setText(R.string.tag_sets_from_contact_off)
                }
                line.root.setOnClickListener { openContact(identity) }
            }
            // The whole section is hidden when no contact row survives the identity lookup.
            binding.sectionFromContacts.visibility = if (rows.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /** Opens the contact in the main activity. */
    private fun openContact(identity: Identity) {
        // CLEAR_TOP with SINGLE_TOP brings an existing BailiwickActivity to the front instead of
        // stacking a new one. The intent is then passed with the identity id to
        // NotificationLaunch.forContact.
        val intent = Intent(this, BailiwickActivity::class.java).addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        )
        startActivity(NotificationLaunch.forContact(intent, identity.id))
    }

    fun save(sets: List<TagSet>) {
        settings.tagSets = sets
        // Drop overrides for sets that no longer exist.
        settings.tagSetOverrides = settings.tagSetOverrides.retainSets(sets.map { it.name })
        showSets()
    }

    /**
     * Rows are rebuilt from scratch. Each click handler captures its index, which stays valid
     * because every save calls this again.
     */
    private fun showSets() {
        val sets = settings.tagSets
        val container = binding.tagSetsContainer
        container.removeAllViews()

        val inflater = LayoutInflater.from(this)
        sets.forEachIndexed { index, set ->
            val row = ItemSettingsDaysBinding.inflate(inflater, container, true)
            row.txtTitle.text = set.name
            row.txtSummary.text = TagSetEditor.summary(this, set)
            row.root.setOnClickListener { edit(index) }
        }
        binding.txtNoSets.visibility = if (sets.isEmpty()) View.VISIBLE else View.GONE
    }

    /** [index] null adds a new set. */
    private fun edit(index: Int?) {
        val sets = settings.tagSets
        // Holds every set except the one being edited. For sets [A, B, C] and index 1 this gives
        // [A, C]; for a new set it is all three.
        val others = sets.filterIndexed { i, _ -> index == null || i != index }
        // Delete exists only for an existing set and saves others, which is the list with that one
        // set removed.
        TagSetEditor.show(
            context = this,
            initial = index?.let { sets[it] },
            others = others,
            level = others,
            onSave = { saved ->
                // A renamed set keeps its overrides under the new name.
                if (index != null) {
                    // The rename must happen before save. Otherwise retainSets in save would drop
                    // the overrides still stored under the old name.
                    settings.tagSetOverrides =
                        settings.tagSetOverrides.renameSet(sets[index].name, saved.name)
                }
                val updated = if (index == null) sets + saved
                else sets.toMutableList().apply { set(index, saved) }
                save(updated)
            },
            shareable = true,
            onDelete = index?.let { { save(others) } })
    }
}
