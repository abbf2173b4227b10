/*
 * Shows one contact's page and keeps it in step with the database and the settings. On every
 * resume, load reads the page's data off the main thread through buildContactData. It then either
 * hands the data to show, which fills the views and wires each button, or lets
 * MissingContact.decide choose what to do when the contact is missing or marked for removal. The
 * choices are to wait for our own removal job, report the deletion, or just leave. The fields
 * shownNodeId, identities, selectedIdentityIndex and removal carry over from one load to the next.
 * Because of that, a removal started here is still noticed after the view is rebuilt. The circle
 * rows are rebuilt from freshly read circles after each add or remove.
 */
package com.velvavo.bailiwick.fragments

import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.FragmentContactBinding
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.User
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.settings.TagSetOverrideRows
import com.velvavo.bailiwick.settings.TheirTagSets
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.workers.ContactRemover
import java.text.DateFormat
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

/**
 * A contact's page: their identities, the mute, the circles they are in, the tag sets they share,
 * the tag sets and filters that act differently for them, and their removal. Its parts are the
 * extension functions and actions beside it.
 */
class ContactFragment : BailiwickFragment() {

    private var _binding: FragmentContactBinding? = null
    /**
     * Throws when read while no view exists. Code that may run after onDestroyView reads _binding
     * instead and returns early on null, as show, showCircles and showSubscription do.
     */
    val binding: FragmentContactBinding get() = _binding!!

    /** The identity the page was opened for. */
    val identityId: Long get() = requireArguments().getLong(ARG_IDENTITY_ID)

    /** Their identities with their avatars, and the one shown. */
    var identities: List<Pair<Identity, Bitmap>> = emptyList()
    /**
     * Index into identities, copied from ContactData.selectedIndex in show. Readers go through
     * getOrNull, so an index with no identity gives an empty name instead of throwing.
     */
    var selectedIdentityIndex = 0

    /** The node shown last, so a reload can tell that the contact went away meanwhile. */
    private var shownNodeId: NodeId? = null

    /** Our own removal of this contact, while it runs and after. */
    private var removal: Job? = null

    /** Everything the page shows, read at once by [buildContactData]. */
    class ContactData(
        val user: User,
        val identities: List<Pair<Identity, Bitmap>>,
        val selectedIndex: Int,
        val allCircles: List<Circle>,
        val myCircles: MutableList<Circle>,
        val canIntroduce: Boolean,
        val tagGroups: List<TheirTagSets.Group>,
        val theirCircles: List<Long>,
        val updatedLabel: Long?,
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentContactBinding.inflate(inflater, container, false)
        _binding = binding
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so coming back from the posts or introduce pages shows current
        // data.
        load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view's binding. Coroutines on viewLifecycleOwner's scope end with the view,
        // while the removal job, on the fragment's scope, keeps going.
        _binding = null
    }

    private fun load() {
        // Read here on the main thread while the fragment is attached, so the IO block needs no
        // context.
        val filesDir = requireContext().filesDir.toPath()
        // A mutable flag that buildContactData can set on the IO thread; it is read only after
        // withContext has returned.
        val removedElsewhere = Ref.BooleanRef()
        viewLifecycleOwner.lifecycleScope.launch {
            val data = withContext(Dispatchers.IO) { buildContactData(shownNodeId, removedElsewhere, filesDir) }
            // Both a missing contact and one whose removal is pending are treated the same way:
            // the page is not drawn for either.
            if (data == null || data.user.pendingRemoval) {
                val own = removal
                // Gone when buildContactData flagged a removal done elsewhere, or when the contact
                // it read is marked for removal.
                val gone = removedElsewhere.element || data?.user?.pendingRemoval == true
                // decide gets three facts: our own removal is still running, our own removal
                // finished without being cancelled, and the contact is gone. With no removal
                // started here, the first two are both false.
                when (MissingContact.decide(own?.isActive == true, own?.isCompleted == true && !own.isCancelled, gone)) {
                    // The WAIT branch dereferences own with !!, so it depends on decide returning
                    // WAIT only when our job exists. The name comes from the previous show,
                    // because data may be null here.
                    MissingContact.WAIT -> awaitRemoval(own!!, identities.getOrNull(selectedIdentityIndex)?.first?.name ?: "")
                    MissingContact.DELETED -> leaveScreen(getString(R.string.deleted_contact, identities.getOrNull(selectedIdentityIndex)?.first?.name ?: ""))
                    MissingContact.LEAVE_SILENTLY -> leaveScreen(null)
                    MissingContact.LOAD_ERROR -> leaveScreen(getString(R.string.contact_load_error))
                }
                // Skips show so nothing from a missing contact is drawn.
                return@launch
            }
            show(data)
        }
    }

