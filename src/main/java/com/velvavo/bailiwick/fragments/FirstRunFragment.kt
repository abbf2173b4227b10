/*
 * Lets a new install either go on to sign-up or take its identity from a backup file. The key
 * button opens the document picker, and a picked file leads to a password prompt. A non-empty
 * password starts the restore on the IO dispatcher. The restore ends either in a toast that says
 * why it was refused or failed, or in a dialog that closes the task's activities and ends the
 * process, so the next start runs under the restored key.
 */
package com.velvavo.bailiwick.fragments

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.FragmentFirstRunBinding
import com.velvavo.bailiwick.storage.IdentityBackup
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.util.passwordField
import com.velvavo.bailiwick.util.takePassword
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The first screen of a new install: sign up, or use an existing key from an identity backup.
 */
class FirstRunFragment : Fragment() {

    /**
     * Registered as a field initializer because the AndroidX result API requires registration
     * before the fragment is created. A null uri, as when the picker is dismissed, ends the flow
     * without showing anything.
     */
    private val pickBackup = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let(::askPassword)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentFirstRunBinding.inflate(inflater, container, false)
        binding.btnSignUp.setOnClickListener {
            findNavController().navigate(R.id.action_firstRunFragment_to_newUserFragment)
        }
        // The filter allows every MIME type, so any document can be picked; its contents are only
        // checked when the backup is opened.
        binding.btnUseKey.setOnClickListener { pickBackup.launch(arrayOf("*/*")) }
        return binding.root
    }

    private fun askPassword(uri: Uri) {
        val field = passwordField(requireContext(), R.string.import_password_hint)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.import_identity)
            .setMessage(R.string.import_password_message)
            .setView(field)
            .setPositiveButton(R.string.import_identity) { _, _ ->
                val password = field.text.takePassword()
                // An empty password is refused with a toast, but the dialog still closes, so the
                // user must pick the file again to retry.
                if (password.isEmpty()) {
                    Toast.makeText(requireContext(), R.string.password_required, Toast.LENGTH_LONG).show()
                } else {
                    restore(uri, password)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * The application context is taken up front and used both for the restore and for the refusal
     * toast.
     */
    private fun restore(uri: Uri, password: CharArray) {
        val context = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            // refusal is null on success. Otherwise it is a string resource: the reason carried by
            // a Refused exception, or the invalid-backup message for any other failure, including
            // a null stream, where checkNotNull throws.
            val refusal = try {
                withContext(Dispatchers.IO) {
                    val bytes = checkNotNull(context.contentResolver.openInputStream(uri)).use { it.readBytes() }
                    val contents = IdentityBackup.open(bytes, password)
                    IdentityBackup.restore(context, Bailiwick.instance, contents)
                }
                null
            } catch (e: IdentityBackup.Refused) {
                e.reason
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Restore failed: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Restore failed", e)
                R.string.invalid_backup_file
            } finally {
                password.fill(' ')
            }
            if (refusal != null) {
                Toast.makeText(context, refusal, Toast.LENGTH_LONG).show()
                return@launch
            }
            // The node started under this install's own key; the restored one takes over on a new start.
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.import_success)
                .setMessage(R.string.import_restart_required)
                .setCancelable(false)
                .setPositiveButton(R.string.restart) { _, _ ->
                    requireActivity().finishAffinity()
                    // Ending the process after finishAffinity is what makes the next launch start
                    // fresh with the restored identity.
                    Process.killProcess(Process.myPid())
                }
                .show()
        }
    }

    private companion object {
        const val TAG = "FirstRunFragment"
    }
}
