/*
 * Sorts posts newest first by comparing timestamps with the arguments swapped.
 */
package com.velvavo.bailiwick.adapters

import com.velvavo.bailiwick.models.db.Post

internal class PostTimestampDescending : Comparator<Post> {

    override fun compare(o1: Post, o2: Post): Int {
        return compareValues(o2.timestamp, o1.timestamp)
    }
}
