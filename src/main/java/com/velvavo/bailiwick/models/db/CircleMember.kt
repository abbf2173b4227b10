package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@SuppressWarnings("Room")
@Entity
data class CircleMember(
    val circleId: Long,
    val userId: Long
) {
    /**
     * An id of 0 means unsaved. Insert turns 0 into NULL so SQLite assigns the rowid.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long= 0
}
