package com.velvavo.bailiwick.storage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.velvavo.bailiwick.faces.FaceSpec
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.util.PrefEntry
import com.velvavo.bailiwick.util.PrefsSnapshot
import com.velvavo.bailiwick.util.RobotFaces

/**
 * Persists [FaceSpec]s by key (for identities, the avatar seed), plus the
 * user's saved faces library. Everything is kept locally in [SharedPreferences].
 */
class FaceSpecStore(context: Context) {

  /**
   * Per-key specs and the saved list share this file, so keys given to put must differ from
   * SAVED_KEY.
   */
  private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

  fun get(key: String): FaceSpec? {
    val json = prefs.getString(key, null) ?: return null
    // A stored value that fails to parse reads as null rather than throwing.
    return runCatching { FaceSpec.fromJson(json) }.getOrNull()
  }

  fun put(key: String, spec: FaceSpec) {
    prefs.edit().putString(key, spec.toJson()).apply()
  }

  fun remove(key: String) {
    prefs.edit().remove(key).apply()
  }

  fun savedFaces(): List<FaceSpec> {
    val json = prefs.getString(SAVED_KEY, null) ?: return emptyList()
    return runCatching {
      // Elements that fail to parse are dropped one by one. If the value is not a JSON array at
      // all, the result is empty.
      JsonParser.parseString(json).asJsonArray.mapNotNull { element ->
        runCatching { gson.fromJson(element, FaceSpec::class.java) }.getOrNull()
      }
    }.getOrDefault(emptyList())
  }

  /** Saves [spec], moving it to the front (equal specs collapse). */
  fun addSavedFace(spec: FaceSpec) {
    // The new spec goes first and equal copies are removed. writeSaved keeps 30, so the oldest
    // entries at the end drop off.
    val updated = listOf(spec) + savedFaces().filter { it != spec }
    writeSaved(updated)
  }

  fun removeSavedFace(spec: FaceSpec) {
    writeSaved(savedFaces().filterNot { it == spec })
  }

  fun snapshot(): List<PrefEntry> = PrefsSnapshot.of(prefs)
  fun restore(entries: List<PrefEntry>) = PrefsSnapshot.restore(prefs, entries)

  companion object {
    /** Key for an identity: the saved spec travels with the identity's avatar seed. */
    fun keyFor(identity: Identity): String = RobotFaces.seedFor(identity)

    private const val PREFS_NAME = "face_specs"
    private const val SAVED_KEY = "saved_faces"
    private const val MAX_SAVED = 30
    private val gson = Gson()
  }

  /** Writes at most [MAX_SAVED] faces to the saved library. */
  private fun writeSaved(faces: List<FaceSpec>) {
    val array = JsonArray()
    faces.take(MAX_SAVED).forEach { array.add(gson.toJsonTree(it)) }
    // apply updates the in-memory prefs at once and writes to disk in the background.
    prefs.edit().putString(SAVED_KEY, array.toString()).apply()
  }
}
