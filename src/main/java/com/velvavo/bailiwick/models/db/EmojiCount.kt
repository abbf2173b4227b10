package com.velvavo.bailiwick.models.db

/** Aggregate row: an emoji and how many times it occurs. */
data class EmojiCount(val emoji: String, val count: Int)
