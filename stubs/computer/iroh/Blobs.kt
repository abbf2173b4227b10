// Stand-in for iroh (iroh-ffi's computer.iroh Kotlin bindings), not iroh's code: written from the
// app's callers. Blobs are files named by their BLAKE3 hash (lowercase hex) under the node's data
// directory, tags are files under "tags". Peers fetch a blob whole over the blobs ALPN, one stream
// per blob, and check its hash; collections are a blob listing names and hashes.

package computer.iroh

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bouncycastle.crypto.digests.Blake3Digest

/** A BLAKE3 hash of a blob's bytes; printed as 64 lowercase hex characters. */
class Hash private constructor(private val bytes: ByteArray) {
    fun toHex(): String = bytes.joinToString("") { "%02x".format(it) }

    fun toBytes(): ByteArray = bytes.copyOf()

    fun equal(other: Hash): Boolean = this == other

    override fun equals(other: Any?) = other is Hash && bytes.contentEquals(other.bytes)

    override fun hashCode() = bytes.contentHashCode()

    override fun toString() = toHex()

    companion object {
        fun fromBytes(bytes: ByteArray): Hash {
            if (bytes.size != 32) throw IrohException("a hash has 32 bytes, not ${bytes.size}")
            return Hash(bytes.copyOf())
        }

        // This stub accepts only the 64-character hex form, whereas iroh's Hash also parses its
        // 52-character base32 form.
        fun fromString(s: String): Hash {
            if (s.length != 64) throw IrohException("a hash has 64 hex characters, not ${s.length}")
            return try {
                Hash(ByteArray(32) { s.substring(2 * it, 2 * it + 2).toInt(16).toByte() })
            } catch (e: NumberFormatException) {
                throw IrohException("invalid hash $s", e)
            }
        }

        internal fun of(digest: Blake3Digest) = Hash(ByteArray(32).also { digest.doFinal(it, 0) })
    }
}

/** RAW is one blob; HASH_SEQ a collection whose entries come along with it. */
enum class BlobFormat { RAW, HASH_SEQ }

enum class BlobExportFormat { BLOB, COLLECTION }

enum class BlobExportMode { COPY, TRY_REFERENCE }

data class BlobAddOutcome(val hash: Hash, val format: BlobFormat, val size: ULong, val tag: ByteArray)

data class HashAndTag(val hash: Hash, val tag: ByteArray)

data class TagInfo(val name: ByteArray, val format: BlobFormat, val hash: Hash)

data class LinkAndName(val name: String, val link: Hash)

/** The tag that keeps an added blob: a new unique one, or the given name. */
class SetTagOption private constructor(internal val name: ByteArray?) {
    companion object {
        fun auto() = SetTagOption(null)

        fun named(tag: ByteArray) = SetTagOption(tag.copyOf())
    }
}

/** Where and how to download: the providers are tried in order. */
class BlobDownloadOptions(
    internal val format: BlobFormat,
    internal val nodes: List<NodeAddr>,
    internal val tag: SetTagOption,
)

/** Named blobs, stored as one blob of format HASH_SEQ. */
class Collection {
    private val links = mutableListOf<LinkAndName>()

    fun push(name: String, hash: Hash) {
        synchronized(links) { links += LinkAndName(name, hash) }
    }

    fun blobs(): List<LinkAndName> = synchronized(links) { links.toList() }

    internal fun encode(): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeUTF(MAGIC)
            val entries = blobs()
            out.writeInt(entries.size)
            for (entry in entries) {
                out.write(entry.link.toBytes())
                out.writeUTF(entry.name)
            }
        }
        return bytes.toByteArray()
    }

    internal companion object {
        /**
         * Collections here use this stub's own layout: the magic string, an entry count, then for
         * each entry a 32-byte hash and a UTF name. This is not iroh's postcard-encoded
         * collection, so a collection blob made by real iroh fails to decode here.
         */
        private const val MAGIC = "iroh-standin-collection/1"

        fun decode(bytes: ByteArray): Collection = try {
            DataInputStream(bytes.inputStream()).use { input ->
                if (input.readUTF() != MAGIC) throw IOException("not a collection")
                Collection().apply {
                    repeat(input.readInt()) {
                        val hash = Hash.fromBytes(ByteArray(32).also { input.readFully(it) })
                        push(input.readUTF(), hash)
                    }
                }
            }
        } catch (e: IOException) {
            throw IrohException("blob is not a collection", e)
        }
    }
}

