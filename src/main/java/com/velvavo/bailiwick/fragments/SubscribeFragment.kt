/*
 * Issues a fresh introduction from the user's name and the node's addresses, serializes it to JSON
 * and encodes those bytes as a QR bitmap, all on the IO dispatcher. The share button stays
 * disabled until that bitmap exists; share then writes it out as a PNG and offers it through the
 * system chooser. A second button leads to scanning the other side's invitation.
 */
package com.velvavo.bailiwick.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.FragmentSubscribeBinding
import com.velvavo.bailiwick.qr.QREncoder
import com.velvavo.bailiwick.util.GsonProvider
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the user's signed introduction as a QR code, to be scanned or shared as an image. When
 * the other side accepts it, their key grant comes back as a pending introduction.
 */
class SubscribeFragment : BailiwickFragment() {

    private var _binding: FragmentSubscribeBinding? = null
    private val binding get() = _binding!!
    private var qr: Bitmap? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DataBindingUtil.inflate(inflater, R.layout.fragment_subscribe, container, false)
        // Disabled until the QR code is ready; if issuing or encoding fails, it stays disabled and
        // only a toast is shown.
        binding.btnRequest.isEnabled = false
        binding.btnRequest.setOnClickListener { share() }
        binding.btnScanTheirInvite.setOnClickListener {
            findNavController().navigate(R.id.action_subscribeFragment_to_acceptSubscriptionFragment)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val bitmap = try {
                withContext(Dispatchers.IO) {
                    val bw = Bailiwick.instance
                    val intro = bw.introductions.issueIntroduction(bwModel.network.me.name, bw.iroh.getNodeAddresses())
                    QREncoder().encode(GsonProvider.gson.toJson(intro).toByteArray())
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(requireContext(), R.string.introduction_failed, Toast.LENGTH_LONG).show()
                return@launch
            }
            // Kept in a field for share. The scope is cancelled with the view, so this code
            // resumes only while the binding still exists.
            qr = bitmap
            binding.imgQrCode.setImageBitmap(bitmap)
            binding.btnRequest.isEnabled = true
        }
        return binding.root
    }

    /** Shares the QR code as a PNG through the app's FileProvider. */
    private fun share() {
        val bitmap = qr ?: return
        val context = requireContext()
        // The same cache path is written on each share, so the previous image is overwritten; the
        // directory is created if missing.
        val file = File(context.cacheDir, "qr/invitation.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority must match the FileProvider declared for this package. The read grant flag
        // lets the chosen app open the uri.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND)
            .setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_invitation_subject))
            .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_invitation_text))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(send, getString(R.string.share_invitation_title)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
