/*
 * Collects a public name and an avatar, then creates the account off the main thread and moves on
 * to the feed. The avatar starts as a generated robot and is replaced through showAvatar, either
 * by the picker's buttons or by a face returned from the face creator. faceSpec is kept only while
 * the shown avatar is the one drawn from it. On sign-up the avatar is stored, the account is
 * created with a cipher built from the model's key pair, and a designed face is saved under the
 * new identity's key.
 */
package com.velvavo.bailiwick.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.ciphers.RsaWithAesEncryptor
import com.velvavo.bailiwick.databinding.FragmentNewUserBinding
import com.velvavo.bailiwick.faces.FaceRenderer
import com.velvavo.bailiwick.faces.FaceSpec
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.storage.FaceSpecStore
import com.velvavo.bailiwick.storage.SignUp
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.util.RobotAvatarGenerator
import com.velvavo.bailiwick.util.SignUpFormValidator
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sign-up: a public name and an avatar (a robot face, a designed face, a photo from the camera or the
 * gallery).
 */
class NewUserFragment : Fragment() {

    /**
     * Read on each use, so it needs the fragment to be attached to a BailiwickActivity, including
     * when createAccount runs on the IO dispatcher.
     */
    private val bwModel get() = (requireActivity() as BailiwickActivity).bwModel

    private var _binding: FragmentNewUserBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; code that may run outside that span, such
     * as showAvatar, goes through _binding instead.
     */
    private val binding get() = _binding!!

    /**
     * Kept in fields rather than in the view, so the chosen avatar survives the view being
     * destroyed and recreated while the fragment lives, for example around a visit to the face
     * creator.
     */
    private var avatar: Bitmap = RobotAvatarGenerator.generate()
    private val avatars = AvatarPicker(this, ::showAvatar)
    /** The face the avatar was drawn from, when it was designed in the face creator. */
    private var faceSpec: FaceSpec? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the fragment as lifecycle owner, so a result sent while the face creator
        // is on top is delivered once this fragment is started again. A result without a spec is
        // ignored.
        parentFragmentManager.setFragmentResultListener(FaceCreatorFragment.RESULT_KEY, this) { _, result ->
            val spec = FaceSpec.fromJson(result.getString(FaceCreatorFragment.ARG_SPEC) ?: return@setFragmentResultListener)
            // showAvatar clears faceSpec, so the spec must be set after it; in the other order the
            // designed face would be lost.
            showAvatar(FaceRenderer.render(spec))
            faceSpec = spec
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNewUserBinding.inflate(inflater, container, false)
        binding.imgPreview.setImageBitmap(avatar)
        avatars.bind(binding.btnGenerateAvatar, binding.btnCamera, binding.btnGallery)
        binding.btnDesignFace.setOnClickListener {
            // Passes the current spec as JSON, or null when the avatar was not designed in the
            // creator.
            findNavController().navigate(
                R.id.action_newUserFragment_to_faceCreatorFragment,
                bundleOf(FaceCreatorFragment.ARG_SPEC to faceSpec?.toJson())
            )
        }
        binding.newUserBtnGo.setOnClickListener { signUp() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun showAvatar(bitmap: Bitmap) {
        avatar = bitmap
        // An avatar set this way no longer matches any stored spec, so the spec is dropped; the
        // face creator listener sets it again afterwards.
        faceSpec = null
        _binding?.imgPreview?.setImageBitmap(bitmap)
    }

    private fun signUp() {
        val name = binding.newPublicName.text?.toString()?.trim().orEmpty()
        if (!SignUpFormValidator.validateDisplayName(name).isValid()) {
            binding.layoutPublicName.error = getString(R.string.public_name_required)
            return
        }
        binding.layoutPublicName.error = null
        // The overlay stays up on success because the fragment navigates away; only the failure
        // branch hides it.
        binding.overlayLoading.isVisible = true
        // Captured before launching, so a later change to the avatar or spec does not alter what
        // gets signed up.
        val bitmap = avatar
        val face = faceSpec
        viewLifecycleOwner.lifecycleScope.launch {
            val created = try {
                withContext(Dispatchers.IO) { createAccount(name, bitmap, face) }
                true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Sign-up failed: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Sign-up failed", e)
                false
            }
            if (created) {
                Toast.makeText(requireContext(), R.string.account_created, Toast.LENGTH_SHORT).show()
                GossipService.start(requireContext())
                findNavController().navigate(R.id.action_newUserFragment_to_contentFragment)
            } else {
                binding.overlayLoading.isVisible = false
                Toast.makeText(requireContext(), R.string.account_creation_failed, Toast.LENGTH_LONG).show()
            }
        }
    }

    private suspend fun createAccount(name: String, bitmap: Bitmap, face: FaceSpec?) {
        // The avatar is stored first because the account is created with its hash.
        val hash = AvatarPicker.store(bwModel, bitmap)
        val identity = SignUp.createAccount(
            bwModel.db,
            requireContext().filesDir.toPath(),
            RsaWithAesEncryptor(bwModel.keyring.privateKey, bwModel.keyring.publicKey),
            bwModel.network.getNodeId(),
            name,
            hash,
        )
        // Kept under the identity's key so the face creator can reopen it from the profile.
        face?.let { FaceSpecStore(requireContext()).put(FaceSpecStore.keyFor(identity), it) }
    }

    private companion object {
        const val TAG = "NewUserFragment"
    }
}
