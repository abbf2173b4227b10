/*
 * Immutable value pairing a thread id and name with a percentage and minute count.
 */
package com.velvavo.bailiwick.services

data class StuckThread(
  val tid: Int,
  val name: String,
  val percent: Double,
  val minutes: Int,
)
