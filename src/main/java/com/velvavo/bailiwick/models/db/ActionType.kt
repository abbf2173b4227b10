package com.velvavo.bailiwick.models.db

/**
 * Stored by name, so renaming a constant breaks rows already saved.
 */
enum class ActionType {
    // Delete a blob
    Delete,
    // Key update
    UpdateKey,
    // Introduction of a node
    Introduce,
}
