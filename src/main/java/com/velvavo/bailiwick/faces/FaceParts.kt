package com.velvavo.bailiwick.faces

/**
 * File-private alias for the background fill.
 */
private val BACKGROUND_FILL = Fill.BACKGROUND
