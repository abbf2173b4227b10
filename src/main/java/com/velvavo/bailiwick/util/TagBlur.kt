package com.velvavo.bailiwick.util

import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.view.View
import android.widget.TextView
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.BlurReveals

/**
 * Blurs views whose content stays hidden until the user reveals it.
 */
object TagBlur {
    private const val BLUR_RADIUS = 30f

    /**
     * Turns the blur of [view] on or off and records the state in its tag.
     * Before Android 12 there is no blur effect, so the view is made
     * transparent instead.
     */
    fun blur(view: View, on: Boolean) {
        // The tag is written on every Android version, so anything reading R.id.blurred sees the
        // requested state however it is drawn.
        view.setTag(R.id.blurred, on)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            view.setRenderEffect(
                if (on) RenderEffect.createBlurEffect(BLUR_RADIUS, BLUR_RADIUS, Shader.TileMode.CLAMP) else null
            )
        } else {
            // Alpha 0 hides the view entirely rather than blurring it.
            view.alpha = if (on) 0.0f else 1.0f
        }
    }

    /**
     * The text of a post. It is blurred, with [notice] shown, while [blurred] is
     * set and the post is still at the blurred stage of [reveals]; a tap on the
     * text or the notice advances the reveal and binds the text again.
     */
    fun bindText(text: TextView, notice: View, reveals: BlurReveals, postId: Long, blurred: Boolean) {
        val hidden = blurred && reveals.stage(postId) == BlurReveals.Stage.BLURRED
        blur(text, hidden)
        notice.visibility = if (hidden) View.VISIBLE else View.GONE

        if (hidden) {
            val reveal = View.OnClickListener {
                reveals.advance(postId, false)
                // Rebinding reads the stage again, so the blur, the notice and the listeners
                // follow whatever state advance left.
                bindText(text, notice, reveals, postId, blurred)
            }
            notice.setOnClickListener(reveal)
            text.setOnClickListener(reveal)
        } else {
            text.setOnClickListener(null)
            // setOnClickListener(null) leaves the view clickable, so this stops a revealed text
            // from taking taps.
            text.isClickable = false
        }
    }
}
