/*
 * Pairs a source string with a TranscodePlan.Transcode plan, as one value.
 */
package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.models.TranscodePlan

/**
 * As a data class, jobs with equal source and plan compare equal.
 */
data class TranscodeJob(
	val source: String,
	val plan: TranscodePlan.Transcode,
)
