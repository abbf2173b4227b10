/*
 * Creates a circle from a form: the user's identities fill a spinner that ends with one extra "new
 * identity" entry, and the circle name is checked against existing names off the main thread. When
 * the name is valid, the circle is created, and a new identity with a generated avatar first if
 * that entry was chosen. The new circle id is then handed back to the previous navigation
 * destination. setupIdentityPicker fills the identities field in the background, and both the
 * click handler and the spinner listeners treat position identities.size as the new-identity
 * entry, so they depend on that field matching the spinner's labels.
 */
package com.velvavo.bailiwick.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.FragmentCreateCircleBinding
import com.velvavo.bailiwick.models.CircleNameValidator
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.util.RobotFaces
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateCircleFragment : BailiwickFragment() {
    /**
     * Holds the identities in spinner order; it stays empty until the loading coroutine in
     * setupIdentityPicker finishes.
     */
    private var identities: List<Identity> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding: FragmentCreateCircleBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_create_circle,
            container,
            false
        )

        setupIdentityPicker(binding)

        binding.btnCreateCircle.setOnClickListener {
            // Both inputs are trimmed and captured at click time, so later typing does not affect
            // this attempt.
            val name = binding.txtCircleName.text?.toString()?.trim().orEmpty()
            val newIdentityName = binding.txtIdentityName.text?.toString()?.trim().orEmpty()
            // The last spinner entry is the "new identity" option
            val createNewIdentity = binding.spnIdentity.selectedItemPosition == identities.size

            binding.layoutCircleName.error = null
            binding.layoutIdentityName.error = null
            // Disabling the button stops a second tap from starting a duplicate create while the
            // coroutine runs; each early return and the null-circle path turn it back on.
            binding.btnCreateCircle.isEnabled = false

            viewLifecycleOwner.lifecycleScope.launch {
                val problem = withContext(Dispatchers.IO) {
                    // All names are fetched on every click, so the check also sees circles created
                    // after the screen opened; null means the name is acceptable, otherwise
                    // circleNameError turns the Problem into a message.
                    CircleNameValidator.check(name, bwModel.db.circleDao().allNames())
                }
                if (problem != null) {
                    binding.layoutCircleName.error = getString(circleNameError(problem))
                    binding.btnCreateCircle.isEnabled = true
                    return@launch
                }
                // A name is required only for the new-identity entry, since an existing identity
                // already has one.
                if (createNewIdentity && newIdentityName.isEmpty()) {
                    binding.layoutIdentityName.error = getString(R.string.identity_name_required)
                    binding.btnCreateCircle.isEnabled = true
                    return@launch
                }

                val circle = withContext(Dispatchers.IO) {
                    // With two identities, positions 0 and 1 pick them and position 2 creates a
                    // new one.
                    val identity = if (createNewIdentity) {
                        createIdentity(newIdentityName)
                    } else {
                        // If no identity can be found, withContext yields null, and the else
                        // branch below only re-enables the button without showing a message.
                        identities.getOrNull(binding.spnIdentity.selectedItemPosition)
                            ?: bwModel.network.myIdentities.firstOrNull()
                            ?: return@withContext null
                    }
                    // also runs ensureCircleKey with the new circle's id before the circle is
                    // returned, so the key exists before the screen navigates away.
                    bwModel.network.createCircle(name, identity).also {
                        // The per-circle content key is created alongside the circle.
                        com.velvavo.bailiwick.Bailiwick.instance.circleKeys.ensureCircleKey(it.id)
                    }
                }
                if (circle != null) {
                    Toast.makeText(
                        context,
                        R.string.circle_created,
                        Toast.LENGTH_SHORT
                    ).show()
                    // The id is stored under RESULT_CIRCLE_ID on the previous entry before
                    // popping, so that screen can read it when it resumes; if there is no previous
                    // entry, nothing is stored.
                    findNavController().previousBackStackEntry?.savedStateHandle?.set(
                        RESULT_CIRCLE_ID,
                        circle.id
                    )
                    findNavController().popBackStack()
                } else {
                    binding.btnCreateCircle.isEnabled = true
                }
            }
        }

        return binding.root
    }

    private fun setupIdentityPicker(binding: FragmentCreateCircleBinding) {
        // Identities load on IO and the views are set up back on the main thread; the context
        // check skips setup when the fragment is no longer attached.
        viewLifecycleOwner.lifecycleScope.launch {
            identities = withContext(Dispatchers.IO) {
                bwModel.network.myIdentities
            }
            val currentContext = context ?: return@launch
            // The names are followed by one new-identity label, so that entry always sits at index
            // identities.size.
            val labels = identities.map { it.name } + getString(R.string.new_identity)
            binding.spnIdentity.adapter = ArrayAdapter(
                currentContext,
                android.R.layout.simple_spinner_dropdown_item,
                labels,
            )
            binding.spnIdentity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    // Only the last entry shows the name field and avatar preview; every other
                    // entry hides them.
                    val isNew = position == identities.size
                    binding.layoutIdentityName.visibility =
                        if (isNew) View.VISIBLE else View.GONE
                    binding.imgNewIdentityAvatar.visibility =
                        if (isNew) View.VISIBLE else View.GONE
                    if (isNew) previewNewIdentity(binding)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }
            binding.txtIdentityName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    // Typing redraws the preview only while the new-identity entry is selected.
                    if (binding.spnIdentity.selectedItemPosition == identities.size) {
                        previewNewIdentity(binding)
                    }
                }
            })
        }
    }

    /**
     * The preview uses the same seed as createIdentity, drawn at 128 instead of 512.
     */
    private fun previewNewIdentity(binding: FragmentCreateCircleBinding) {
        val name = binding.txtIdentityName.text?.toString()?.trim().orEmpty()
        binding.imgNewIdentityAvatar.setImageBitmap(
            RobotFaces.generate(newIdentitySeed(name), 128)
        )
    }

    /**
     * The seed joins the node id and the trimmed name with a colon, so the same name on another
     * node gives a different seed.
     */
    private fun newIdentitySeed(name: String) =
        "${bwModel.network.nodeId}:$name"

    /**
     * The avatar is drawn at 512, encoded as PNG, stored as a blob to obtain its hash, and saved
     * as a file under that hash; only then is the Identity row, which references the hash,
     * inserted. The caller runs this on Dispatchers.IO.
     */
    private suspend fun createIdentity(name: String): Identity {
        val bitmap = RobotFaces.generate(newIdentitySeed(name), 512)
        val outputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        val bytes = outputStream.toByteArray()
        val hash = bwModel.iroh.storeBlob(bytes)
        bwModel.network.storeFile(hash, ByteArrayInputStream(bytes))
        val identity = Identity(
            null,
            bwModel.network.nodeId,
            name,
            hash,
            Identity.newUid(),
        )
        // The new identity is built with id 0. The id returned by insert is written back so
        // callers get the persisted row.
        identity.id = bwModel.db.identityDao().insert(identity)
        return identity
    }

    companion object {
        const val RESULT_CIRCLE_ID = "circle_id"

        /**
         * An expression when without else must cover every Problem value, so a new value will not
         * compile until it is given a string here.
         */
        fun circleNameError(problem: CircleNameValidator.Problem): Int = when (problem) {
            CircleNameValidator.Problem.BLANK -> R.string.circle_name_required
            CircleNameValidator.Problem.TOO_LONG -> R.string.circle_name_too_long
            CircleNameValidator.Problem.RESERVED -> R.string.circle_name_reserved
            CircleNameValidator.Problem.DUPLICATE -> R.string.circle_name_duplicate
        }
    }
}