enum class AddProgressType { FOUND, PROGRESS, DONE, ALL_DONE, ABORT }

data class AddProgressFound(val id: ULong, val name: String, val size: ULong)

data class AddProgressProgress(val id: ULong, val offset: ULong)

data class AddProgressDone(val id: ULong, val hash: Hash)

data class AddProgressAllDone(val hash: Hash, val format: BlobFormat, val tag: ByteArray)

data class AddProgressAbort(val error: String)

/** One event of an add; [type] says which `as…` holds it. */
class AddProgress internal constructor(private val type: AddProgressType, private val event: Any) {
    fun type(): AddProgressType = type

    fun asFound() = event as AddProgressFound

    fun asProgress() = event as AddProgressProgress

    fun asDone() = event as AddProgressDone

    fun asAllDone() = event as AddProgressAllDone

    fun asAbort() = event as AddProgressAbort
}

interface AddCallback {
    suspend fun progress(progress: AddProgress)
}

enum class DownloadProgressType {
    INITIAL_STATE, FOUND_LOCAL, CONNECTED, FOUND, FOUND_HASH_SEQ, PROGRESS, DONE, ALL_DONE, ABORT,
}

data class DownloadProgressInitialState(val connected: Boolean)

data class DownloadProgressFoundLocal(val child: ULong, val hash: Hash, val size: ULong, val validRanges: RangeSpec)

data class DownloadProgressFound(val id: ULong, val child: ULong, val hash: Hash, val size: ULong)

data class DownloadProgressFoundHashSeq(val children: ULong, val hash: Hash)

data class DownloadProgressProgress(val id: ULong, val offset: ULong)

data class DownloadProgressDone(val id: ULong)

data class DownloadProgressAllDone(val bytesWritten: ULong, val bytesRead: ULong, val elapsed: Duration)

data class DownloadProgressAbort(val error: String)

/** One event of a download; [type] says which `as…` holds it (CONNECTED holds nothing). */
class DownloadProgress internal constructor(private val type: DownloadProgressType, private val event: Any?) {
    fun type(): DownloadProgressType = type

    fun asFound() = event as DownloadProgressFound

    fun asFoundHashSeq() = event as DownloadProgressFoundHashSeq

    fun asProgress() = event as DownloadProgressProgress

    fun asDone() = event as DownloadProgressDone

    fun asAllDone() = event as DownloadProgressAllDone

    fun asAbort() = event as DownloadProgressAbort
}

interface DownloadCallback {
    suspend fun progress(progress: DownloadProgress)
}

/** The tags keeping blobs: each a name naming a hash. */
class Tags internal constructor(private val blobs: Blobs) {
    suspend fun list(): List<TagInfo> = blobs.listTags()

    suspend fun delete(name: ByteArray) = blobs.deleteTag(name)
}

/** The node's blob store, and the blobs ALPN it serves to peers. */
class Blobs internal constructor(private val dir: File, private val endpoint: Endpoint) {
    private val tagDir = File(dir.parentFile, "tags")

    init {
        dir.mkdirs()
        tagDir.mkdirs()
    }

    suspend fun addBytes(bytes: ByteArray): BlobAddOutcome = add(bytes, null)

    suspend fun addBytesNamed(bytes: ByteArray, name: String): BlobAddOutcome = add(bytes, name.toByteArray())

    /** Copies the file at [path] into the store, reporting progress to [cb]; a failure ends in ABORT. */
    suspend fun addFromPath(path: String, tag: SetTagOption, cb: AddCallback) {
        val file = File(path)
        val done = try {
            cb.progress(AddProgress(AddProgressType.FOUND, AddProgressFound(0UL, path, file.length().toULong())))
            Import().use { import ->
                withContext(Dispatchers.IO) { file.inputStream() }.use { input ->
                    val buf = ByteArray(Connection.CHUNK)
                    while (true) {
                        val n = withContext(Dispatchers.IO) { input.read(buf).also { if (it > 0) import.write(buf, 0, it) } }
                        if (n < 0) break
                        cb.progress(AddProgress(AddProgressType.PROGRESS, AddProgressProgress(0UL, import.size.toULong())))
                    }
                }
                val hash = import.commit(null)
                cb.progress(AddProgress(AddProgressType.DONE, AddProgressDone(0UL, hash)))
                AddProgressAllDone(hash, BlobFormat.RAW, setTag(tag.name, hash, BlobFormat.RAW))
            }
        } catch (e: IOException) {
            cb.progress(AddProgress(AddProgressType.ABORT, AddProgressAbort(e.toString())))
            return
        }
        cb.progress(AddProgress(AddProgressType.ALL_DONE, done))
    }

