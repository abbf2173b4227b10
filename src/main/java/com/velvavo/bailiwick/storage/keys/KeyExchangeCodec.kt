package com.velvavo.bailiwick.storage.keys

import com.google.gson.Gson
import com.velvavo.bailiwick.ciphers.AesGcmEncryptor
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.ciphers.X25519KeyAgreement
import com.velvavo.bailiwick.ciphers.fromKeyAgreement
import com.velvavo.bailiwick.models.iroh.NetworkStandard
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec
import com.velvavo.bailiwick.util.GsonProvider

/**
 * Seals, opens, signs and verifies key-exchange envelopes.
 *
 * It is built on an [Ed25519Keyring]; the pair cipher it derives from the Ed25519
 * identity is what every sent message is encrypted with.
 */
class KeyExchangeCodec(
    private val identity: Ed25519Keyring,
    private val readable: (Int) -> Boolean = NetworkStandard::isReadable,
) {
    private val gson: Gson = GsonProvider.gson

    /**
     * The symmetric cipher every exchange between us and [peerNodeId] is encrypted
     * with: X25519 ECDH keyed by both peers' Ed25519 identities.
     *
     * The Ed25519 keys are converted to Curve25519 rather than negotiated separately,
     * so each peer needs only a NodeId to address us.
     */
    fun pairCipher(peerNodeId: NodeId): AesGcmEncryptor =
        AesGcmEncryptor.fromKeyAgreement(
            myPrivateKey = identity.x25519PrivateKey,
            peerPublicKey =
                X25519KeyAgreement.ed25519PublicToX25519(NodeIdCodec.publicKey(peerNodeId)),
            context = "bailiwick/keys/1",
        )

    /**
     * Seal [payload] into a signed envelope addressed to [to].
     *
     * [payload] is serialized to JSON first (or used directly if it is already a
     * String), so the per-type payload classes never have to know about the envelope.
     */
    fun seal(type: String, to: NodeId, payload: Any, timestamp: Long = System.currentTimeMillis()): KeyExchangeEnvelope {
        // A String payload is taken as already-encoded JSON; passing it to Gson would wrap it in
        // quotes as a JSON string.
        val payloadJson = if (payload is String) payload else gson.toJson(payload)
        val cipherText =
            java.util.Base64.getEncoder().encodeToString(pairCipher(to).encrypt(payloadJson.toByteArray()))

        val from = identity.nodeId
        // The signature covers the ciphertext rather than the plaintext, so it can be checked
        // before decrypting. The version passed here must match the envelope's version field
        // below.
        val signature = identity.signer().signToString(
            KeyExchangeEnvelope.signingBytes(1, type, from, to, timestamp, cipherText)
        )
        return KeyExchangeEnvelope(
            version = 1,
            type = type,
            from = from,
            to = to,
            timestamp = timestamp,
            payload = cipherText,
            signature = signature,
        )
    }

    sealed class OpenResult {
        data class Ok(val message: KeyExchangeMessage) : OpenResult()
        data class Rejected(val reason: String) : OpenResult()
    }

    /**
     * Verify and open [envelope].
     *
     * [remoteNodeId] is the NodeId the transport authenticated, when there is one;
     * the envelope's `from` must match it. Pass null when there is no connection
     * to bind to.
     *
     * A payload that does not decrypt, or decrypts to nothing, is rejected.
     */
    fun open(
        envelope: KeyExchangeEnvelope,
        remoteNodeId: NodeId?,
        now: Long = System.currentTimeMillis(),
    ): OpenResult {
        // Checked first, so envelopes of a standard we cannot read are never parsed further.
        if (!readable(envelope.version)) {
            return OpenResult.Rejected("unsupported standard ${envelope.version}")
        }
        // An envelope validly signed by one node but delivered over another node's connection is
        // rejected here.
        if (remoteNodeId != null && envelope.from != remoteNodeId) {
            return OpenResult.Rejected(
                "from ${envelope.from} != connection peer $remoteNodeId"
            )
        }
        // Only our own private key feeds the pair cipher, so an envelope addressed elsewhere could
        // not decrypt anyway.
        if (envelope.to != identity.nodeId) {
            return OpenResult.Rejected("addressed to ${envelope.to}, not us")
        }
        // Must pass before the signature check, which builds a verifier from this NodeId.
        if (!NodeIdCodec.isValid(envelope.from)) {
            return OpenResult.Rejected("invalid from NodeId")
        }

        // A negative age means the timestamp is ahead of our clock. For example, a timestamp 6
        // minutes ahead gives -age = 360000, which exceeds 300000.
        val age = now - envelope.timestamp
        if (age > MAX_AGE_MS) return OpenResult.Rejected("too old (${age / 1000}s)")
        if (-age > MAX_FUTURE_MS) return OpenResult.Rejected("timestamp in the future")

        // A malformed signature or key may throw instead of returning false; both count as a bad
        // signature.
        val signatureOk = try {
            NodeIdCodec
                .verifier(envelope.from)
                .verifyFromString(envelope.signingBytes(), envelope.signature)
        } catch (e: Exception) {
            false
        }
        if (!signatureOk) return OpenResult.Rejected("bad signature")

        val json = try {
            // ECDH gives the same secret from either side, so the sender's NodeId reproduces the
            // sealing key.
            val cipher = pairCipher(envelope.from)
            cipher.decrypt(java.util.Base64.getDecoder().decode(envelope.payload))
        } catch (e: Exception) {
            return OpenResult.Rejected("payload does not decrypt: ${e.message}")
        }
        if (json.isEmpty()) return OpenResult.Rejected("payload does not decrypt")

        return OpenResult.Ok(
            KeyExchangeMessage(
                from = envelope.from,
                type = envelope.type,
                payloadJson = String(json),
                envelope = envelope,
            )
        )
    }

    fun toJson(envelope: KeyExchangeEnvelope): String = gson.toJson(envelope)
    fun fromJson(json: String): KeyExchangeEnvelope = gson.fromJson(json, KeyExchangeEnvelope::class.java)

    /** Deserialize an opened message's payload. */
    inline fun <reified T> payload(message: KeyExchangeMessage): T? =
        GsonProvider.gson.fromJson(message.payloadJson, T::class.java)

    companion object {
        // 86,400,000 ms is 24 hours; MAX_FUTURE_MS is 300,000 ms, which is 5 minutes.
        private const val MAX_AGE_MS = 24 * 60 * 60 * 1000L
        private const val MAX_FUTURE_MS = 5 * 60 * 1000L

        /**
         * A ref the acknowledgment can find the original by, without anyone agreeing
         * on ids: the hash of the signature it was sealed with. Both ends compute it.
         */
        fun ackRef(envelope: KeyExchangeEnvelope): String {
            val digest = java.security.MessageDigest.getInstance("SHA-256")
                .digest(envelope.signature.toByteArray())
            // Gives 64 lowercase hex characters.
            return digest.joinToString("") { "%02x".format(it) }
        }
    }
}
