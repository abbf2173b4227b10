package com.velvavo.bailiwick.models.iroh

import com.google.gson.annotations.SerializedName

/**
 * The audience a post was authored for. The wire values are the lowercase
 * words, not the Kotlin enum names.
 */
public enum class Audience(public val wire: String) {
    @SerializedName("circle") CIRCLE("circle"),
    @SerializedName("public") PUBLIC("public");

    companion object {
        /**
         * Interprets a declared audience field, treating an absent value as
         * [CIRCLE].
         */
        @JvmStatic
        public fun declared(field: Audience?): Audience = field ?: Audience.CIRCLE
    }
}