    suspend fun readToBytes(hash: Hash): ByteArray = withContext(Dispatchers.IO) { stored(hash).readBytes() }

    suspend fun has(hash: Hash): Boolean = fileOf(hash).isFile

    suspend fun size(hash: Hash): ULong = stored(hash).length().toULong()

    /** Writes the blob to [destination]; a COLLECTION writes each entry under [destination] by name. */
    suspend fun export(hash: Hash, destination: String, format: BlobExportFormat) = withContext(Dispatchers.IO) {
        val target = File(destination)
        val entries = when (format) {
            BlobExportFormat.BLOB -> listOf(target to hash)
            BlobExportFormat.COLLECTION -> getCollection(hash).blobs().map { File(target, it.name) to it.link }
        }
        for ((file, blob) in entries) {
            file.absoluteFile.parentFile.mkdirs()
            Files.copy(stored(blob).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING)
        }
    }

    /** Removes the blob's bytes, whatever tags still name it. */
    suspend fun deleteBlob(hash: Hash) {
        fileOf(hash).delete()
    }

    /**
     * Fetches [hash] (and, for HASH_SEQ, the collection's entries) from the first of the options'
     * nodes that has it, checking every blob against its hash. Reports to [cb]; a failure ends in
     * ABORT rather than an exception.
     */
    suspend fun download(hash: Hash, opts: BlobDownloadOptions, cb: DownloadCallback) {
        val started = System.nanoTime()
        var failure = "no node to download from"
        for (node in opts.nodes) {
            val read = try {
                fetchFrom(node, hash, opts.format, cb)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                failure = e.toString()
                continue
            }
            setTag(opts.tag.name, hash, opts.format)
            val elapsed = Duration.ofNanos(System.nanoTime() - started)
            // This stub reports the same count, the sum of the blob sizes fetched, as both
            // bytesWritten and bytesRead, whereas iroh tracks them separately.
            cb.progress(DownloadProgress(DownloadProgressType.ALL_DONE, DownloadProgressAllDone(read, read, elapsed)))
            return
        }
        cb.progress(DownloadProgress(DownloadProgressType.ABORT, DownloadProgressAbort(failure)))
    }

    suspend fun createCollection(collection: Collection, tag: SetTagOption, tagsToDelete: List<String>): HashAndTag {
        val outcome = Import().use { it.write(collection.encode()); it.commit(null) }
        val name = setTag(tag.name, outcome, BlobFormat.HASH_SEQ)
        tagsToDelete.forEach { deleteTag(it.toByteArray()) }
        return HashAndTag(outcome, name)
    }

    suspend fun getCollection(hash: Hash): Collection = Collection.decode(readToBytes(hash))

    /** Answers blob requests on an incoming blobs-ALPN connection until it closes. */
    internal suspend fun serve(conn: Connection) {
        try {
            while (true) {
                val stream = conn.acceptBi()
                val file = fileOf(Hash.fromBytes(stream.recv().readExact(32u)))
                val size = file.length()
                if (!file.isFile) {
                    stream.send().writeAll(byteArrayOf(1))
                } else {
                    stream.send().writeAll(ByteBuffer.allocate(9).put(0).putLong(size).array())
                    withContext(Dispatchers.IO) { file.inputStream() }.use { input ->
                        val buf = ByteArray(Connection.CHUNK)
                        while (true) {
                            val n = withContext(Dispatchers.IO) { input.read(buf) }
                            if (n < 0) break
                            stream.send().writeAll(buf.copyOf(n))
                        }
                    }
                }
                stream.send().finish()
            }
        } catch (e: IrohException) {
            // The peer closed the connection.
        }
    }

    internal fun listTags(): List<TagInfo> = tagDir.listFiles().orEmpty().map { file ->
        val (hash, format) = file.readText().split(' ')
        TagInfo(hexToBytes(file.name), BlobFormat.valueOf(format), Hash.fromString(hash))
    }

    internal fun deleteTag(name: ByteArray) {
        File(tagDir, name.joinToString("") { "%02x".format(it) }).delete()
    }

    private suspend fun add(bytes: ByteArray, name: ByteArray?): BlobAddOutcome = withContext(Dispatchers.IO) {
        val hash = Import().use { it.write(bytes); it.commit(null) }
        BlobAddOutcome(hash, BlobFormat.RAW, bytes.size.toULong(), setTag(name, hash, BlobFormat.RAW))
    }

