package com.velvavo.bailiwick.settings

import android.util.Log
import com.google.gson.JsonParseException
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs

/**
 * Actions and tag sets the user keeps per circle and per contact. Action maps are keyed by
 * set name. A missing entry means nothing is set for that name.
 *
 * Circle scopes key on the circle id, contact scopes on the contact's [NodeId].
 */
data class TagSetOverrides(
    val circles: Map<Long, ScopeSettings> = emptyMap(),
    val contacts: Map<NodeId, ScopeSettings> = emptyMap()
) {
    /** The actions on circle [circleId]. */
    fun forCircle(circleId: Long): Map<String, OverrideAction> =
        circles[circleId]?.actions.orEmpty()

    /** The actions on the contact [nodeId]. */
    fun forContact(nodeId: NodeId): Map<String, OverrideAction> =
        contacts[nodeId]?.actions.orEmpty()

    /** Tag sets scoped to one circle. */
    fun circleSets(circleId: Long): List<TagSet> =
        circles[circleId]?.sets.orEmpty()

    /** Tag sets scoped to one contact. */
    fun contactSets(nodeId: NodeId): List<TagSet> =
        contacts[nodeId]?.sets.orEmpty()

    fun withCircle(circleId: Long, overrides: Map<String, OverrideAction>): TagSetOverrides =
        copy(circles = replaced(circles, circleId) { it.copy(actions = overrides) })

    fun withContact(nodeId: NodeId, overrides: Map<String, OverrideAction>): TagSetOverrides =
        copy(contacts = replaced(contacts, nodeId) { it.copy(actions = overrides) })

    fun withCircleSets(circleId: Long, sets: List<TagSet>): TagSetOverrides =
        copy(circles = replaced(circles, circleId) { it.copy(sets = sets) })

    fun withContactSets(nodeId: NodeId, sets: List<TagSet>): TagSetOverrides =
        copy(contacts = replaced(contacts, nodeId) { it.copy(sets = sets) })

    /**
     * Removing the scope drops its tag sets along with its actions.
     */
    fun withoutCircle(circleId: Long): TagSetOverrides =
        copy(circles = circles - circleId)

    /**
     * Re-key the circle scopes through [ids]. Circles missing from [ids] are dropped.
     */
    fun withCircleIds(ids: Map<Long, Long>): TagSetOverrides =
        copy(circles = circles.mapNotNull { (oldId, overrides) ->
            ids[oldId]?.let { newId -> newId to overrides }
        }.toMap())

    fun withoutContact(nodeId: NodeId): TagSetOverrides =
        copy(contacts = contacts - nodeId)

    /** Rename the set [from] to [to] across all scoped actions. */
    fun renameSet(from: String, to: String): TagSetOverrides {
        // Renaming a set to itself returns this instance without rebuilding any scope.
        if (from == to) return this
        return mapActions { it.renamed(from, to) }
    }

    /** Drop actions for sets not in [setNames]. */
    fun retainSets(setNames: Collection<String>): TagSetOverrides {
        // Converted to a set once so each key check in the filter is a hash lookup.
        val keep = setNames.toSet()
        return mapActions { actions -> actions.filterKeys { it in keep } }
    }

    /**
     * Resolve an action by set name for one author: the author's own contact actions first,
     * else the strictest among the actions of [circleIds]; null when nothing applies.
     */
    fun forAuthor(author: NodeId?, circleIds: Collection<Long>): (String) -> OverrideAction? {
        // A null author has no contact layer, so only circle actions can apply.
        val contact = author?.let { contacts[it]?.actions }.orEmpty()
        // Only non-empty circle layers count; with no actions anywhere the shared
        // NO_OVERRIDE resolver is returned.
        val inCircles = circleIds.mapNotNull { id ->
            circles[id]?.actions?.takeIf { it.isNotEmpty() }
        }
        // Returning the shared resolver avoids building a closure for the common case of an author
        // with no actions anywhere.
        if (contact.isEmpty() && inCircles.isEmpty()) return NO_OVERRIDE
        // A contact action wins outright, even over stricter circle actions. Otherwise the
        // greatest of the circle actions by OverrideAction's natural order is used, and null when
        // no layer names the set.
        return { name ->
            contact[name] ?: inCircles.mapNotNull { it[name] }.maxOrNull()
        }
    }

    /**
     * The scopes governing one author: the author's contact scope and the scopes of each of
     * [circleIds].
     */
    fun scopesForAuthor(author: NodeId?, circleIds: Collection<Long>): TagSets.AuthorScopes {
        val contactScope = author?.let { contacts[it] }
        val circleScopes = circleIds.mapNotNull { circles[it] }
        // Authors with no scopes share the NONE instance instead of each getting a new empty
        // holder.
        if (contactScope == null && circleScopes.isEmpty()) return TagSets.AuthorScopes.NONE
        return TagSets.AuthorScopes(contactScope, circleScopes)
    }

    /** Tags watched by the tag sets of every scope. */
    fun watchedTags(): List<String> =
        TagSets.watchedTags((circles.values + contacts.values).flatMap { it.sets })

    /**
     * fromJson reads this through StoredOverrides, so the property names here and there must stay
     * in step.
     */
    fun toJson(): String = GsonProvider.gson.toJson(this)

    /** Transform every scope's actions, dropping scopes emptied by the transform. */
    private fun mapActions(
        transform: (Map<String, OverrideAction>) -> Map<String, OverrideAction>
    ): TagSetOverrides = copy(
        circles = circles.mapValues { it.value.copy(actions = transform(it.value.actions)) }
            .filterValues { !it.isEmpty },
        contacts = contacts.mapValues { it.value.copy(actions = transform(it.value.actions)) }
            .filterValues { !it.isEmpty }
    )

    companion object {
        private const val TAG = "TagSetOverrides"

        val NONE = TagSetOverrides()

        /** Shared resolver for authors with no actions in any scope. */
        private val NO_OVERRIDE: (String) -> OverrideAction? = { null }

        /** Stored shape: every part nullable so bad entries can be skipped one at a time. */
        private data class StoredOverrides(
            val circles: Map<Long, StoredScope?>?,
            val contacts: Map<NodeId, StoredScope?>?
        )

        private data class StoredScope(
            val actions: Map<String, OverrideAction?>?,
            val sets: List<TagSets.StoredSet?>?
        )

        /** Drop null entries and scopes left empty. */
        private fun <K> Map<K, StoredScope?>?.cleaned(): Map<K, ScopeSettings> =
            orEmpty().mapNotNull { (key, scope) ->
                // Gson can leave keys and values null.
                if (key == null || scope == null) return@mapNotNull null
                /**
                 * Null actions are skipped one entry at a time, so one bad entry does not cost the
                 * rest of the scope.
                 */
                val actions = scope.actions.orEmpty()
                    .mapNotNull { (tag, action) -> action?.let { tag to it } }.toMap()
                val sets = scope.sets.orEmpty().mapNotNull { it?.toTagSet() }
                /**
                 * A scope with no surviving actions and no sets is dropped, matching what
                 * replaced() and mapActions() do in memory.
                 */
                ScopeSettings(actions, sets).takeIf { !it.isEmpty }?.let { key to it }
            }.toMap()

        fun fromJson(json: String): TagSetOverrides {
            // Gson returns null for empty input or a JSON null.
            val stored = try {
                GsonProvider.gson.fromJson(json, StoredOverrides::class.java)
                    ?: return NONE.also {
                        Log.w(TAG, "Stored tag set overrides are empty JSON, using none")
                    }
            } catch (e: JsonParseException) {
                // Unreadable blob: log and keep running on no overrides.
                Log.w(TAG, "Stored tag set overrides are unreadable, using none: " +
                        e.javaClass.simpleName)
                // The warning carries only the exception's class name. The full exception goes to
                // the debug log only.
                Logs.d(TAG, "Stored tag set overrides are unreadable, using none", e)
                return NONE
            } catch (e: NullPointerException) {
                // A null pointer thrown while parsing also falls back to no overrides instead of
                // propagating.
                Log.w(TAG, "Stored tag set overrides name a null set, using none: " +
                        e.javaClass.simpleName)
                Logs.d(TAG, "Stored tag set overrides name a null set, using none", e)
                return NONE
            }
            return TagSetOverrides(
                circles = stored.circles.cleaned(),
                contacts = stored.contacts.cleaned()
            )
        }

        /** Apply [change] to the scope keyed [key], removing the scope when left empty. */
        private fun <K> replaced(
            map: Map<K, ScopeSettings>, key: K, change: (ScopeSettings) -> ScopeSettings
        ): Map<K, ScopeSettings> {
            val updated = change(map[key] ?: ScopeSettings())
            // Scopes left empty are removed, so the maps never hold an empty ScopeSettings.
            // Clearing the actions of a circle with no sets removes its entry.
            return if (updated.isEmpty) map - key else map + (key to updated)
        }

        /** Move the action stored under [from] to [to], replacing any action at [to]. */
        private fun Map<String, OverrideAction>.renamed(from: String, to: String): Map<String, OverrideAction> {
            // When [from] has no action, the same map comes back unchanged.
            val value = this[from] ?: return this
            // The old key is removed before the new one is added, so an action already stored
            // under [to] is overwritten.
            return (this - from) + (to to value)
        }
    }
}
