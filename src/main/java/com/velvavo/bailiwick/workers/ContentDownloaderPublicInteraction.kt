/*
 * Downloads a public interaction blob and parses it as JSON. It then sorts the body into a
 * reaction or a tag and checks it against its entry. A body that fails to parse, fits neither
 * shape, or names another post is logged and discarded. A matching body is applied with public
 * audience.
 */
package com.velvavo.bailiwick.workers

import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.models.iroh.IrohReaction
import com.velvavo.bailiwick.models.iroh.IrohTag
import com.velvavo.bailiwick.models.iroh.PublicInteractionEntry
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

internal suspend fun ContentDownloader.downloadPublicInteractionBody(
    hash: BlobHash,
    providers: List<NodeId>,
    entry: PublicInteractionEntry,
    nodeId: NodeId,
    discards: MutableCollection<BlobHash>,
) {
    // When the download yields null, this returns without calling discard.
    val bytes = downloadBlobOrLog(hash, providers, "public interaction") ?: return
    // The body's own fields say whether it is a reaction or a tag.
    val body = try {
        // String(bytes) uses the platform default charset. A JSON array or primitive becomes null
        // here, as does malformed text caught below.
        JsonParser.parseString(String(bytes)).takeIf { it.isJsonObject }?.asJsonObject
    } catch (e: JsonParseException) {
        null
    }
    val parsed = when {
        // emoji is tested first, so a body carrying both emoji and name is read as a reaction.
        body?.has("emoji") == true -> gson.fromJson(body, IrohReaction::class.java)
        body?.has("name") == true -> gson.fromJson(body, IrohTag::class.java)
        else -> null
    }
    val point = when (parsed) {
        is IrohReaction -> Pair(parsed.postId, parsed.postAuthor)
        is IrohTag -> Pair(parsed.postId, parsed.postAuthor)
        else -> null
    }
    // The body must point at the same post the entry names.
    if (point == null || point.first != entry.post || point.second != entry.author) {
        Log.w("ContentDownloader", "PUBLIC INTERACTION $hash from $nodeId is not a reaction or tag on the post its entry names, discarding")
        discard(hash, discards)
        return
    }

    // parsed can only be a reaction or a tag here, because a null point returned above.
    when (parsed) {
        is IrohReaction -> applyReaction(parsed, hash, nodeId, Audience.PUBLIC, discards)
        is IrohTag -> applyTag(parsed, hash, nodeId, Audience.PUBLIC, discards)
    }
}
