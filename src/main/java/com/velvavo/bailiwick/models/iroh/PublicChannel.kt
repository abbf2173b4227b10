/*
 * Checks a string signature over bytes with this node id's verifier. Null bytes, a null signature
 * or an IllegalArgumentException all yield false.
 */
package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec

internal fun NodeId.signedBy(bytes: ByteArray?, signature: String?): Boolean = try {
    bytes != null && signature != null && NodeIdCodec.verifier(this).verifyFromString(bytes, signature)
} catch (e: IllegalArgumentException) {
    false
}
