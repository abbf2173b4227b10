/*
 * Room type converters that store byte arrays as Base64 text and string lists as one NUL-separated
 * string. Null maps to null both ways, and an instance must be handed to the database builder.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import java.util.Base64

@ProvidedTypeConverter
class CommonConverters {
    @TypeConverter
    fun fromByteArray(value: ByteArray?): String? {
        return value?.let { Base64.getEncoder().encodeToString(value) }
    }

    @TypeConverter
    fun toByteArray(value: String?): ByteArray? {
            return value?.let  {
                try {
                    Base64.getDecoder().decode(it)
                } catch(e: IllegalArgumentException) {
                    // Text that is not valid Base64 reads back as null instead of throwing.
                    null
                }
            }
    }

    @TypeConverter
    fun fromStringList(value: List<String>?): String? {
        return value?.joinToString("\u0000")
    }

    @TypeConverter
    fun toStringList(value: String?): List<String>? {
        // Empty elements are dropped, so ["a", "", "b"] reads back as ["a", "b"] and an empty list
        // reads back as empty.
        return value?.split("\u0000")?.filter { it.isNotEmpty() }
    }
}
