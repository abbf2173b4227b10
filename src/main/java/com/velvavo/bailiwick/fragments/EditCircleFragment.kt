/*
 * Shows one circle's editable state, loaded from the id in the arguments, and keeps the database,
 * the circle keys and the published manifest in step with each change. Each action does its reads
 * and writes on the IO dispatcher, then updates the view on the main thread. The load sets the
 * shared fields `circle`, `identities`, `signUpCircleId` and `members`, and save, delete and
 * contact search all read them. Saving or deleting writes a result into the previous back-stack
 * entry's saved state and then pops this screen.
 */
package com.velvavo.bailiwick.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.PopupMenu
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.adapters.CircleMemberAdapter
import com.velvavo.bailiwick.adapters.ContactSuggestionAdapter
import com.velvavo.bailiwick.ciphers.RsaWithAesEncryptor
import com.velvavo.bailiwick.databinding.FragmentEditCircleBinding
import com.velvavo.bailiwick.models.CircleNameValidator
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.CircleMember
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.settings.TagSetOverrideRows
import com.velvavo.bailiwick.storage.db.deleteCircle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One circle: its name and identity, its members (added from contacts, removed with a key
 * rotation), the tag sets and content filters that act differently in it, and its deletion.
 * Saving or deleting tells the previous screen through its saved state.
 */
class EditCircleFragment : BailiwickFragment() {

    /**
     * Non-null only while the view exists; coroutines that resume after IO read it through `?.` or
     * return early, because the view may be gone by then.
     */
    private var _binding: FragmentEditCircleBinding? = null
    /**
     * Null until `load` finds the circle, so save and delete do nothing before that.
     */
    private var circle: Circle? = null
    /**
     * The smallest id among all circles, found in `load`; null when there are no circles.
     */
    private var signUpCircleId: Long? = null
    /**
     * Kept in the same order as the spinner entries, so a spinner position indexes straight into
     * this list in `save`.
     */
    private var identities: List<Identity> = emptyList()
    /**
     * The last loaded member list; searches read it to leave out people already in the circle.
     */
    private var members: List<Identity> = emptyList()
    private val memberAdapter = CircleMemberAdapter { confirmRemove(it) }
    private val suggestionAdapter = ContactSuggestionAdapter { addMember(it) }

