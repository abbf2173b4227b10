package com.velvavo.bailiwick.signatures

import java.util.Base64
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters

/** Checks Ed25519 signatures against one public key. */
class Ed25519Verifier(private val publicKey: Ed25519PublicKeyParameters) {
    /**
     * Whether [signature], in the Base64 form of [Ed25519Signer.signToString], is this key's
     * signature over [bytes]. Malformed Base64 throws IllegalArgumentException.
     */
    fun verifyFromString(bytes: ByteArray, signature: String): Boolean {
        val raw = Base64.getDecoder().decode(signature)
        val verifier = org.bouncycastle.crypto.signers.Ed25519Signer()
        verifier.init(false, publicKey)
        verifier.update(bytes, 0, bytes.size)
        return verifier.verifySignature(raw)
    }
}
