package com.velvavo.bailiwick.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * Single configured Gson for the whole app. Registers adapters that read and write
 * [BlobHash] and [NodeId] as plain JSON strings.
 */
object GsonProvider {
    /**
     * lazy builds this once on first use and, by default, synchronises that first access across
     * threads.
     */
    val gson: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(BlobHash::class.java, StringValueAdapter(::BlobHash, BlobHash::value).nullSafe())
            .registerTypeAdapter(NodeId::class.java, StringValueAdapter(::NodeId, NodeId::value).nullSafe())
            .create()
    }

    /** Shared reader/writer for the plain-string value classes ([BlobHash], [NodeId]). */
    private class StringValueAdapter<T>(
        private val wrap: (String) -> T,
        private val unwrap: (T) -> String,
    ) : TypeAdapter<T>() {
        override fun write(out: JsonWriter, value: T) {
            out.value(unwrap(value))
        }

        override fun read(reader: JsonReader): T {
            // Numbers and other tokens are rejected; nextString would otherwise accept a number
            // and return it as text.
            if (reader.peek() != JsonToken.STRING) {
                throw JsonSyntaxException("Expected a string, got ${reader.peek()} at ${reader.path}")
            }
            return wrap(reader.nextString())
        }
    }
}
