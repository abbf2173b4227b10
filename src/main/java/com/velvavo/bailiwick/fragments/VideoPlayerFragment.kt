/*
 * Plays a video held in the app's blob cache, identified by a hash passed in the fragment
 * arguments. Each onStart launches a coroutine that opens the blob through VideoPlaybackFile on
 * the IO dispatcher, then builds an ExoPlayer, seeks to the remembered position and starts
 * playback. onStop cancels that load, releases the player and closes what was opened. The position
 * moves from the player into resumePositionMs on release, and through the saved-state bundle when
 * the fragment is recreated. A missing blob or a player error shows a message instead of the
 * video.
 */
package com.velvavo.bailiwick.fragments

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.navigation.fragment.findNavController
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.util.VideoPlaybackError
import com.velvavo.bailiwick.util.VideoPlaybackFile
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoPlayerFragment : Fragment() {

    companion object {
        const val ARG_VIDEO_HASH = "video_hash"
        private const val STATE_POSITION = "position_ms"
        private const val TAG = "VideoPlayerFragment"

        /**
         * Builds the arguments that hash reads back, storing the hash as its string value.
         */
        fun newBundle(videoHash: BlobHash): Bundle {
            return Bundle().apply {
                putString(ARG_VIDEO_HASH, videoHash.value)
            }
        }
    }

    /**
     * Lazy, so the arguments are read on first use; the !! throws if the fragment was created
     * without ARG_VIDEO_HASH.
     */
    private val hash: BlobHash by lazy {
        BlobHash(requireArguments().getString(ARG_VIDEO_HASH)!!)
    }

    private lateinit var playback: VideoPlaybackFile

    private var player: ExoPlayer? = null
    private var playerView: PlayerView? = null
    private var txtError: TextView? = null
    private var loadJob: Job? = null
    /**
     * Position in milliseconds to seek to on the next start; releasePlayer updates it and onCreate
     * restores it.
     */
    private var resumePositionMs: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playback = VideoPlaybackFile(VideoPlaybackFile.dirIn(requireContext().cacheDir))
        // Yields 0 both on a fresh start and when the bundle lacks the key.
        resumePositionMs = savedInstanceState?.getLong(STATE_POSITION) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_video_player, container, false)
        // The flag from the fullscreen button goes straight to setSystemBarsHidden, so the bars
        // hide on entering fullscreen and show on leaving it.
        playerView = view.findViewById<PlayerView>(R.id.player_view)!!.apply {
            setFullscreenButtonClickListener { isFullscreen ->
                setSystemBarsHidden(isFullscreen)
            }
        }
        txtError = view.findViewById(R.id.txt_video_error)
        view.findViewById<View>(R.id.btn_close)!!.setOnClickListener {
            findNavController().popBackStack()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        txtError?.visibility = View.GONE
        // Runs in the view lifecycle scope, so destroying the view also cancels the load.
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            // Set inside the IO block, so a cancellation that lands after open but before the
            // block returns can still close the file.
            var opened: File? = null
            try {
                val file = withContext(Dispatchers.IO) {
                    // A library that is not initialized ends in the same unavailable message as a
                    // blob missing from the cache.
                    if (!Bailiwick.isInitialized()) return@withContext null
                    playback.open(BlobCache(Bailiwick.getInstance().cacheDir), hash).also { opened = it }
                }
                val playable = file ?: run {
                    Log.w(TAG, "Video $hash is not in the blob cache")
                    showError(R.string.video_unavailable)
                    return@launch
                }
                val viewPlayer = ExoPlayer.Builder(requireContext()).build().apply {
                    addListener(object : Player.Listener {
                        override fun onPlayerError(error: PlaybackException) {
                            onPlaybackFailed(error)
                        }
                    })
                }
                playerView?.player = viewPlayer
                viewPlayer.setMediaItem(MediaItem.fromUri(Uri.fromFile(playable)))
                // Seeking before prepare makes playback begin at the resume point; with
                // resumePositionMs at 42000 it starts 42 seconds in.
                viewPlayer.seekTo(resumePositionMs)
                viewPlayer.playWhenReady = true
                viewPlayer.prepare()
                // Assigned only once setup is done; until then onSaveInstanceState falls back to
                // resumePositionMs.
                player = viewPlayer
            } catch (error: CancellationException) {
                opened?.let { playback.close(it) }
                throw error
            }
        }
    }

    override fun onStop() {
        // A load still running closes its own file when cancelled.
        val wasActive = loadJob?.isActive == true
        loadJob?.cancel()
        loadJob = null
        releasePlayer()
        // After a finished load, no other path closes the file, so it is closed here.
        if (!wasActive) playback.close()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A live player's position wins over the stored one.
        outState.putLong(STATE_POSITION, player?.currentPosition ?: resumePositionMs)
    }

    override fun onDestroyView() {
        releasePlayer()
        playerView = null
        txtError = null
        setSystemBarsHidden(false)
        super.onDestroyView()
    }

    /**
     * Releasing here stores the failing position, so a later start seeks back to it.
     */
    private fun onPlaybackFailed(error: PlaybackException) {
        val code = error.errorCodeName
        Log.w(TAG, "Video $hash cannot be played: $code")
        Logs.d(TAG, "Video $hash cannot be played", error)
        releasePlayer()
        showError(VideoPlaybackError.messageFor(error.errorCode))
    }

    private fun showError(messageRes: Int) {
        txtError?.setText(messageRes)
        txtError?.visibility = View.VISIBLE
    }

    private fun releasePlayer() {
        player?.let {
            // Read before release, since a released player no longer reports a usable position.
            resumePositionMs = it.currentPosition
            playerView?.player = null
            it.release()
        }
        player = null
    }

    private fun setSystemBarsHidden(hidden: Boolean) {
        // Does nothing when the fragment is not attached to an activity.
        val window = activity?.window ?: return
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        if (hidden) {
            // While hidden, a swipe brings the bars back briefly.
            controller.systemBarsBehavior = WindowInsetsControllerCompat
                .BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars())
        }
    }
}