    /** Fetches over one connection; returns the bytes read. */
    private suspend fun fetchFrom(node: NodeAddr, hash: Hash, format: BlobFormat, cb: DownloadCallback): ULong {
        var read = 0UL
        var conn: Connection? = null
        try {
            suspend fun fetch(blob: Hash, child: ULong) {
                // In this stub a blob already in the store is skipped without any event, whereas
                // iroh reports local data with FOUND_LOCAL.
                if (has(blob)) return
                val connection = conn ?: endpoint.connect(node, Iroh.BLOBS_ALPN.toByteArray()).also {
                    conn = it
                    cb.progress(DownloadProgress(DownloadProgressType.CONNECTED, null))
                }
                read += fetchOne(connection, blob, child, cb)
            }
            fetch(hash, 0UL)
            if (format == BlobFormat.HASH_SEQ) {
                val links = getCollection(hash).blobs()
                cb.progress(DownloadProgress(DownloadProgressType.FOUND_HASH_SEQ, DownloadProgressFoundHashSeq(links.size.toULong(), hash)))
                links.forEachIndexed { i, link -> fetch(link.link, (i + 1).toULong()) }
            }
        } finally {
            conn?.close(0UL, ByteArray(0))
        }
        return read
    }

    /**
     * This stub always streams the whole file and checks the hash only in commit, after the last
     * byte has arrived. iroh instead verifies chunk by chunk with BLAKE3 verified streaming and
     * can fetch ranges of a blob.
     */
    private suspend fun fetchOne(conn: Connection, hash: Hash, child: ULong, cb: DownloadCallback): ULong {
        val stream = conn.openBi()
        stream.send().writeAll(hash.toBytes())
        stream.send().finish()
        val recv = stream.recv()
        if (recv.readExact(1u)[0].toInt() != 0) throw IrohException("${conn.remoteNodeId} does not have $hash")
        val size = ByteBuffer.wrap(recv.readExact(8u)).getLong()
        cb.progress(DownloadProgress(DownloadProgressType.FOUND, DownloadProgressFound(child, child, hash, size.toULong())))
        Import().use { import ->
            while (true) {
                val chunk = recv.readChunk() ?: break
                withContext(Dispatchers.IO) { import.write(chunk, 0, chunk.size) }
                cb.progress(DownloadProgress(DownloadProgressType.PROGRESS, DownloadProgressProgress(child, import.size.toULong())))
            }
            if (import.size != size) throw IrohException("$hash ended after ${import.size} of $size bytes")
            import.commit(hash)
        }
        cb.progress(DownloadProgress(DownloadProgressType.DONE, DownloadProgressDone(child)))
        return size.toULong()
    }

    /** Names [hash] by [name], or by a new unique name; returns the name. */
    private fun setTag(name: ByteArray?, hash: Hash, format: BlobFormat): ByteArray {
        val tag = name ?: "auto-${UUID.randomUUID()}".toByteArray()
        File(tagDir, tag.joinToString("") { "%02x".format(it) }).writeText("${hash.toHex()} $format")
        return tag
    }

    private fun fileOf(hash: Hash) = File(dir, hash.toHex())

    private fun stored(hash: Hash): File = fileOf(hash).takeIf { it.isFile } ?: throw IrohException("blob $hash not found")

    private fun hexToBytes(hex: String) = ByteArray(hex.length / 2) { hex.substring(2 * it, 2 * it + 2).toInt(16).toByte() }

    /** Bytes on their way into the store: hashed while written to a temporary file. */
    private inner class Import : AutoCloseable {
        private val digest = Blake3Digest()
        private val tmp = File.createTempFile("import", ".tmp", dir)
        private val out = tmp.outputStream()
        var size = 0L
            private set

        fun write(bytes: ByteArray, offset: Int = 0, length: Int = bytes.size) {
            digest.update(bytes, offset, length)
            out.write(bytes, offset, length)
            size += length
        }

        /** Moves the bytes to their hash's name; fails if they don't hash to [expected]. */
        fun commit(expected: Hash?): Hash {
            out.close()
            val hash = Hash.of(digest)
            if (expected != null && hash != expected) throw IrohException("received bytes do not hash to $expected")
            Files.move(tmp.toPath(), fileOf(hash).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
            return hash
        }

        override fun close() {
            out.close()
            tmp.delete()
        }
    }
}
