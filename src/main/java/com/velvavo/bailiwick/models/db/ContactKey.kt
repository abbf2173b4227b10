package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.storage.NodeId

/**
 * A symmetric key obtained for [circleId] from contact [nodeId]. Each
 * contact can have multiple ACTIVE keys (one per circle they've shared
 * with us) and RETIRED keys kept around for the rotation grace window:
 * a ciphertext arriving in the gap between a key rotation and our local
 * learning of it must still decrypt under the key it was sealed to.
 */
@Entity(tableName = "contact_key")
data class ContactKey(
    val nodeId: NodeId,
    val circleId: String,
    val keyB64: String,
    val receivedAt: Long = System.currentTimeMillis(),
    /** null = still active; non-null = retired at this unix-ms timestamp. */
    val retiredAt: Long? = null,
) {
    /**
     * Left at 0 for new rows: insert binds it through nullif(?, 0), so SQLite assigns a fresh id.
     * Reads set it after the constructor runs.
     */
    @PrimaryKey(autoGenerate = true) var id: Long = 0
}
