package com.velvavo.bailiwick.settings

import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.models.iroh.IrohTagSets
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs

/**
 * The tag-sets feature in one place: the defaults, the limits on sets, their
 * JSON form, and the decision of what a tag means for a post.
 */
object TagSets {

  const val HIDDEN_NAME = "Hidden"
  const val BLURRED_NAME = "Blurred"

  /** The built-in sets, which `resetDefaults` puts back. */
  val DEFAULTS = listOf(
    TagSet(HIDDEN_NAME, TagAction.HIDE, listOf("nsfw")),
    TagSet(BLURRED_NAME, TagAction.BLUR, listOf("violence", "horror", "gore")),
  )

  private data class Decision(val level: Level, val action: TagAction?)
  /**
   * Declared from weakest to strongest scope. `decide` compares levels by this order, so
   * reordering them changes which decision wins.
   */
  private enum class Level { GLOBAL, CIRCLE, CONTACT }

  enum class Source { OURS, FRIENDS_CIRCLE, FRIENDS_GLOBAL }

  /** What `decide` returns: the result, plus which lens returned it. */
  data class TagDecision(
    val action: TagAction?,
    /** Which ruling gave `action`. */
    val source: Source,
  )

  /** The settings that apply to a post's author, and the sets friends share at circle level. */
  data class AuthorScopes(
    /** The contact's own settings, if any. */
    val contact: ScopeSettings? = null,
    /** The settings of the circles. */
    val circles: List<ScopeSettings> = emptyList(),
    /** Sets friends have shared at circle level. */
    val sharedCircles: List<TagSet> = emptyList(),
  ) {
    companion object {
      val NONE = AuthorScopes()
    }
  }

  /**
   * What a tag means to us. Contact settings come before circle settings,
   * which come before our own sets; a decision shared by friends wins when
   * ours has no action or sits at a lower level.
   *
   * @param sets our sets.
   * @param scopes the contact and circle settings, and the sets shared at circle level.
   * @param sharedGlobal the sets friends have shared globally.
   */
  fun decide(
    tag: String,
    sets: List<TagSet>,
    scopes: AuthorScopes = AuthorScopes.NONE,
    sharedGlobal: List<TagSet> = emptyList(),
  ): TagDecision? {
    val mine = decideNaming(sets, tag)
    // A scope that mentions the tag stops the fallback even when all its actions are null, so a
    // contact setting hides circles and our own sets.
    val m = decideSay(listOfNotNull(scopes.contact), tag, mine)
      ?.let { decision(Level.CONTACT, it) }
      ?: decideSay(scopes.circles, tag, mine)
        ?.let { decision(Level.CIRCLE, it) }
      ?: decideAt(mine, tag, Level.GLOBAL)

    // Sets shared at circle level are checked before globally shared ones.
    val shared = decideAt(scopes.sharedCircles, tag, Level.CIRCLE)
      ?: decideAt(sharedGlobal, tag, Level.GLOBAL)
    val theirs = shared?.let { TagDecision(it.action,
        if (it.level == Level.CIRCLE) Source.FRIENDS_CIRCLE else Source.FRIENDS_GLOBAL) }
    return when {
      shared == null -> m?.let { TagDecision(it.action, Source.OURS) }
      // Friends win when our decision has no action or sits at a lower level. Ours at global level
      // loses to a circle-shared set, while ours at circle level beats any shared set.
      m == null || m.action == null || m.level < shared.level -> theirs
      else -> TagDecision(m.action, Source.OURS)
    }
  }

  /**
   * TagAction is an enum, so maxOrNull picks whichever matching action is declared last.
   */
  private fun decideAt(sets: List<TagSet>, tag: String, level: Level): Decision? =
    decideNaming(sets, tag)
      .map { it.action }
      .maxOrNull()
      ?.let { Decision(level, it) }

  /**
   * The actions the given scopes put on a tag: those of their own sets that
   * name it, plus their overrides of our sets that name it. Null when none of
   * them says anything about the tag.
   */
  private fun decideSay(
    scopes: List<ScopeSettings>,
    tag: String,
    mine: List<TagSet>,
  ): List<TagAction?>? =
    scopes.flatMap { scope ->
      decideNaming(scope.sets, tag).map { it.action } +
        mine.mapNotNull { scope.actions[it.name] }.map { it.tagAction }
    }.takeIf { it.isNotEmpty() }

  /** The sets holding a tag that normalizes to `tag`. */
  private fun decideNaming(sets: List<TagSet>, tag: String): List<TagSet> =
    sets.filter { set -> set.tags.any { Tag.normalize(it) == tag } }

  /**
   * A list holding only nulls yields a decision with no action, which lets a shared decision take
   * over.
   */
  private fun decision(level: Level, actions: List<TagAction?>?): Decision =
    Decision(level, actions?.filterNotNull()?.maxOrNull())

