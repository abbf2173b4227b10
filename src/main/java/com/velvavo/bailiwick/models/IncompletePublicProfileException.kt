package com.velvavo.bailiwick.models

/** Thrown when the user tries to post publicly while the public identity is short something. */
class IncompletePublicProfileException(
    val missing: Set<PublicProfile.Missing>)
    : IllegalStateException(
        "The public identity needs " +
            missing.joinToString { it.name.lowercase() } +
            " before posting publicly")
