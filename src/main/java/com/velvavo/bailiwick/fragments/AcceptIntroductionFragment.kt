/*
 * A fragment that turns scanned or picked QR text into an introduction decision, asks the user to
 * confirm it, and then sends the accept or re-grant through the shared Bailiwick instance. The
 * camera scanner, the image picker and the test hook each yield a raw string that reaches
 * processIntroduction on the view lifecycle scope. Heavy work moves to Default or IO, and UI
 * updates come back on the main thread. The view binding is shared state that onDestroyView
 * clears, so code that resumes after a suspension checks _binding before touching the screen.
 */
package com.velvavo.bailiwick.fragments

import android.app.AlertDialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.google.zxing.integration.android.IntentIntegrator
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.InitState
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.DialogIntroductionPreviewBinding
import com.velvavo.bailiwick.databinding.FragmentAcceptSubscriptionBinding
import com.velvavo.bailiwick.models.Introduction
import com.velvavo.bailiwick.qr.QREncoder
import com.velvavo.bailiwick.storage.keys.IntroductionManager
import com.velvavo.bailiwick.storage.publicchannel.PreviewPost
import com.velvavo.bailiwick.storage.publicchannel.PublicPreviewFetcher
import com.velvavo.bailiwick.testing.TestIntroductionReceiver
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.util.RobotFaces
import com.velvavo.bailiwick.workers.FollowManager
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * Screen for accepting an introduction.
 *
 * Introductions arrive from a QR scan ([scanQrCode]), a picked image decoded as a
 * QR code ([getScannableImage]) or a pending test introduction from
 * [TestIntroductionReceiver.consumePendingTestIntroduction].
 *
 * All paths funnel through [processIntroduction], which inspects the
 * introduction via [com.velvavo.bailiwick.storage.keys.IntroductionManager.inspect]
 * and shows the appropriate UI feedback (toast for
 * [com.velvavo.bailiwick.storage.keys.IntroductionManager.ScanResult.Invalid] /
 * [com.velvavo.bailiwick.storage.keys.IntroductionManager.ScanResult.Self], confirmation
 * dialog for
 * [com.velvavo.bailiwick.storage.keys.IntroductionManager.ScanResult.Ok] introductions
 * before calling [com.velvavo.bailiwick.storage.keys.IntroductionManager.accept], a
 * re-grant dialog for
 * [com.velvavo.bailiwick.storage.keys.IntroductionManager.ScanResult.AlreadyConnected]
 * introductions before calling [com.velvavo.bailiwick.storage.keys.IntroductionManager.regrant],
 * and a toast for [com.velvavo.bailiwick.storage.keys.IntroductionManager.ScanResult.NeedsUpdate]).
 */
