package com.velvavo.bailiwick.models.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.storage.NodeId

// `id` lives in the body, so the generated equals/hashCode/toString/copy ignore it.
@Entity
data class PendingIntroduction(
    @ColumnInfo(name = "from_node_id")
    val fromNodeId: NodeId,
    // For "introduced" rows (`kind == INTRODUCED`) this is the *subject's* name,
    // not the introducer's, and may be blank. The introducer's display name
    // comes from `introducerNodeId` and `introducerName` below.
    val name: String,
    val msgId: String,
    val kind: String, // NEEDS_CONSENT, NEEDS_OUR_GRANT, or INTRODUCED
    val grantJson: String?,
    val receivedAt: Long = System.currentTimeMillis(),
    // Addresses the sender can be reached at.
    val addresses: List<String> = emptyList(),
    // Set only for `kind == INTRODUCED` rows: the peer who vouched for this
    // contact, as opposed to the immediate sender in `fromNodeId`.
    // `introducerName`, when non-blank, is that peer's name.
    val introducerNodeId: NodeId? = null,
    val introducerName: String? = null,
    // The sender's optional introductory note.
    val message: String? = null,
    // Set once the user has accepted this row.
    val acceptedAt: Long? = null,
) {
    /**
     * Because id is outside the constructor, copy() resets it to 0, and Room assigns a new id when
     * it is 0. Set id again before upserting a copy, or a new row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    /**
     * These strings are the values stored in the kind column, so changing one leaves existing rows
     * unmatched.
     */
    companion object {
        const val NEEDS_CONSENT   = "needs_consent"
        const val NEEDS_OUR_GRANT = "needs_our_grant"
        const val INTRODUCED      = "introduced"
    }

    val isIntroduction: Boolean get() = kind == INTRODUCED

    /** A display name for the request's subject: its name, or a short id when the name is blank. */
    val displayName: String
        get() = name.ifBlank { "${fromNodeId.take(12)}…" }

    /**
     * A display name for the introducer — the person who vouched for the
     * subject. Only set for `introduced` rows; null for everything else
     * and for an introduced row with neither introducer name nor id.
     */
    val introducerDisplayName: String?
        get() = if (isIntroduction) {
            // A blank name falls back to the id: the first 12 characters plus "…".
            introducerName?.takeIf { it.isNotBlank() } ?: introducerNodeId?.let { "${it.take(12)}…" }
        } else null
}
