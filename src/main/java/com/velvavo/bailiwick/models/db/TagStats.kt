/*
 * One tagStats or topTags row: a name and its post count.
 */
package com.velvavo.bailiwick.models.db

data class TagStats(
    val name: String,
    val postCount: Int,
)
