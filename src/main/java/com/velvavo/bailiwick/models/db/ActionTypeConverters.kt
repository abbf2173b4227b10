/*
 * Stores ActionType as its enum name; reading back an unknown name makes valueOf throw
 * IllegalArgumentException.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.TypeConverter

class ActionTypeConverters {
    @TypeConverter
    fun fromActionType(value: ActionType): String {
        return value.name
    }

    @TypeConverter
    fun toActionType(value: String): ActionType {
        return ActionType.valueOf(value)
    }
}
