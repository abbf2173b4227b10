package com.velvavo.bailiwick.models

/** Outcome of one file download. */
enum class FileFetch { FETCHED, BLOCKED, UNLISTED, FAILED }
