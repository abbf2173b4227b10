package com.velvavo.bailiwick.ciphers

/**
 * Convenience: build an AesGcmEncryptor directly from key agreement.
 * Both parties must agree on a context string (channel name, etc.)
 */
fun AesGcmEncryptor.Companion.fromKeyAgreement(
    myPrivateKey: ByteArray,
    peerPublicKey: ByteArray,
    context: String = "encryption"
): AesGcmEncryptor {
    val sharedSecret = X25519KeyAgreement.agree(myPrivateKey, peerPublicKey)
    // Each context string yields a different key, so both parties must pass the same one.
    val symmetricKey = X25519KeyAgreement.deriveKey(sharedSecret, context)
    return AesGcmEncryptor(symmetricKey)
}
