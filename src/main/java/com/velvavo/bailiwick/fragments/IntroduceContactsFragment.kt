/*
 * Lets the user choose which contacts should receive an introduction of one contact, then sends
 * it. onCreate reads the arguments and any saved picks into an IntroductionSelection. onCreateView
 * wires the buttons and loads the list, where each tap toggles that selection and refreshes the
 * count and Send button through showSelection. send hands the subject, the picked ids and the
 * trimmed message to the app's introductions service, and the sending flag blocks repeat sends
 * while it runs.
 */
package com.velvavo.bailiwick.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.adapters.IntroduceContactAdapter
import com.velvavo.bailiwick.databinding.FragmentIntroduceContactsBinding
import com.velvavo.bailiwick.models.IntroductionSelection
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.keys.IntroducePayload
import com.velvavo.bailiwick.util.Logs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Picks the contacts to introduce the subject contact to.
 *
 * The introducible contacts are listed for a multi-select. A single introduction
 * can reach up to 10 of them; selecting one beyond that shows a limit notice.
 *
 * The contact's id ([ARG_NODE_ID]) and name ([ARG_NAME]) are passed through [newBundle].
 */
class IntroduceContactsFragment : BailiwickFragment() {

    companion object {
        private const val ARG_NODE_ID = "node_id"
        private const val ARG_NAME = "name"

        private const val STATE_SELECTED = "selected"
        private const val TAG = "IntroduceContacts"

        /**
         * Builds the arguments that subject and onCreate read; the id is stored as its string
         * value and wrapped in NodeId again on read.
         */
        fun newBundle(nodeId: NodeId, name: String): Bundle = Bundle().apply {
            putString(ARG_NODE_ID, nodeId.value)
            putString(ARG_NAME, name)
        }
    }

    private var _binding: FragmentIntroduceContactsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    /** The contact being introduced (the subject). */
    private val subject: NodeId by lazy {
        // Lazy, so the arguments are first read when loadContacts or send needs the id; a missing
        // id fails with the given message rather than producing a NodeId.
        NodeId(requireNotNull(requireArguments().getString(ARG_NODE_ID)) { "no contact to introduce" })
    }
    private lateinit var subjectName: String

    /** The recipients picked so far, capped at 10. */
    internal lateinit var selection: IntroductionSelection
    /**
     * True while an introduction is in flight; it keeps Send disabled and makes send ignore
     * further taps.
     */
    private var sending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing name becomes an empty string, so the header and explanation still format.
        subjectName = requireArguments().getString(ARG_NAME).orEmpty()
        // On first creation there is no saved state, so this is an empty list and the selection
        // starts empty; after recreation it holds the id strings written by onSaveInstanceState.
        val saved = savedInstanceState?.getStringArrayList(STATE_SELECTED).orEmpty()
        selection = IntroductionSelection(initial = saved.map { NodeId(it) })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentIntroduceContactsBinding.inflate(inflater, container, false)

        binding.txtHeaderTitle.text = getString(R.string.introduce_title, subjectName)
        binding.txtExplanation.text = getString(R.string.introduce_explanation, subjectName)

        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
        binding.btnSend.setOnClickListener { send() }

        binding.listContacts.layoutManager = LinearLayoutManager(context)
        // Runs before the list loads so the count and the disabled Send button show at once, for
        // example 0 selected with Send off.
        showSelection()
        loadContacts()

        return binding.root
    }

    private fun loadContacts() {
        // Tied to the view's lifecycle, so the load is cancelled along with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            val contacts = Bailiwick.instance.introductions.introducibleContacts(subject)
            // The adapter shares this selection. A false result from toggle is treated as the pick
            // being refused at the limit and shows the notice with MAX_OTHERS, and the count is
            // refreshed either way.
            binding.listContacts.adapter = IntroduceContactAdapter(contacts, selection) { contact ->
                if (!selection.toggle(contact.nodeId))
                    Toast.makeText(
                        context,
                        getString(R.string.introduce_limit, IntroducePayload.MAX_OTHERS),
                        Toast.LENGTH_SHORT
                    ).show()
                showSelection()
            }
            // The empty-state text shows only when the service returned no contacts.
            binding.txtNoContacts.visibility =
                if (contacts.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    internal fun showSelection() {
        binding.txtSelectedCount.text =
            getString(R.string.introduce_selected_count, selection.selected.size, IntroducePayload.MAX_OTHERS)
        // For example, with three picks and a send running the button stays disabled; with zero
        // picks it is disabled too.
        binding.btnSend.isEnabled = !selection.isEmpty && !sending
    }

    private fun send() {
        // Catches taps that arrive before the disabled button takes effect.
        if (sending || selection.isEmpty) return
        sending = true
        // Disables Send before the suspending call starts.
        showSelection()
        // Recipients and message are captured now, before the coroutine runs.
        val recipients = selection.selected
        val message = binding.txtMessage.text?.toString()?.trim().orEmpty()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                Bailiwick.instance.introductions.introduce(subject, recipients, message)
            } catch (e: CancellationException) {
                // Clears the flag and rethrows so cancellation still propagates; this catch must
                // stay above the generic one, because CancellationException is itself an Exception
                // and would otherwise be handled as a failure.
                sending = false
                throw e
            } catch (e: Exception) {
                // Only the exception type goes to the error log; the full
                // exception goes to the debug log.
                Log.e(
                    TAG,
                    "Failed to introduce ${subject.take(12)}… to ${recipients.size} contact(s): " +
                        e.javaClass.simpleName
                )
                Logs.d(TAG, "Failed to introduce ${subject.take(12)}… to ${recipients.size} contact(s)", e)
                // Re-enables Send so the user can retry with the same picks.
                sending = false
                showSelection()
                Toast.makeText(context, R.string.introduce_failed, Toast.LENGTH_LONG).show()
                // Skips the success toast and the navigation below.
                return@launch
            }
            Toast.makeText(context, R.string.introduce_sent, Toast.LENGTH_SHORT).show()
            // After success the flag stays set, so Send remains disabled until the screen is left.
            findNavController().popBackStack()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // putStringArrayList takes an ArrayList of strings, so the ids are stored as their values
        // and wrapped again in onCreate.
        outState.putStringArrayList(STATE_SELECTED, ArrayList(selection.selected.map { it.value }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, for example on the back stack, so the binding is
        // dropped here and a new one is inflated in onCreateView.
        _binding = null
    }
}
