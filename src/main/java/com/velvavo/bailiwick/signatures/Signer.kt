package com.velvavo.bailiwick.signatures

/** Signs bytes with a private key; the result is the raw signature. */
interface Signer {
    fun sign(bytes: ByteArray): ByteArray
}
