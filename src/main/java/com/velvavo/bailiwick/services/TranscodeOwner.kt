package com.velvavo.bailiwick.services

/**
 * Who a transcode belongs to.
 */
sealed interface TranscodeOwner {

	/** The composer. The default owner. */
	object Composer : TranscodeOwner

	/** A pending entry, identified by [id]. */
	data class Pending(val id: Long) : TranscodeOwner

	/** Being handed over from one owner to another. */
	object HandingOver : TranscodeOwner
}
