/*
 * Checks that a sign-up display name is not blank and reports the outcome as a `ValidationResult`
 * that `isValid` folds to a Boolean.
 */
package com.velvavo.bailiwick.util

/**
 * Client-side validation for the sign-up form.
 */
object SignUpFormValidator {

    sealed class ValidationResult {
        object Valid : ValidationResult()
        object Empty : ValidationResult()

        fun isValid(): Boolean = this is Valid
    }

    /**
     * Whitespace-only names count as `Empty`.
     */
    fun validateDisplayName(name: String): ValidationResult =
        if (name.isBlank()) ValidationResult.Empty else ValidationResult.Valid

    fun isFormValid(name: String): Boolean = validateDisplayName(name).isValid()
}
