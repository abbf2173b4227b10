package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.storage.BlobHash

/** Thrown when a post cannot be published because some of its attachment blobs are missing. */
class MissingAttachmentException(val postId: Long, val missing: List<BlobHash>) :
    IllegalStateException(
        "Post $postId cannot be published: attachment blobs missing: " +
            missing.joinToString()
    )
