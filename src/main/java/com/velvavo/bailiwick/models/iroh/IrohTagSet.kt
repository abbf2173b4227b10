/*
 * Holds a tag name, an action and a list of tag strings.
 */
package com.velvavo.bailiwick.models.iroh

data class IrohTagSet(
    val name: String?,
    val action: String?,
    val tags: List<String>?,
)
