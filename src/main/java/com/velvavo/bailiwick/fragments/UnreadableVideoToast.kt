package com.velvavo.bailiwick.fragments

import android.widget.Toast

import com.velvavo.bailiwick.R

import kotlin.jvm.internal.Ref

/** Tells the user how many selected videos couldn't be read. */
internal class UnreadableVideoToast(
    private val fragment: ContentFragment,
    private val unreadable: Ref.IntRef,
) {
    fun show() {
        // Returns without a toast when the fragment has no context.
        val ctx = fragment.context ?: return
        // The unreadable count fills the string resource's argument.
        Toast.makeText(ctx, ctx.getString(R.string.video_unreadable, unreadable.element), Toast.LENGTH_LONG).show()
    }
}