    /**
     * Read from the arguments on each access rather than cached.
     */
    private val circleId: Long
        get() = requireArguments().getLong(ARG_CIRCLE_ID)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentEditCircleBinding.inflate(inflater, container, false)
        _binding = binding
        binding.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        // Only the delete item does anything, but every click counts as handled.
        binding.btnMenu.setOnClickListener { anchor ->
            PopupMenu(requireContext(), anchor).apply {
                menuInflater.inflate(R.menu.menu_edit_circle, menu)
                setOnMenuItemClickListener { item ->
                    if (item.itemId == R.id.action_delete) confirmDelete()
                    true
                }
            }.show()
        }
        binding.listMembers.adapter = memberAdapter
        binding.listSuggestions.adapter = suggestionAdapter
        // Each edit starts a fresh search on the current text.
        binding.txtSearch.doAfterTextChanged { searchContacts(it?.toString().orEmpty()) }
        binding.btnSave.setOnClickListener { save(binding) }
        // Called last, once every listener and adapter is in place.
        load(binding)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Reads my identities, the sign-up circle id and the circle in one IO block; for circles with
     * ids 3, 5 and 9, `signUpCircleId` becomes 3.
     */
    private fun load(binding: FragmentEditCircleBinding) {
        val id = circleId
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) {
                identities = bwModel.network.myIdentities
                signUpCircleId = bwModel.db.circleDao().all().minOfOrNull { it.id }
                bwModel.db.circleDao().findOrNull(id)
            } ?: run { findNavController().popBackStack(); return@launch }
            circle = loaded
            binding.txtCircleName.setText(loaded.name)
            binding.spnIdentity.adapter = ArrayAdapter(
                requireContext(), android.R.layout.simple_spinner_dropdown_item, identities.map { it.name },
            )
            // `indexOfFirst` gives -1 when the circle's identity is not one of mine, and the
            // coerce turns that into the first entry.
            binding.spnIdentity.setSelection(identities.indexOfFirst { it.id == loaded.identityId }.coerceAtLeast(0))
            // Overrides and members load only after the circle is known to exist.
            showOverrides(binding, id)
            reloadMembers()
        }
    }

    /**
     * Member ids are mapped to identities; `mapNotNull` drops any id whose identity lookup gives
     * null, so the header counts only the members it could find.
     */
    private fun reloadMembers() {
        val id = circleId
        viewLifecycleOwner.lifecycleScope.launch {
            members = withContext(Dispatchers.IO) {
                bwModel.db.circleMemberDao().membersFor(id).mapNotNull { bwModel.db.identityDao().find(it) }
            }
            val binding = _binding ?: return@launch
            binding.txtMembersHeader.text = getString(R.string.members_count, members.size)
            memberAdapter.submit(members)
        }
    }

    /** Contacts, not me, whose name holds [query] and who are not in the circle yet. */
    private fun searchContacts(query: String) {
        // The member ids are read at call time, before the search runs.
        val memberIds = members.map { it.id }.toSet()
        viewLifecycleOwner.lifecycleScope.launch {
            // A blank query empties the suggestions without touching the store.
            val found = if (query.isBlank()) emptyList() else withContext(Dispatchers.IO) {
                val me = bwModel.network.nodeId
                bwModel.users.filter {
                    // Leaves out contacts owned by my own node, then matches the trimmed query
                    // case-insensitively; "  ann " matches "Joanne".
                    it.owner != me && it.id !in memberIds && it.name.contains(query.trim(), ignoreCase = true)
                }
            }
            suggestionAdapter.submit(found)
        }
    }

    /**
     * Adds the contact only if it is not a member yet; the check and the insert run in the same IO
     * block.
     */
    private fun addMember(contact: Identity) {
        val id = circleId
        viewLifecycleOwner.lifecycleScope.launch {
            val added = withContext(Dispatchers.IO) {
                if (bwModel.db.circleMemberDao().isMember(id, contact.id)) return@withContext false
                bwModel.db.circleMemberDao().insert(CircleMember(id, contact.id))
                true
            }
            // Already a member: only a toast, with no key change and no publish.
            if (!added) {
                Toast.makeText(requireContext(), getString(R.string.already_a_member, contact.name), Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The key store hears of the new member only after the row exists, and before the
            // manifest is published.
            Bailiwick.instance.circleKeys.onMemberAdded(id, contact.id)
            GossipService.instance?.publishManifest()
            Toast.makeText(requireContext(), getString(R.string.added_to_circle, contact.name), Toast.LENGTH_SHORT).show()
            // Clearing the text fires the text listener with an empty query, which empties the
            // suggestions.
            _binding?.txtSearch?.text?.clear()
            reloadMembers()
        }
    }

    /**
     * Until the circle is loaded, the message shows an empty circle name.
     */
    private fun confirmRemove(member: Identity) {
        val id = circleId
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.remove_member)
            .setMessage(getString(R.string.remove_from_circle, member.name, circle?.name.orEmpty()))
            .setPositiveButton(R.string.remove) { _, _ ->
                viewLifecycleOwner.lifecycleScope.launch {
                    // The membership goes first; the circle's key is then rotated, where needed,
                    // so the one removed cannot read what is posted from now on.
                    Bailiwick.instance.circleKeys.removeMember(id, member.id)
                    // Shown once `removeMember` has finished suspending.
                    Toast.makeText(requireContext(), getString(R.string.removed_from_circle, member.name), Toast.LENGTH_SHORT).show()
                    reloadMembers()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** The tag sets and filters of this circle; a change is kept at once and published. */
    private fun showOverrides(binding: FragmentEditCircleBinding, id: Long) {
        // Each row callback writes straight into Settings; the tag sets offered are the global
        // ones plus this circle's own.
        val settings = Settings.of(requireContext())
        TagSetOverrideRows.show(
            binding.containerTagOverrides, binding.txtNoTagSets,
            settings.tagSets + settings.tagSetOverrides.circleSets(id), settings.tagSetOverrides.forCircle(id),
        ) { overrides ->
            settings.tagSetOverrides = settings.tagSetOverrides.withCircle(id, overrides)
            GossipService.instance?.publishManifest()
        }
        TagSetOverrideRows.showOwnSets(
            binding.containerOwnTagSets, binding.btnAddOwnTagSet,
            settings.tagSetOverrides.circleSets(id), settings.tagSets, settings.shareTagSets,
        ) { sets ->
            settings.tagSetOverrides = settings.tagSetOverrides.withCircleSets(id, sets)
            GossipService.instance?.publishManifest()
        }
        // Filter override changes are stored but do not publish the manifest, unlike the tag set
        // changes above.
        TagSetOverrideRows.showFilters(
            binding.containerFilterOverrides, binding.txtNoFilters,
            settings.contentFilters, settings.contentFilterOverrides.forCircle(id),
        ) { overrides ->
            settings.contentFilterOverrides = settings.contentFilterOverrides.withCircle(id, overrides)
        }
    }

    /**
     * The spinner position may be invalid, for example -1, and then `getOrNull` gives null, which
     * keeps the circle's current identity.
     */
    private fun save(binding: FragmentEditCircleBinding) {
        val current = circle ?: return
        val name = binding.txtCircleName.text?.toString()?.trim().orEmpty()
        val identity = identities.getOrNull(binding.spnIdentity.selectedItemPosition)
        // Any earlier error is cleared before the new asynchronous check.
        binding.layoutCircleName.error = null
        viewLifecycleOwner.lifecycleScope.launch {
            val problem = withContext(Dispatchers.IO) {
                // The check receives every circle name and this circle's current name; a non-null
                // result is a problem that `CreateCircleFragment` maps to a message.
                CircleNameValidator.check(name, bwModel.db.circleDao().allNames(), current.name)
            }
            if (problem != null) {
                binding.layoutCircleName.error = getString(CreateCircleFragment.circleNameError(problem))
                return@launch
            }
            withContext(Dispatchers.IO) {
                val updated = current.copy(name = name, identityId = identity?.id ?: current.identityId)
                // `copy` carries only constructor properties, so the id is set again; without it,
                // `update` would target whatever id the new object holds.
                updated.id = current.id
                bwModel.db.circleDao().update(updated)
            }
            GossipService.instance?.publishManifest()
            Toast.makeText(requireContext(), R.string.circle_updated, Toast.LENGTH_SHORT).show()
            // The previous screen reads this id from its saved state once this screen pops.
            findNavController().previousBackStackEntry?.savedStateHandle?.set(RESULT_CIRCLE_ID, current.id)
            findNavController().popBackStack()
        }
    }

    private fun confirmDelete() {
        // Does nothing until the circle is loaded.
        val current = circle ?: return
        // The circle of everyone is the first, made at sign-up; it may have been renamed since.
        if (current.id == signUpCircleId) {
            Toast.makeText(requireContext(), R.string.cannot_delete_everyone, Toast.LENGTH_SHORT).show()
            return
        }
        // Read now, before the dialog, for use inside the IO block later.
        val filesDir = requireContext().filesDir.toPath()
        val settings = Settings.of(requireContext())
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_circle)
            .setMessage(getString(R.string.delete_circle_confirm, current.name))
            .setPositiveButton(R.string.delete) { _, _ ->
                viewLifecycleOwner.lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        val keyring = Bailiwick.instance.keyring
                        // Deletion receives the app's files directory and an encryptor built from
                        // my keyring's key pair.
                        bwModel.db.deleteCircle(current, filesDir, RsaWithAesEncryptor(keyring.privateKey, keyring.publicKey))
                    }
                    // A later circle may be given this id again; it starts with no overrides.
                    settings.tagSetOverrides = settings.tagSetOverrides.withoutCircle(current.id)
                    settings.contentFilterOverrides = settings.contentFilterOverrides.withoutCircle(current.id)
                    GossipService.instance?.publishManifest()
                    Toast.makeText(requireContext(), R.string.circle_deleted, Toast.LENGTH_SHORT).show()
                    // Flags the deletion for the previous screen, in place of a circle id.
                    findNavController().previousBackStackEntry?.savedStateHandle?.set(RESULT_DELETED, true)
                    findNavController().popBackStack()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * The argument key and the two saved-state keys by which the previous screen learns the
     * outcome.
     */
    companion object {
        const val ARG_CIRCLE_ID = "circle_id"
        const val RESULT_CIRCLE_ID = "edit_circle_result_id"
        const val RESULT_DELETED = "edit_circle_deleted"
    }
}