    private fun show(data: ContactData) {
        val binding = _binding ?: return
        // Remembered so the next load can pass it to buildContactData.
        shownNodeId = data.user.nodeId
        identities = data.identities
        selectedIdentityIndex = data.selectedIndex
        val name = identities.getOrNull(selectedIdentityIndex)?.first?.name ?: ""
        binding.txtContactName.text = name
        binding.spnIdentities.adapter = IdentityAdapter(identities)
        binding.spnIdentities.setSelection(selectedIdentityIndex)
        // The chooser is hidden when the contact has one identity or none.
        binding.spnIdentities.isVisible = identities.size > 1

        updateMuteButton(data.user.isMuted)
        binding.txtMutedIndicator.isVisible = data.user.isMuted
        // The listener tests the user object captured by this show. Whether a tap mutes or unmutes
        // therefore follows what this load read, until the next load wires the button again.
        binding.btnMute.setOnClickListener {
            if (data.user.isMuted) viewLifecycleOwner.lifecycleScope.launch { performUnmute(data.user) }
            else AlertDialog.Builder(requireContext())
                .setTitle(R.string.mute_confirmation_title)
                .setMessage(getString(R.string.mute_confirmation_message, name))
                .setPositiveButton(R.string.mute_contact) { _, _ ->
                    viewLifecycleOwner.lifecycleScope.launch { performMute(data.user) }
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
        binding.btnViewPosts.setOnClickListener {
            // Opens the profile of the identity the page was opened for, whichever identity is
            // selected in the chooser.
            findNavController().navigate(R.id.action_contactFragment_to_userProfileFragment, bundleOf("identity_id" to identityId))
        }
        showCircles(data.allCircles, data.myCircles)
        showTheirTagSets(data, name)
        showOverrides(data.user)
        binding.btnDelete.setOnClickListener { confirmDelete(data.user, name) }
        // The introduce button is hidden unless the data says introducing is possible. Its click
        // passes the contact's node id and the shown name.
        binding.root.findViewById<View>(R.id.btn_introduce)!!.apply {
            isVisible = data.canIntroduce
            setOnClickListener {
                findNavController().navigate(R.id.action_contactFragment_to_introduceContactsFragment, IntroduceContactsFragment.newBundle(data.user.nodeId, name))
            }
        }
    }

    /** The circles they are in, each with a remove button, and the others to add them to. */
    private fun showCircles(allCircles: List<Circle>, myCircles: List<Circle>) {
        val binding = _binding ?: return
        // Clears earlier rows, so calling this again after each add or remove does not stack
        // duplicates.
        binding.listCircles.removeAllViews()
        for (circle in myCircles) {
            val row = layoutInflater.inflate(R.layout.item_circle_membership, binding.listCircles, false)
            row.findViewById<TextView>(R.id.txt_circle_name)!!.text = circle.name
            row.findViewById<View>(R.id.btn_remove)!!.setOnClickListener {
                viewLifecycleOwner.lifecycleScope.launch {
                    // The removal runs on IO. The toast and the reload follow on the main thread
                    // only after it has finished.
                    withContext(Dispatchers.IO) { removeFromCircle(circle) }
                    Toast.makeText(context, getString(R.string.removed_from_circle, circle.name), Toast.LENGTH_SHORT).show()
                    reloadCircles()
                }
            }
            binding.listCircles.addView(row)
        }
        // The hint shows only when they are in no circle.
        binding.txtCirclesHint.isVisible = myCircles.isEmpty()
        // These are the circles they are not in, matched by id. For example, with all = {1, 2, 3}
        // and mine = {2}, others = {1, 3}.
        val others = allCircles.filter { c -> myCircles.none { it.id == c.id } }
        binding.layoutAddCircle.isVisible = others.isNotEmpty()
        // The first entry is the prompt; picking any other adds them to that circle.
        binding.dropdownAddCircle.onItemSelectedListener = null
        binding.dropdownAddCircle.adapter = ArrayAdapter(
            requireContext(), R.layout.item_contact_circle, R.id.txt_circle_name,
            listOf(getString(R.string.add_to_circle)) + others.map { it.name },
        )
        // The second argument turns off the selection animation.
        binding.dropdownAddCircle.setSelection(0, false)
        binding.dropdownAddCircle.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Dropdown position p maps to others[p - 1]. Position 0, the prompt, gives -1, so
                // getOrNull returns null and nothing happens. Position 2 picks others[1].
                val circle = others.getOrNull(position - 1) ?: return
                viewLifecycleOwner.lifecycleScope.launch {
                    withContext(Dispatchers.IO) { addMemberToCircle(circle) }
                    Toast.makeText(context, getString(R.string.added_to_circle, circle.name), Toast.LENGTH_SHORT).show()
                    // The reload rebuilds the dropdown, which puts it back on the prompt.
                    reloadCircles()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private suspend fun reloadCircles() {
        // Both lists are read on IO and shown on the caller's thread. The first is every circle;
        // the second is the circles they are in.
        val (circles, circlesIn) = withContext(Dispatchers.IO) { loadCircleDropdownOptions() }
        showCircles(circles, circlesIn)
    }

    private fun showTheirTagSets(data: ContactData, name: String) {
        val binding = _binding ?: return
        val settings = Settings.of(requireContext())
        val nodeId = data.user.nodeId
        val groups = data.tagGroups
        // The "updated" label is hidden when there is no update time.
        binding.txtTheirTagSetsUpdated.isVisible = data.updatedLabel != null
        data.updatedLabel?.let {
            binding.txtTheirTagSetsUpdated.text =
                getString(R.string.their_tag_sets_updated, DateFormat.getDateTimeInstance().format(it))
        }
        // Sets visibility and checked state before the listeners below are attached.
        showSubscription(settings, nodeId, this, groups)
        binding.switchUseTheirTagSets.setOnCheckedChangeListener { _, checked ->
            settings.tagSetSubscriptions = settings.tagSetSubscriptions.withSubscribed(nodeId, checked)
            showSubscription(settings, nodeId, this, groups)
        }
        binding.checkTheirBlurOnly.setOnCheckedChangeListener { _, checked ->
            settings.tagSetSubscriptions = settings.tagSetSubscriptions.withBlurOnly(nodeId, checked)
        }
        // Each circle-scoped group goes to the circle they are in, when there is just one.
        val allCircleId = data.allCircles.firstOrNull()?.id
        // One entry per circle-scoped group's scope, all with the same destination computed from
        // their circles and allCircleId. Global groups get no entry. When two groups share a
        // scope, associate keeps one entry for it.
        val destinations = groups.filterNot { it.isGlobal }
            .associate { it.scope to TheirTagSets.defaultDestination(data.theirCircles, allCircleId) }
        binding.btnCopyTheirTagSets.setOnClickListener {
            // A new copier is built on each click from the data of this show, then invoked with
            // the destinations.
            ContactTheirTagSetsCopier(this, data, groups, name)(destinations)
        }
        binding.btnMergeTheirTagSets.setOnClickListener {
            // Built the same way as the copier; it also gets the settings and node id.
            ContactTheirTagSetsMerger(this, data, groups, name, settings, nodeId)(destinations)
        }
    }

    /** The tag sets and filters that act differently for this contact; a change is kept at once. */
    private fun showOverrides(user: User) {
        val root = _binding?.root ?: return
        val settings = Settings.of(requireContext())
        val nodeId = user.nodeId
        val saveOverrides = ContactTagSetOverridesSaver(settings, user)
        val saveSets = ContactTagSetsSaver(settings, user)
        // Offers my tag sets plus the sets kept only for this contact, with this contact's current
        // overrides. Each change is saved, then the manifest is published if the gossip service is
        // running.
        TagSetOverrideRows.show(
            root.findViewById(R.id.container_tag_overrides)!!, root.findViewById(R.id.txt_no_tag_sets)!!,
            settings.tagSets + settings.tagSetOverrides.contactSets(nodeId), settings.tagSetOverrides.forContact(nodeId),
        ) { overrides ->
            saveOverrides(overrides)
            GossipService.instance?.publishManifest()
        }
        // Edits the sets kept only for this contact, shown next to my global sets and the share
        // setting. Saving also republishes the manifest.
        TagSetOverrideRows.showOwnSets(
            root.findViewById(R.id.container_own_tag_sets)!!, root.findViewById(R.id.btn_add_own_tag_set)!!,
            settings.tagSetOverrides.contactSets(nodeId), settings.tagSets, settings.shareTagSets,
        ) { sets ->
            saveSets(sets)
            GossipService.instance?.publishManifest()
        }
        // Filter overrides are saved by the saver passed in directly; no manifest publish happens
        // here.
        TagSetOverrideRows.showFilters(
            root.findViewById(R.id.container_filter_overrides)!!, root.findViewById(R.id.txt_no_filters)!!,
            settings.contentFilters, settings.contentFilterOverrides.forContact(nodeId), ContactFilterOverridesSaver(settings, user),
        )
    }

    /**
     * Copy [groups] of [user]'s tag sets, as [name]'s, into my own sets at [destinations];
     * false, with the reason shown, when they would not fit.
     */
    fun copyTheirTagSets(
        user: User,
        groups: List<TheirTagSets.Group>,
        name: String,
        destinations: Map<String, TheirTagSets.Destination>,
    ): Boolean {
        val settings = Settings.of(requireContext())
        val result = TheirTagSets.copyAll(
            TheirTagSets.Ours(settings.tagSets, settings.tagSetOverrides), groups, name, destinations,
        )
        // When limitProblem reports anything, nothing is written and the caller gets false. The
        // settings change only when every copied set fits.
        if (result.limitProblem() != null) {
            Toast.makeText(context, R.string.their_tag_sets_over_limit, Toast.LENGTH_LONG).show()
            return false
        }
        // Global sets and overrides are written from the same result, so they stay consistent with
        // each other.
        settings.tagSets = result.global
        settings.tagSetOverrides = result.overrides
        return true
    }

    /** Show the mute toggle as [muted] calls for. */
    fun updateMuteButton(muted: Boolean) {
        // The label names the action a tap will take: unmute when muted, mute otherwise.
        binding.btnMute.setText(if (muted) R.string.unmute_contact else R.string.mute_contact)
    }

    private fun confirmDelete(user: User, name: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_contact_title)
            .setMessage(getString(R.string.delete_contact_message, name))
            .setPositiveButton(R.string.delete_contact) { _, _ ->
                val settings = Settings.of(requireContext())
                // On the fragment's scope, not the view's, so a removal outlives a view rebuilt
                // meanwhile and a reload waits for it; off the main thread, for the database.
                val job = ContactRemover.of(Bailiwick.instance, settings).launchIn(lifecycleScope + Dispatchers.IO, user)
                // Kept in removal so that a later load can tell our own removal apart from one
                // done elsewhere.
                removal = job
                viewLifecycleOwner.lifecycleScope.launch { awaitRemoval(job, name) }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Leave the page, telling [message] if there is one. */
    fun leaveScreen(message: String?, length: Int = Toast.LENGTH_SHORT) {
        // Without a context, because the fragment is detached, the toast is skipped via return@let
        // and the back-stack step still gets a chance.
        message?.let { Toast.makeText(context ?: return@let, it, length).show() }
        // Pops only while the fragment is added, since findNavController needs an attached
        // fragment.
        if (isAdded) findNavController().popBackStack()
    }

    /** Their identities in the chooser: avatar and name. */
    private inner class IdentityAdapter(items: List<Pair<Identity, Bitmap>>) :
        ArrayAdapter<Pair<Identity, Bitmap>>(requireContext(), R.layout.item_contact_identity, R.id.txt_identity_name, items) {
        /**
         * The closed chooser and its dropdown draw the same row.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = row(position, convertView, parent)

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View = row(position, convertView, parent)

        private fun row(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused, so only the name and avatar are set each time.
            val view = convertView ?: layoutInflater.inflate(R.layout.item_contact_identity, parent, false)
            val (identity, avatar) = getItem(position)!!
            view.findViewById<TextView>(R.id.txt_identity_name)!!.text = identity.name
            view.findViewById<ImageView>(R.id.img_avatar)!!.setImageBitmap(avatar)
            return view
        }
    }

    companion object {
        /**
         * The same key string is used for the profile page's argument in btnViewPosts.
         */
        private const val ARG_IDENTITY_ID = "identity_id"

        /** The arguments that open the page of the identity [identityId]. */
        fun newBundle(identityId: Long): Bundle = bundleOf(ARG_IDENTITY_ID to identityId)

        /** Show whether [nodeId]'s shared tag sets, [groups], are subscribed on [fragment]'s page. */
        fun showSubscription(settings: Settings, nodeId: NodeId, fragment: ContactFragment, groups: List<TheirTagSets.Group>) {
            // Returns without effect once the fragment's view is gone.
            val binding = fragment._binding ?: return
            val subscription = settings.tagSetSubscriptions.forContact(nodeId)
            binding.txtTheirTagSetsNone.isVisible = groups.isEmpty()
            binding.switchUseTheirTagSets.isVisible = groups.isNotEmpty()
            binding.btnCopyTheirTagSets.isVisible = groups.isNotEmpty()
            // Merge needs both shared groups and a subscription. Blur-only depends on the
            // subscription alone. For example, with no groups but subscribed, only the "none" text
            // and the blur-only box are visible.
            binding.btnMergeTheirTagSets.isVisible = groups.isNotEmpty() && subscription.subscribed
            binding.checkTheirBlurOnly.isVisible = subscription.subscribed
            // Setting isChecked fires a listener attached by an earlier showTheirTagSets only when
            // the state changes, and that listener writes back the value just read.
            binding.switchUseTheirTagSets.isChecked = subscription.subscribed
            binding.checkTheirBlurOnly.isChecked = subscription.blurOnly
        }
    }
}
