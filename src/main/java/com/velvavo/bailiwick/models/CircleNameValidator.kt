package com.velvavo.bailiwick.models

/**
 * What can be wrong with a proposed circle name.
 */
object CircleNameValidator {

    const val MAX_LENGTH = 50

    enum class Problem { BLANK, TOO_LONG, RESERVED, DUPLICATE }

    /**
     * @param existingNames names already taken; [currentName] is exempt from the
     * duplicate check so a rename to its own name — or to its own name in
     * different case — is not a duplicate.
     *
     * "All" is reserved unless it is the circle's current name.
     */
    fun check(
        name: String,
        existingNames: Collection<String>,
        currentName: String? = null
    ): Problem? {
        val trimmed = name.trim()
        return when {
            trimmed.isEmpty() -> Problem.BLANK
            // Length is measured after trimming: 50 characters plus one surrounding space passes.
            trimmed.length > MAX_LENGTH -> Problem.TOO_LONG
            // Comparisons ignore case, so "all" is reserved too. A null currentName exempts
            // nothing.
            trimmed.equals("All", true) &&
                    !trimmed.equals(currentName, true) -> Problem.RESERVED
            existingNames.any { it.equals(trimmed, true) && !it.equals(currentName, true) } ->
                Problem.DUPLICATE
            else -> null
        }
    }
}
