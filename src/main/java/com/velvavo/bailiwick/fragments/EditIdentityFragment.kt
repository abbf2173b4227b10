/*
 * Edits my own identity's name and avatar and exports a password-sealed backup of it. Data loaded
 * on IO fills the view, and the avatar picker, camera, gallery and face creator each hand a
 * bitmap, plus a face spec for designed faces, to `showAvatar`, which keeps it as pending state
 * until save. Save stores the face spec, then on IO updates and publishes the identity and the
 * manifest. Export runs in two steps around a document picker: the dialog checks the password and
 * holds it in `exportPassword`, and the picker callback either wipes it or seals and writes the
 * backup.
 */
package com.velvavo.bailiwick.fragments

import android.app.AlertDialog
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.FragmentEditIdentityBinding
import com.velvavo.bailiwick.faces.FaceRenderer
import com.velvavo.bailiwick.faces.FaceSpec
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.storage.FaceSpecStore
import com.velvavo.bailiwick.storage.IdentityBackup
import com.velvavo.bailiwick.util.AvatarLoader
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.util.RobotFaces
import com.velvavo.bailiwick.util.SignUpFormValidator
import com.velvavo.bailiwick.util.passwordField
import com.velvavo.bailiwick.util.takePassword
import com.velvavo.bailiwick.workers.ContentPublisher
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * My identity: its name and avatar (a robot face, a designed face, a photo), saved and published;
 * and the export of an identity backup under a password.
 */
class EditIdentityFragment : BailiwickFragment() {

    private var _binding: FragmentEditIdentityBinding? = null
    /**
     * Valid only between `onCreateView` and `onDestroyView`; code that runs after IO elsewhere
     * reads `_binding` instead.
     */
    private val binding get() = _binding!!

    /**
     * Null until the load finishes, so save and face design do nothing before that.
     */
    private var identity: Identity? = null

    /** The avatar picked on this screen, not yet saved; null keeps the current one. */
    private var avatar: Bitmap? = null

    /** The face designed on this screen, kept for the identity when it is saved. */
    private var face: FaceSpec? = null
    /**
     * Picked or generated images come without a spec, which clears any designed face.
     */
    private val avatars = AvatarPicker(this) { showAvatar(it, null) }

    /** The export password, held only while the user picks where the backup goes. */
    private var exportPassword: CharArray? = null