class AcceptIntroductionFragment : BailiwickFragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView; null outside that window.
     */
    private var _binding: FragmentAcceptSubscriptionBinding? = null
    /**
     * Throws if read after onDestroyView, so suspended code must test _binding first rather than
     * use this getter.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because onCreateView returns the root and the fragment manager
        // attaches it.
        _binding = DataBindingUtil.inflate(inflater, R.layout.fragment_accept_subscription, container, false)

        binding.btnScan.setOnClickListener {
            // Limits the scanner to QR codes, uses camera id 0, beeps on a hit and asks for the
            // barcode image; the result comes back through scanQrCode.
            val integrator = IntentIntegrator.forSupportFragment(this)
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
            integrator.setPrompt(getString(R.string.scan_prompt))
            integrator.setCameraId(0)
            integrator.setBeepEnabled(true)
            integrator.setBarcodeImageEnabled(true)
            scanQrCode.launch(integrator.createScanIntent())
        }

        binding.btnImages.setOnClickListener {
            // The MIME filter lets the picker offer any image type; the chosen Uri arrives in
            // getScannableImage.
            getScannableImage.launch("image/*")
        }
        binding.btnDone.setOnClickListener {
            view?.findNavController()?.navigate(R.id.action_acceptSubscriptionFragment_to_contentFragment)
        }

        // Every new view starts with the input buttons shown; showScanMode is called only here, so
        // after a status is shown the buttons return only when the view is recreated.
        showScanMode()

        // Test-only hook: once initialization is ready, process a pending
        // injected introduction, if any.
        viewLifecycleOwner.lifecycleScope.launch {
            // Without a BailiwickActivity host the test hook is skipped; first suspends until some
            // emitted state is Ready and then stops collecting.
            val activity = activity as? BailiwickActivity ?: return@launch
            activity.initState.first { it is InitState.Ready }
            TestIntroductionReceiver.consumePendingTestIntroduction()?.let {
                Logs.d(TAG, "Processing injected test introduction")
                processIntroduction(it)
            }
        }

        return binding.root
    }

    /**
     * Scan mode and status mode are mutually exclusive: each function shows one layout and hides
     * the other.
     */
    private fun showScanMode() {
        binding.layoutButtons.visibility = View.VISIBLE
        binding.layoutStatus.visibility = View.GONE
    }

    /**
     * Used only after a successful accept or re-grant, replacing the buttons with the given
     * message.
     */
    private fun showStatus(message: String) {
        binding.layoutButtons.visibility = View.GONE
        binding.layoutStatus.visibility = View.VISIBLE
        binding.txtStatus.text = message
    }

    /**
     * Receive the media chosen by the user
     */
    private val getScannableImage = registerForActivityResult(ActivityResultContracts.GetContent()) {
        // A null Uri means the user left the picker without choosing; this returns with no
        // feedback.
        val uri = it ?: return@registerForActivityResult
        val context = context ?: return@registerForActivityResult
        // A Uri that cannot be opened also ends silently, unlike a decode failure, which shows the
        // invalid toast.
        val stream = try { context.contentResolver.openInputStream(uri) } catch (e: FileNotFoundException) { null }
            ?: return@registerForActivityResult
        viewLifecycleOwner.lifecycleScope.launch {
            // QR decoding of a bitmap is CPU work, so it runs on Default; Kotlin's
            // String(ByteArray) reads the bytes as UTF-8.
            val raw: String? = withContext(Dispatchers.Default) {
                try {
                    val qr = QREncoder().decode(stream)
                    String(qr)
                } catch (fe: Exception) {
                    // zxing's ReaderException, a text that isn't Base64, or a file that isn't a picture
                    Log.e(TAG, "Error decoding barcode: ${fe.javaClass.simpleName}")
                    Logs.d(TAG, "Error decoding barcode", fe)
                    null
                }
            }
            // A decode failure gets the same invalid toast that inspect would produce for a
            // malformed introduction.
            if (raw == null) {
                toast(getString(R.string.introduction_invalid))
            } else {
                processIntroduction(raw)
            }
        }
    }

    private val scanQrCode = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val intentResult = IntentIntegrator.parseActivityResult(it.resultCode, it.data)
        if (intentResult != null) {
            // Null contents means the scanner returned without a code, which is reported as a
            // cancellation.
            if (intentResult.contents == null) {
                toast("Cancelled")
            } else {
                // Unlike the image path, a camera scan waits for the Ready state before
                // processing; without a BailiwickActivity host the scan is dropped.
                viewLifecycleOwner.lifecycleScope.launch {
                    // Wait until initialization is ready before processing.
                    val activity = activity as? BailiwickActivity ?: return@launch
                    activity.initState.first { s -> s is InitState.Ready }
                    processIntroduction(intentResult.contents)
                }
            }
        }
    }

    /**
     * Inspects a raw introduction from any input path and takes the matching action.
     */
    private suspend fun processIntroduction(raw: String) {
        val intro = Bailiwick.instance.introductions
        // Invalid, Self and NeedsUpdate are matched as single objects; AlreadyConnected and Ok are
        // type checks whose smart cast exposes the parsed introduction.
        when (val result = intro.inspect(raw)) {
            IntroductionManager.ScanResult.Invalid -> toast(getString(R.string.introduction_invalid))
            IntroductionManager.ScanResult.Self -> toast(getString(R.string.introduction_self))
            IntroductionManager.ScanResult.NeedsUpdate ->
                toast(getString(R.string.introduction_needs_update))
            is IntroductionManager.ScanResult.AlreadyConnected ->
                confirmRegrant(result.introduction)
            is IntroductionManager.ScanResult.Ok ->
                confirmAndAccept(result.introduction)
        }
    }

    /**
     * Asks the user to confirm before accepting the introduction.
     *
     * A public preview of the introduced peer is loaded into the dialog alongside.
     */
    private fun confirmAndAccept(intro: Introduction) {
        // A detached fragment has no context, so no dialog is shown and the introduction is
        // dropped.
        val context = context ?: return
        val view = DialogIntroductionPreviewBinding.inflate(layoutInflater)
        // take(12) shows at most the first 12 characters of the node id, or the whole id if it is
        // shorter.
        view.txtConsent.text = getString(
            R.string.introduction_confirm_message,
            intro.name,
            intro.nodeId.take(12)
        )
        // The negative button has no listener and only dismisses; nothing is sent unless Allow is
        // pressed.
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.introduction_confirm_title, intro.name))
            .setView(view.root)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.allow) { _, _ ->
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        // The accept call runs on IO; showStatus runs only if it returns, while
                        // any exception ends in the failure toast.
                        withContext(Dispatchers.IO) {
                            Bailiwick.instance.introductions.accept(intro)
                        }
                        showStatus(getString(R.string.introduction_sent, intro.name))
                    } catch (ex: Exception) {
                        // Logs identify the introduction by at most the first 8 characters of
                        // msgId.
                        Log.e(TAG, "Failed to accept introduction ${intro.msgId.take(8)}: ${ex.javaClass.simpleName}")
                        Logs.d(TAG, "Failed to accept introduction ${intro.msgId.take(8)}", ex)
                        toast(getString(R.string.introduction_failed))
                    }
                }
            }
            .show()
        // Starting the preview after show() opens the dialog at once; the preview binding is
        // filled in later as the fetch completes.
        viewLifecycleOwner.lifecycleScope.launch { showPublicPreview(intro, view) }
    }

    /**
     * Fills the preview panel of the confirm dialog with the peer's public
     * profile and posts, and offers to follow them.
     */
    private suspend fun showPublicPreview(
        intro: Introduction,
        view: DialogIntroductionPreviewBinding,
    ) {
        val bw = Bailiwick.instance
        val (preview, alreadyFollowing) = withContext(Dispatchers.IO) {
            // The first address starting with http becomes the relay and all others are direct;
            // with two http entries and one other, the second http entry is dropped and the other
            // is the single direct address.
            val relayUrl = intro.addresses.firstOrNull { it.startsWith("http") }
            val direct = intro.addresses.filterNot { it.startsWith("http") }
            // Peer addresses are registered only when at least one exists, so the fetch can still
            // proceed with none.
            if (relayUrl != null || direct.isNotEmpty()) {
                bw.iroh.addPeerAddresses(intro.nodeId, relayUrl, direct)
            }
            // A null result means no public preview was obtained; the follow state is read in the
            // same IO block and paired with it.
            val fetched = PublicPreviewFetcher(bw.iroh, bw.publicProtocol::ask).fetch(intro.nodeId)
            fetched to bw.db.followDao().isFollowed(intro.nodeId)
        }
        // If the fragment view was destroyed during the fetch, the dialog is left untouched.
        if (_binding == null) return
        if (preview == null) {
            view.txtPreviewStatus.text =
                getString(R.string.public_preview_none)
            return
        }
        view.layoutIdentity.visibility = View.VISIBLE
        view.txtPublicName.text = preview.name
        // decodeByteArray returns null for bytes it cannot decode, so a broken picture falls back
        // to a generated face just like a missing one.
        val bitmap = preview.picture?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // Without a picture, generate an avatar; if the preview has no uid,
        // seed it from the node id and name.
        view.imgAvatar.setImageBitmap(
            bitmap ?: RobotFaces.generate(
                preview.uid ?: "${intro.nodeId}:${preview.name}"
            )
        )
        // With no posts the status line explains why; otherwise it is hidden and one view per post
        // is appended in list order.
        if (preview.posts.isEmpty()) {
            view.txtPreviewStatus.text =
                getString(R.string.public_preview_empty, preview.name)
        } else {
            view.txtPreviewStatus.visibility = View.GONE
            for (post in preview.posts) {
                view.containerPosts.addView(previewPostView(post))
            }
        }

        // An already-followed peer gets a disabled Following button instead of a click handler.
        if (alreadyFollowing) {
            showFollowing(view)
        } else {
            view.btnFollow.setOnClickListener {
                if (_binding == null) return@setOnClickListener
                // Disabling the button before the launch keeps repeated taps from starting a
                // second follow.
                view.btnFollow.isEnabled = false
                viewLifecycleOwner.lifecycleScope.launch {
                    FollowManager.of(requireContext(), bw).follow(
                        intro.nodeId,
                        preview.name,
                        preview.announcement,
                    )
                    // Runs only after follow returns normally; the button then shows Following and
                    // a toast confirms.
                    showFollowing(view)
                    toast(getString(R.string.followed, preview.name))
                }
            }
        }
    }

    /**
     * Disables the button as well as relabelling it, so this final state cannot start another
     * follow.
     */
    private fun showFollowing(view: DialogIntroductionPreviewBinding) {
        view.btnFollow.isEnabled = false
        view.btnFollow.text = getString(R.string.following)
    }

    /**
     * Builds a simple view for a single preview post.
     */
    private fun previewPostView(post: PreviewPost): View {
        val context = requireContext()
        // getRelativeTimeSpanString reads the timestamp as epoch milliseconds and phrases it
        // relative to now.
        val gap = resources.getDimensionPixelSize(R.dimen.spacing_sm)
        val stamp = DateUtils.getRelativeTimeSpanString(post.timestamp).toString()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, gap, 0, gap)
            addView(TextView(context).apply { text = post.text })
            addView(TextView(context).apply {
                // With zero attachments the caption is only the time; otherwise the formatted
                // string combines the time and the attachment count.
                text = if (post.attachments == 0) stamp else
                    getString(R.string.public_preview_attachments, stamp, post.attachments)
                setTextAppearance(R.style.TextAppearance_Bailiwick_Caption)
            })
        }
    }

    /**
     * Follows the accept flow without a preview: confirm, re-grant on IO, show status on success,
     * toast on any exception.
     */
    private fun confirmRegrant(intro: Introduction) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.introduction_already_connected, intro.name))
            .setMessage(getString(R.string.introduction_regrant_message, intro.name))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.introduction_regrant) { _, _ ->
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        withContext(Dispatchers.IO) {
                            Bailiwick.instance.introductions.regrant(intro)
                        }
                        showStatus(getString(R.string.introduction_sent, intro.name))
                    } catch (ex: Exception) {
                        Log.e(TAG, "Failed to re-send keys for introduction ${intro.msgId.take(8)}: ${ex.javaClass.simpleName}")
                        Logs.d(TAG, "Failed to re-send keys for introduction ${intro.msgId.take(8)}", ex)
                        toast(getString(R.string.introduction_failed))
                    }
                }
            }
            .show()
    }

    private fun toast(text: String) {
        // A detached fragment has no context, so the message is skipped rather than failing.
        context?.let { Toast.makeText(it, text, Toast.LENGTH_LONG).show() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the old view tree is not kept alive; suspended code checks this
        // before touching the screen.
        _binding = null
    }

    companion object { private const val TAG = "AcceptIntro" }
}
