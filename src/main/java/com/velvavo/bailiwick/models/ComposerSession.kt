package com.velvavo.bailiwick.models

/**
 * The composer's draft-switching state machine, with its invariants enforced in one place.
 *
 * The draft being shown lives outside (in the views and the VM) — [startEditing] and
 * [stopEditing] take what is shown and return what to load. The set-aside draft and the edit
 * cannot diverge, by construction: an edit always hides the set-aside draft.
 *
 * Photos and videos are dropped together, so [dropSent] takes them together.
 */
class ComposerSession<E, P, V> {
    /**
     * Non-null exactly while an edit is open; startEditing sets it and stopEditing clears it.
     */
    var editing: E? = null
        private set

    /** The edit's save is in flight — leaving the edit or attaching is refused until it ends. */
    var editSaving: Boolean = false
        private set

    fun editSaveEnded() { editSaving = false }

    val canAttach get() = !editSaving

    /** Same condition as [canAttach]; the name records what is being guarded. */
    val canLeaveEdit get() = !editSaving

    fun editSaveStarted() {
        // Saving only makes sense during an edit, so a save with no edit open fails at once.
        check(editing != null) { "no edit to save" }
        editSaving = true
    }

    /**
     * Open [post] for editing. [current] is the draft on screen now; a fresh edit sets it aside,
     * while switching from one edit to another discards it.
     */
    fun startEditing(
        post: E,
        current: ComposerDraft<P, V>,
        text: String,
        photos: List<P>,
        videos: List<V>,
    ): ComposerSwitch<P, V> {
        check(canLeaveEdit) { "the edit is being saved" }
        // A first edit sets the shown draft aside. Going from edit to edit discards the shown one,
        // so the draft set aside before the first edit is kept.
        val discarded = if (editing == null) {
            setAside = current
            null
        } else {
            current
        }
        editing = post
        // The edit's draft is built from the post's own text and media.
        return ComposerSwitch(ComposerDraft(text, "", photos, videos), discarded)
    }

    /**
     * Leave the edit already on screen. [current] is the edit's draft, which is discarded; the
     * set-aside draft (or an empty one) is shown again.
     */
    fun stopEditing(current: ComposerDraft<P, V>): ComposerSwitch<P, V> {
        check(canLeaveEdit) { "the edit is being saved" }
        // With nothing set aside, leaving an edit shows an empty draft.
        val shown = setAside ?: ComposerDraft.empty()
        editing = null
        // Cleared so the next fresh edit sets aside whatever is shown then.
        setAside = null
        return ComposerSwitch(shown, current)
    }

    /**
     * Forget what was just sent from the set-aside draft.
     *
     * A no-op when nothing is set aside.
     */
    fun dropSent(photos: List<P>, videos: List<V>) {
        // A local copy lets the nullable property be used without a null check after the early
        // return.
        val setAside = setAside ?: return
        this.setAside = setAside.copy(
            photos = setAside.photos - photos.toSet(),
            videos = setAside.videos - videos.toSet(),
        )
    }

    private var setAside: ComposerDraft<P, V>? = null
}