    /**
     * The callback gets a null uri when the user cancels; the field is cleared first, so one
     * password serves a single export.
     */
    private val exportTo = registerForActivityResult(ActivityResultContracts.CreateDocument("application/octet-stream")) { uri ->
        val password = exportPassword ?: return@registerForActivityResult
        exportPassword = null
        // Overwrites the characters so the password does not linger in memory.
        if (uri == null) password.fill(' ') else export(uri, password)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEditIdentityBinding.inflate(inflater, container, false)
        val filesDir = requireContext().filesDir.toPath()
        viewLifecycleOwner.lifecycleScope.launch {
            // My identity and its avatar, or a default one, are read off the main thread.
            val (me, shown) = withContext(Dispatchers.IO) {
                val me = bwModel.network.me
                me to AvatarLoader.loadAvatarOrDefault(me, filesDir)
            }
            // Back from the face creator, the name typed so far stays.
            if (identity == null) _binding?.txtIdentityName?.setText(me.name)
            identity = me
            // An avatar picked before the load finished stays shown; fragment fields outlive a
            // recreated view, such as on return from the face creator.
            if (avatar == null) _binding?.imgAvatar?.setImageBitmap(shown)
        }
        avatars.bind(binding.btnGenerateAvatar, binding.btnCamera, binding.btnGallery)
        binding.btnDesignFace.setOnClickListener { designFace() }
        // The face creator hands its face back through the fragment-result API.
        parentFragmentManager.setFragmentResultListener(FaceCreatorFragment.RESULT_KEY, viewLifecycleOwner) { _, result ->
            result.getString(FaceCreatorFragment.ARG_SPEC)?.let { FaceSpec.fromJson(it) }?.let { showAvatar(FaceRenderer.render(it), it) }
        }
        binding.btnSave.setOnClickListener { save() }
        binding.btnExportIdentity.setOnClickListener { askExportPassword() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The bitmap and the spec are always replaced together; the spec is non-null only for a
     * designed face.
     */
    private fun showAvatar(bitmap: Bitmap, spec: FaceSpec?) {
        avatar = bitmap
        face = spec
        _binding?.imgAvatar?.setImageBitmap(bitmap)
    }

    /** Opens the face creator on this identity's saved face, or on the face its seed gives. */
    private fun designFace() {
        // Passes the saved spec as JSON when there is one, otherwise the seed from
        // `RobotFaces.seedFor`.
        val me = identity ?: return
        val saved = FaceSpecStore(requireContext()).get(FaceSpecStore.keyFor(me))
        val args = if (saved != null) bundleOf(FaceCreatorFragment.ARG_SPEC to saved.toJson()) else bundleOf(FaceCreatorFragment.ARG_SEED to RobotFaces.seedFor(me))
        findNavController().navigate(R.id.action_editIdentityFragment_to_faceCreatorFragment, args)
    }

    private fun save() {
        val me = identity ?: return
        val name = binding.txtIdentityName.text?.toString()?.trim().orEmpty()
        // A name that fails validation shows one fixed message, whatever the reason.
        if (!SignUpFormValidator.validateDisplayName(name).isValid()) {
            binding.layoutIdentityName.error = getString(R.string.public_name_required)
            return
        }
        binding.layoutIdentityName.error = null
        // The button stays disabled while publishing, so the save cannot start twice.
        binding.btnSave.isEnabled = false
        binding.btnSave.setText(R.string.saving_changes)
        val bitmap = avatar
        // The face spec is stored on the main thread before publishing, so it stays stored even if
        // publishing fails.
        face?.let { FaceSpecStore(requireContext()).put(FaceSpecStore.keyFor(me), it) }
        viewLifecycleOwner.lifecycleScope.launch {
            val saved = try {
                withContext(Dispatchers.IO) { publish(me, name, bitmap) }
                true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Only the exception class goes to the error log; the full exception goes through
                // `Logs.d`.
                Log.e(TAG, "Saving the profile failed: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Saving the profile failed", e)
                false
            }
            if (saved) {
                Toast.makeText(requireContext(), R.string.profile_updated, Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
            } else {
                binding.btnSave.isEnabled = true
                binding.btnSave.setText(R.string.save_changes)
            }
        }
    }

    /** Stores the new name and avatar, publishes the identity, then the manifest that points at it. */
    private suspend fun publish(me: Identity, name: String, bitmap: Bitmap?) {
        // `me` is changed in place, so the fragment's identity carries the new name even if a
        // later step throws.
        me.name = name
        // The avatar hash changes only when a new picture was picked.
        if (bitmap != null) me.profilePicHash = AvatarPicker.store(bwModel, bitmap)
        bwModel.db.identityDao().update(me)
        val bw = Bailiwick.instance
        // The identity is published with the app's iroh node, database and identity signer, before
        // the manifest that refers to it.
        ContentPublisher(bw.iroh, bw.db, bw.identity.signer()).publishIdentity(me)
        GossipService.getInstance()?.publishManifest()
    }

    private fun askExportPassword() {
        val context = requireContext()
        // Two password fields, entry and confirmation, built from the same helper.
        val fields = listOf(R.string.export_password_hint, R.string.export_password_confirm).map { passwordField(context, it) }
        val form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            fields.forEach(::addView)
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.export_identity)
            .setView(form)
            .setPositiveButton(R.string.export_identity) { _, _ ->
                val (password, again) = fields.map { it.text.takePassword() }
                // A mismatch is reported before any strength check; "abc" against "abd" gives
                // `passwords_dont_match`.
                val problem = if (!password.contentEquals(again)) R.string.passwords_dont_match else IdentityBackup.passwordProblem(password)
                // The confirmation copy is wiped at once, whatever the outcome.
                again.fill(' ')
                if (problem != null) {
                    password.fill(' ')
                    Toast.makeText(context, problem, Toast.LENGTH_LONG).show()
                } else {
                    // Held until the document picker calls back, which wipes or consumes it.
                    exportPassword = password
                    exportTo.launch(BACKUP_FILE_NAME)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun export(uri: Uri, password: CharArray) {
        // The application context is used because the toast comes after IO.
        val context = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            val written = try {
                withContext(Dispatchers.IO) {
                    val contents = IdentityBackup.gather(context, Bailiwick.instance)
                    val bytes = IdentityBackup.seal(contents, password)
                    // `openOutputStream` can give null, and `checkNotNull` then throws, which
                    // counts as a failed export.
                    checkNotNull(context.contentResolver.openOutputStream(uri)).use { it.write(bytes) }
                }
                true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Export failed: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Export failed", e)
                false
            } finally {
                // The password is wiped on success, failure and cancellation alike.
                password.fill(' ')
            }
            if (written) Toast.makeText(context, R.string.export_success, Toast.LENGTH_SHORT).show()
            else Toast.makeText(context, R.string.export_failed, Toast.LENGTH_LONG).show()
        }
    }

    private companion object {
        const val TAG = "EditIdentityFragment"
        /**
         * The name suggested to the document picker.
         */
        const val BACKUP_FILE_NAME = "bailiwick-identity.backup"
    }
}
