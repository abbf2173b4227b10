package com.velvavo.bailiwick.signatures

/**
 * Signs bytes with a private key the implementation holds.
 */
interface Signer {
    /** The signature over [data]. */
    fun sign(data: ByteArray): ByteArray
}
