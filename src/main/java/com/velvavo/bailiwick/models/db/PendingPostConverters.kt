/*
 * Room type converters that store a PendingPost's file list as one JSON string through the shared
 * Gson instance. The TypeToken keeps the List<PostFile> element type for reading back.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.velvavo.bailiwick.util.GsonProvider
import java.lang.reflect.Type

class PendingPostConverters {
    private val type: Type = object : TypeToken<List<PostFile>>() {}.type

    @TypeConverter fun fromFiles(files: List<PostFile>): String = GsonProvider.gson.toJson(files, type)

    @TypeConverter fun toFiles(json: String): List<PostFile> = GsonProvider.gson.fromJson(json, type)
}
