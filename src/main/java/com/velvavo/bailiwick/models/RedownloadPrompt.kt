package com.velvavo.bailiwick.models

/**
 * What to show before attachments are downloaded again: the explainer unless it was already seen,
 * and the cellular warning unless background downloads are allowed.
 */
data class RedownloadPrompt(val explainer: Boolean, val usesCellular: Boolean) {
    /**
     * No prompt at all when authorLists is false, whatever the seen and allowed flags say.
     */
    companion object {
        /** Null when [authorLists] is false. */
        fun of(authorLists: Boolean, explainerSeen: Boolean, backgroundDownloadsAllowed: Boolean): RedownloadPrompt? =
            if (authorLists) RedownloadPrompt(explainer = !explainerSeen, usesCellular = !backgroundDownloadsAllowed)
            else null
    }
}
