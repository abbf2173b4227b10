package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A key rotation still owed for a circle, recorded at [recordedAt].
 */
@Entity(tableName = "owed_rotation")
data class OwedRotation(
    val circleId: Long,
    val recordedAt: Long,
    @PrimaryKey(autoGenerate = true) var id: Long = 0
)
