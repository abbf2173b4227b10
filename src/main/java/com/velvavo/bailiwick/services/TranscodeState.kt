package com.velvavo.bailiwick.services

import java.io.File

/**
 * owner is null only for Idle; every other state defaults to Composer.
 */
sealed interface TranscodeState {

	/** Who the job belongs to, or null when there is none. */
	val owner: TranscodeOwner?
		get() = null

	object Idle : TranscodeState

	/**
	 * [percent] done, or null while it is not known.
	 */
	data class Running(
		val percent: Int?,
		override val owner: TranscodeOwner = TranscodeOwner.Composer,
	) : TranscodeState

	data class Done(val output: File, override val owner: TranscodeOwner = TranscodeOwner.Composer) : TranscodeState

	/** Carries the job's owner, like [Done]. */
	data class Failed(val reason: TranscodeFailure, override val owner: TranscodeOwner = TranscodeOwner.Composer) : TranscodeState
}
