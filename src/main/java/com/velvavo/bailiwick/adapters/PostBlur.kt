package com.velvavo.bailiwick.adapters

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.BlurReveals
import com.velvavo.bailiwick.util.TagBlur

/**
 * Per-row tap-to-reveal blur. Wraps the [BlurReveals] state machine in
 * the view mechanics: applying the current stage to a row's widgets, wiring
 * the reveal taps, and gating text links.
 */
class PostBlur {
    private val reveals = BlurReveals()
    private var blurred: Set<Long> = emptySet()

    /** Stage for [postId]: ALL for posts the current list doesn't blur. */
    fun stage(postId: Long, hasPhotos: Boolean?): BlurReveals.Stage =
        if (postId in blurred) reveals.shown(postId, hasPhotos) else BlurReveals.Stage.ALL

    /** Whether this post's photos are still blurred. */
    fun photosBlurred(postId: Long): Boolean =
        stage(postId, hasPhotos = true) != BlurReveals.Stage.ALL

    /** Render the current stage onto [row]'s widgets. */
    fun apply(row: Row, postId: Long, hasPhotos: Boolean?) {
        val stage = stage(postId, hasPhotos)
        val textBlurred = stage == BlurReveals.Stage.BLURRED
        // Photos stay blurred through the middle stage; only ALL clears them.
        val photoBlur = stage != BlurReveals.Stage.ALL

        TagBlur.blur(row.text, textBlurred)
        row.photos.forEach { TagBlur.blur(it, photoBlur) }
        row.notice.visibility = if (photoBlur) View.VISIBLE else View.GONE
        row.notice.setText(
            if (textBlurred) R.string.blur_tap_to_show
            else R.string.blur_tap_to_show_attachments,
        )

        // Captures this row, id and photo flag. Reveal re-checks the binding, so a listener left
        // on a recycled row does nothing.
        val tapReveal = { reveal(row, postId, hasPhotos) }
        row.notice.setOnClickListener { tapReveal() }
        if (textBlurred) {
            // While the text is blurred, links are inactive; tapping the
            // whole post reveals instead.
            setLinksActive(row.text, false)
            row.text.setOnClickListener { tapReveal() }
        } else {
            row.text.setOnClickListener(null)
            // Setting a click listener marks the view clickable, and clearing it does not undo
            // that, so this is reset by hand to stop revealed text consuming taps.
            row.text.isClickable = false
            // Links inside the text only activate once it's revealed.
            setLinksActive(row.text, true)
        }
    }

    /** Advance [row]'s post one reveal step, but only if it's currently bound
     *  to it, then re-apply the new stage. A no-op (e.g. after a rebind)
     *  leaves blur state and click handlers untouched. */
    fun reveal(row: Row, postId: Long, hasPhotos: Boolean?) {
        if (!row.shows(postId)) return
        reveals.advance(postId, hasPhotos, row.hasText)
        apply(row, postId, hasPhotos)
    }

    private fun setLinksActive(view: TextView, active: Boolean) {
        val text = view.text
        val hasLinks =
            text is Spanned && text.getSpans(0, text.length, ClickableSpan::class.java).isNotEmpty()
        // LinkMovementMethod is set only when clickable spans exist; null keeps links inert while
        // blurred.
        view.movementMethod = if (active && hasLinks) LinkMovementMethod.getInstance() else null
    }

    fun setBlurred(postIds: Set<Long>) {
        // Replaces the set whole; ids dropped from it render ALL, while their reveal progress
        // stays in reveals.
        blurred = postIds
    }

    /** Widgets for one row, plus the live binding check that keeps stale
     *  lambdas from mutating a recycled row. [hasText] feeds only the advance
     *  decision. */
    class Row(
        val text: TextView,
        val photos: List<View>,
        val notice: TextView,
        val hasText: Boolean = true,
        /** Live: the id the holder is currently bound to, or null. */
        private val boundPostId: () -> Long?,
    ) {
        fun shows(postId: Long): Boolean = boundPostId() == postId
    }
}
