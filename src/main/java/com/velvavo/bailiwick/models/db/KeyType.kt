/*
 * Kinds of stored key. Each constant's name is the text saved in the database.
 */
package com.velvavo.bailiwick.models.db

enum class KeyType {
    Private,

    Secret,

    Public
}
