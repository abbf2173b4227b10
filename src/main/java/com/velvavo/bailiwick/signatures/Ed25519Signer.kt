package com.velvavo.bailiwick.signatures

import java.util.Base64
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters

/** Ed25519 (RFC 8032) signatures with one private key; 64 bytes each. */
class Ed25519Signer(private val privateKey: Ed25519PrivateKeyParameters) : Signer {
    override fun sign(bytes: ByteArray): ByteArray {
        val signer = org.bouncycastle.crypto.signers.Ed25519Signer()
        signer.init(true, privateKey)
        signer.update(bytes, 0, bytes.size)
        return signer.generateSignature()
    }

    /** The signature in Base64 (standard alphabet, padded), the form [Ed25519Verifier.verifyFromString] reads. */
    fun signToString(bytes: ByteArray): String = Base64.getEncoder().encodeToString(sign(bytes))

    companion object {
        /** A verifier for the raw 32-byte Ed25519 [publicKey]. */
        fun verifierFromPublicKey(publicKey: ByteArray): Ed25519Verifier =
            Ed25519Verifier(Ed25519PublicKeyParameters(publicKey, 0))
    }
}
