package com.velvavo.bailiwick.settings

import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs
import java.lang.reflect.Type

object ContentFilters {

    private const val TAG = "ContentFilters"

    /** No factory defaults. */
    val DEFAULTS: List<ContentFilter> = emptyList()

    /**
     * Captures the generic element type that erasure would lose, so Gson builds ContentFilter
     * objects rather than maps.
     */
    private val LIST_TYPE: Type = object : TypeToken<List<ContentFilter>>() {}.type

    /** Every tag a bucket covers, normalized and without duplicates. */
    fun watchedTags(filters: List<ContentFilter>): List<String> =
            filters.flatMap { it.tags }.mapNotNull { Tag.normalize(it) }.distinct()

    /**
     * Splits the editor's tag field into the normalized tags the bucket stores.
     *
     * A typed `#foo` and a typed `foo` become one spelling through [Tag.normalize].
     * Blank segments and duplicates fall away.
     */
    fun parseTags(text: String): List<String> = text.split(',')
            .mapNotNull { Tag.normalize(it) }
            .distinct()

    /**
     * What is wrong with a bucket name the user typed, or null when it will do.
     *
     * A name is taken when another bucket has it, ignoring case and surrounding whitespace.
     */
    fun nameProblem(name: String, others: List<ContentFilter>): TagSets.NameProblem? = when {
        name.isBlank() -> TagSets.NameProblem.BLANK
        others.any { it.name.equals(name.trim(), ignoreCase = true) } -> TagSets.NameProblem.TAKEN
        else -> null
    }

    fun toJson(filters: List<ContentFilter>): String = GsonProvider.gson.toJson(filters, LIST_TYPE)

    /**
     * Reads the stored list back, falling back to [DEFAULTS] when there is none or it is no longer
     * the shape we wrote.
     */
    fun fromJson(json: String): List<ContentFilter> {
        val parsed = try {
            // Elements are read as nullable so a null array entry is dropped below instead of
            // reaching callers.
            GsonProvider.gson.fromJson<List<ContentFilter?>?>(json, LIST_TYPE)
        } catch (e: JsonParseException) {
            Log.w(TAG, "Stored content filters are unreadable, using the defaults: ${e.javaClass.simpleName}")
            // The warning names only the exception class; the full exception goes to Logs.d.
            Logs.d(TAG, "Stored content filters are unreadable, using the defaults", e)
            return DEFAULTS
        }
        // Gson returns null rather than throwing for empty input or a JSON null.
        if (parsed == null) {
            Log.w(TAG, "Stored content filters are empty JSON, using the defaults")
            return DEFAULTS
        }
        // Gson allocates without running constructors, so a foreign value can hand us a null
        // name, kind, or tag list this class does not declare nullable. Doing the narrowing
        // here, rather than at each call site, means anything downstream can rely on the types
        // instead of re-checking them.
        return parsed.mapNotNull { filter ->
            filter?.takeIf { it.name != null && it.kind != null }
                    ?.let { it.copy(tags = it.tags.orEmpty().filterNotNull()) }
        }
    }

    /**
     * The kinds to hide for a post carrying [tagNames], given the stored [filters] and the state of
     * each bucket's [overrideFor] override.
     *
     * Only a post naming a watched tag needs hiding, so an unrelated post costs no override lookup.
     * Otherwise every bucket the post names contributes its kind, minus any whose override is
     * [OverrideAction.SHOW].
     */
    fun filteredKinds(
            tagNames: Collection<String>,
            filters: List<ContentFilter>,
            overrideFor: (String) -> OverrideAction? = { null }
    ): Set<AttachmentKind> {
        // With no tags or no buckets nothing can match, and overrideFor is never called.
        if (tagNames.isEmpty() || filters.isEmpty()) return emptySet()

        // Stored tags are normalized again in the filter below, since fromJson does not normalize
        // them; tags that normalize to null never match.
        val posted = tagNames.mapNotNull { Tag.normalize(it) }.toHashSet()
        return filters
                .asSequence()
                .filter { bucket -> bucket.tags.any { Tag.normalize(it) in posted } }
                .filter { bucket -> overrideFor(bucket.name) != OverrideAction.SHOW }
                .mapTo(HashSet()) { it.kind }
    }
}
