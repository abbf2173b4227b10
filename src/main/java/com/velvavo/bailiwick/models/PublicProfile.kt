package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.Identity

/**
 * A public identity needs both a name and an image. This is the shared "what is missing" rule.
 */
object PublicProfile {

    enum class Missing { NAME, IMAGE }

    /**
     * Which of the two is absent. Empty means the identity is complete.
     */
    fun missing(identity: Identity): Set<Missing> = buildSet {
        // A name of only whitespace counts as missing, the same as an empty one.
        if (identity.name.isBlank()) add(Missing.NAME)
        if (identity.profilePicHash == null) add(Missing.IMAGE)
    }
}