  /** The strongest action decided for any of these tags; null if none. */
  fun actionFor(
    tagNames: Collection<String>,
    sets: List<TagSet>,
    scopes: AuthorScopes = AuthorScopes.NONE,
    sharedGlobal: List<TagSet> = emptyList(),
  ): TagAction? = tagNames
    .mapNotNull { Tag.normalize(it) }
    .toSet()
    .mapNotNull { decide(it, sets, scopes, sharedGlobal)?.action }
    .maxOrNull()

  /** Every normalized tag the sets hold, each once. */
  fun watchedTags(sets: List<TagSet>): List<String> =
    sets.flatMap { it.tags.mapNotNull { tag -> Tag.normalize(tag) } }.distinct()

  /**
   * Puts back the defaults that are missing, and resets a set named like a
   * default to that default's definition.
   */
  fun resetDefaults(sets: List<TagSet>): List<TagSet> {
    // Names must match exactly here, unlike the case-insensitive check in nameProblem.
    val missing = DEFAULTS.filter { default -> sets.none { it.name == default.name } }
    val kept = sets.map { set -> DEFAULTS.find { it.name == set.name } ?: set }
    // Missing defaults go first, and the other sets keep their order. For example, [Blurred
    // (edited), Work] becomes [Hidden, Blurred (default), Work].
    return missing + kept
  }

  /** Why a set name will not do. Null means it will. */
  enum class NameProblem { BLANK, TAKEN }
  fun nameProblem(name: String, others: List<TagSet>): NameProblem? = when {
    name.isBlank() -> NameProblem.BLANK
    // Only the new name is trimmed. " hidden" is TAKEN when a set named "Hidden" exists.
    others.any { it.name.equals(name.trim(), ignoreCase = true) } -> NameProblem.TAKEN
    else -> null
  }

  /** Whether a level holds too many sets or too many tags. Null means it is within limits. */
  enum class LimitProblem { TOO_MANY_SETS, TOO_MANY_TAGS }
  fun limitProblem(level: List<TagSet>): LimitProblem? = when {
    // Exactly 64 sets or 1000 tags in total are still allowed. The set count is checked first.
    level.size > IrohTagSets.MAX_SETS -> LimitProblem.TOO_MANY_SETS
    level.sumOf { it.tags.size } > IrohTagSets.MAX_TAGS -> LimitProblem.TOO_MANY_TAGS
    else -> null
  }

  /** The sets as JSON. */
  fun toJson(sets: List<TagSet>): String = GsonProvider.gson.toJson(sets, LIST_TYPE)

  data class StoredSet(
    val name: String?,
    // nullable: Gson leaves a field null when it is missing or holds an
    // unknown enum value, so every field has to be checked.
    val action: TagAction?,
    val tags: List<String>?,
    val shared: Boolean?,
  ) {
    /** The set this describes, or null when it lacks a name or a known action. */
    fun toTagSet(): TagSet? = when {
      // A set without a name is dropped with no warning.
      name == null -> null
      action == null -> {
        Log.w(TAG, "Dropping a tag set: its action is unknown")
        null
      }
      // missing tags read as none, a missing shared flag as shared
      else -> TagSet(name, action, tags.orEmpty().filterNotNull(), shared ?: true)
    }
  }

  /** Our own sets. Unreadable JSON gives the defaults. */
  fun fromJson(json: String): List<TagSet> =
    parse(json, "Stored tag sets") ?: DEFAULTS

  /** Sets received from others. Unreadable JSON gives none. */
  fun receivedFromJson(json: String): List<TagSet> =
    parse(json, "Received tag sets") ?: emptyList()

  /** The readable sets, or null when the JSON is unreadable or empty. */
  private fun parse(json: String, what: String): List<TagSet>? {
    val stored: List<StoredSet?>?
    try {
      // Gson returns null rather than throwing for a JSON null literal, which the next check
      // handles.
      stored = GsonProvider.gson.fromJson<List<StoredSet?>>(json, STORED_TYPE)
    } catch (e: JsonParseException) {
      // the warning names only the exception's kind; the details go to the debug log
      Log.w(TAG, "$what are unreadable: ${e.javaClass.simpleName}")
      Logs.d(TAG, "$what are unreadable", e)
      return null
    }
    if (stored == null) {
      Log.w(TAG, "$what are empty JSON")
      return null
    }
    // A list whose entries are all unreadable gives an empty list, not null, so fromJson then
    // returns no sets instead of the defaults.
    return stored.mapNotNull { it?.toTagSet() }
  }

  private const val TAG = "TagSets"
  private val LIST_TYPE = object : TypeToken<List<TagSet>>() {}.type
  /**
   * Reading goes through StoredSet so that missing or unknown fields arrive as nulls that can be
   * checked one by one.
   */
  private val STORED_TYPE = object : TypeToken<List<StoredSet>>() {}.type
}
