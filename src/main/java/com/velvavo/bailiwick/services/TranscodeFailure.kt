package com.velvavo.bailiwick.services

/** Why a transcode could not be made. */
enum class TranscodeFailure {
	/** No hardware encoder was available. */
	NO_HARDWARE_ENCODER,

	/** The transcode failed. */
	FAILED,
}
