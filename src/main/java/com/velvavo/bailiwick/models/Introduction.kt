package com.velvavo.bailiwick.models

import com.google.gson.JsonParser
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.models.iroh.NetworkStandard
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec
import com.velvavo.bailiwick.util.GsonProvider
import java.util.Base64
import java.util.UUID

/**
 * The signed card one person hands another to start reading them.
 */
data class Introduction(
    val version: Int = 1,
    val nodeId: NodeId,
    val name: String,
    val addresses: List<String> = emptyList(),
    val msgId: String,
    val signature: String,
) {
    /**
     * The signature covers every field but itself.
     */
    fun signingBytes(): ByteArray = Companion.signingBytes(version, nodeId, name, addresses, msgId)

    /**
     * An unreadable version or a malformed signature gives false instead of throwing.
     */
    fun verify(): Boolean = try {
        NetworkStandard.isReadable(version) &&
            NodeIdCodec.verifier(nodeId).verifyFromString(signingBytes(), signature)
    } catch (e: Exception) {
        false
    }

    /**
     * read accepts this Base64 form as well as bare JSON.
     */
    fun encode(): String = Base64.getEncoder()
        .encodeToString(GsonProvider.gson.toJson(this).toByteArray())

    sealed class Decoded {
        data class Valid(val introduction: Introduction) : Decoded()

        /** Parses, but carries a version newer than this build reads. */
        object Newer : Decoded()

        /** Unreadable, or the signature does not check out. */
        object Invalid : Decoded()
    }

    companion object {
        @JvmStatic
        fun signingBytes(
            version: Int,
            nodeId: NodeId,
            name: String,
            addresses: List<String>,
            msgId: String,
        ) = "introduction|$version|$nodeId|$name|${addresses.joinToString(",")}|$msgId".toByteArray()

        /**
         * Always signs version 1, the highest version read treats as current.
         */
        fun create(identity: Ed25519Keyring, name: String, addresses: List<String>): Introduction {
            val msgId = UUID.randomUUID().toString()
            val signature = identity.signer()
                .signToString(signingBytes(1, identity.nodeId, name, addresses, msgId))
            return Introduction(1, identity.nodeId, name, addresses, msgId, signature)
        }

        /** Reads a code, whatever it carries; anything unreadable comes back as [Decoded.Invalid]. */
        fun read(raw: String): Decoded = try {
            // Input that starts with "{" after trimming is taken as JSON. Anything else is
            // Base64-decoded first.
            val json = if (raw.trim().startsWith("{")) raw.trim()
                else String(Base64.getDecoder().decode(raw.trim()))
            // The version is read before the rest is parsed, so newer cards are told apart from invalid ones.
            val version = JsonParser.parseString(json).asJsonObject["version"]
                ?.takeIf { it.isJsonPrimitive }?.asInt
            // A newer card is reported before its signature is checked, since this build cannot
            // rebuild its signing bytes.
            if (version != null && version > 1) Decoded.Newer
            else {
                val candidate = GsonProvider.gson.fromJson(json, Introduction::class.java)
                // Gson can leave non-null Kotlin fields null when they are absent from the JSON,
                // so these are checked explicitly.
                if (candidate == null || candidate.nodeId == null || candidate.msgId == null ||
                    !candidate.verify()) Decoded.Invalid
                else Decoded.Valid(candidate)
            }
        } catch (e: Exception) {
            // Bad Base64, malformed JSON and a non-object root all land here.
            Decoded.Invalid
        }
    }
}
