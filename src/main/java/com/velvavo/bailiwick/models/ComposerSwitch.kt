package com.velvavo.bailiwick.models

/**
 * What a [ComposerSession] method hands back: [shown] is the draft that is now on screen;
 * [discarded] is the draft that was torn down, if any.
 */
data class ComposerSwitch<P, V>(
    val shown: ComposerDraft<P, V>,
    val discarded: ComposerDraft<P, V>?,
) {
    /** Videos of the discarded draft that the shown draft does not also hold. */
    val discardedVideos: List<V>
        get() = discarded?.videos.orEmpty().filter { it !in shown.videos }
}
