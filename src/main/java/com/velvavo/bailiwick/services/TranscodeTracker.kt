package com.velvavo.bailiwick.services

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The transcode lifecycle, owner-tagged.
 *
 * [begin] starts a job and stamps its owner ([TranscodeOwner.Composer] by default).
 * [handOver] moves a composer-owned running job to [TranscodeOwner.HandingOver];
 * from there [claim] promotes it to [TranscodeOwner.Pending] and [abandon] clears it.
 * All transitions are synchronized on this tracker.
 */
internal class TranscodeTracker() {
    private val _state = MutableStateFlow<TranscodeState>(TranscodeState.Idle)
    val state: StateFlow<TranscodeState> = _state.asStateFlow()

    private var runningJob: TranscodeJob? = null
    private var runningOutput: File? = null

    @Synchronized fun begin(job: TranscodeJob, owner: TranscodeOwner = TranscodeOwner.Composer): Boolean {
        // Only Idle starts a job. A Done or Failed result must be acknowledged first, and a job
        // that is handing over also blocks this.
        if (_state.value != TranscodeState.Idle) return false
        _state.value = TranscodeState.Running(percent = null, owner = owner)
        // Cleared so that owned() returns null, not the previous job's file, until writing() names
        // the new output.
        runningOutput = null
        runningJob = job
        return true
    }

    @Synchronized fun writing(output: File) {
        // Calls that arrive after cancel, complete or fail are ignored.
        if (_state.value is TranscodeState.Running) runningOutput = output
    }

    /**
     * The output file of the current job: the file being written while Running,
     * the finished output when Done, otherwise null.
     */
    @Synchronized fun owned(): File? {
        return when (val current = _state.value) {
            is TranscodeState.Running -> runningOutput
            is TranscodeState.Done -> current.output
            else -> null
        }
    }

    @Synchronized fun progress(percent: Int) {
        (_state.value as? TranscodeState.Running)?.let {
            // Out-of-range values are clamped, e.g. 140 becomes 100 and -3 becomes 0. The owner is
            // kept.
            _state.value = it.copy(percent = percent.coerceIn(0, 100))
        }
    }

    // Owner-preserving: the Done state keeps the owner of the running job.
    @Synchronized fun complete(output: File): Boolean {
        val running = _state.value as? TranscodeState.Running ?: return false
        _state.value = TranscodeState.Done(output = output, owner = running.owner)
        return true
    }

    // Owner-preserving: the Failed state keeps the owner of the running job.
    @Synchronized fun fail(reason: TranscodeFailure) {
        (_state.value as? TranscodeState.Running)?.let {
            _state.value = TranscodeState.Failed(reason = reason, owner = it.owner)
        }
    }

    // Owner-agnostic: returns the owner of the cancelled job, or null if nothing was running.
    @Synchronized fun cancel(): TranscodeOwner? {
        val running = _state.value as? TranscodeState.Running ?: return null
        // Goes straight to Idle with no acknowledge step, so a new begin can follow at once.
        _state.value = TranscodeState.Idle
        return running.owner
    }

    @Synchronized fun acknowledge() {
        when (_state.value) {
            is TranscodeState.Done, is TranscodeState.Failed -> _state.value = TranscodeState.Idle
            else -> Unit
        }
    }

    /**
     * Composer finishing while a job runs: Running→HandingOver (owner tag only).
     * Returns the live job iff the composer owned it. No change for Done/Failed.
     */
    @Synchronized fun handOver(): TranscodeJob? {
        val running = _state.value as? TranscodeState.Running ?: return null
        // A job that is already handing over or pending returns null, so a second handOver changes
        // nothing.
        if (running.owner != TranscodeOwner.Composer) return null
        _state.value = running.copy(owner = TranscodeOwner.HandingOver)
        return runningJob
    }

    /** Adopt [id] for a HandingOver transfer by promoting the owner to
     * [TranscodeOwner.Pending]. TRUE only when a transfer was in progress and the
     * owner was changed. */
    @Synchronized fun claim(id: Long): Boolean {
        val current = _state.value
        // A job may finish before it is claimed, so Running, Done and Failed all qualify. Only the
        // owner changes.
        if (current.owner != TranscodeOwner.HandingOver) return false
        val pending = TranscodeOwner.Pending(id)
        _state.value = when (current) {
            is TranscodeState.Running -> current.copy(owner = pending)
            is TranscodeState.Done -> current.copy(owner = pending)
            is TranscodeState.Failed -> current.copy(owner = pending)
            TranscodeState.Idle -> return false
        }
        return true
    }

    /** Drop a transfer that is still in progress (owner == HandingOver) and go back
     * to Idle. Returns null and touches nothing otherwise. When the job had already
     * finished, returns its output so the caller can delete it. */
    @Synchronized fun abandon(): File? {
        val claim = _state.value
        if (claim.owner != TranscodeOwner.HandingOver) return null
        _state.value = TranscodeState.Idle
        // Only a finished job yields a file. A running or failed transfer returns null.
        return (claim as? TranscodeState.Done)?.output
    }
}
