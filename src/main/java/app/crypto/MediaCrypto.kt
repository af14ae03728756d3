/*
 * Encrypts and decrypts attachments in 64 KiB plaintext chunks, each sealed with ChaCha20-Poly1305
 * under one random 32-byte key and a nonce built from a chunk counter and a last-chunk flag. It
 * also builds and validates the JSON descriptor that carries the media URL, key, type, name and
 * size. encryptFile and decryptFile wrap the stream functions, which read one chunk ahead so the
 * flag lands on the chunk with nothing after it. Because the counter and flag are bound through
 * the nonce, reordered, dropped or cut-off chunks fail to authenticate.
 */
package app.crypto

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.security.SecureRandom
import java.util.Arrays
import java.util.Base64

import org.bouncycastle.crypto.modes.ChaCha20Poly1305
import org.bouncycastle.crypto.params.AEADParameters
import org.bouncycastle.crypto.params.KeyParameter
import org.json.JSONObject

/**
 * Encrypted attachments: ChaCha20-Poly1305 over 64 KiB chunks. Each nonce
 * carries a last-chunk flag and a 32-bit big-endian chunk counter.
 *
 * The attachment descriptor is a small JSON text built and parsed here.
 */
object MediaCrypto {
    /**
     * Plaintext chunk size; each chunk gains a 16-byte tag, so ciphertext is read in 65,552-byte
     * pieces.
     */
    const val CHUNK_SIZE = 65_536
    const val AEAD_TAG_LENGTH = 16
    const val KEY_SIZE = 32
    const val NONCE_SIZE = 12
    /**
     * Hard cap on plaintext in both directions: 4000 MiB; MAX_TYPED_SIZE is 2000 MiB.
     */
    const val MAX_PLAINTEXT_SIZE = 4_194_304_000L
    const val MAX_TYPED_SIZE = 2_097_152_000L
    const val MAX_ATTACHMENT_JSON_LENGTH = 2048
    const val MAX_MIME_LENGTH = 100
    const val MAX_FILENAME_LENGTH = 255

    /**
     * Accepts only /v1/media/ followed by a UUID in 8-4-4-4-12 hex groups.
     */
    val MEDIA_URL_PATTERN =
        Regex("^/v1/media/[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}$")

    /** The full size limit when [capacity] is at least 4 GiB, else the reduced one. */
    fun maxSizeFor(capacity: Long): Long =
        if (capacity >= 4_294_967_296L) MAX_PLAINTEXT_SIZE else MAX_TYPED_SIZE

    /**
     * Any other top-level type, or a mime with no slash, maps to file; IMAGE/PNG gives image.
     */
    fun mediaTypeOf(mime: String): String = when (mime.substringBefore('/').lowercase()) {
        "image" -> "image"; "video" -> "video"; "audio" -> "audio"; else -> "file"
    }

    /**
     * Each call creates a new SecureRandom and returns a fresh 32-byte key.
     */
    fun generateKey(): ByteArray = ByteArray(KEY_SIZE).also { SecureRandom().nextBytes(it) }

    /** Content-message JSON; ciphertext is never embedded. */
    fun buildMediaJson(url: String, key: ByteArray, mime: String, name: String, size: Long): String =
        JSONObject()
            .put("wm", 1)
            .put("url", url)
            .put("k", Base64.getEncoder().encodeToString(key))
            .put("t", mime)
            .put("n", name)
            .put("s", size)
            .toString()

    /** Returns the media descriptor, or null when [text] is not an attachment message. */
    fun parseMediaInfo(text: String?): MediaInfo? {
        // Text that does not start with a brace or is over 2048 characters returns null before
        // parsing.
        if (text.isNullOrEmpty() || text[0] != '{' || text.length > MAX_ATTACHMENT_JSON_LENGTH) return null
        try {
            val j = JSONObject(text)
            // optInt gives 0 when wm is missing, so ordinary JSON text is rejected here.
            if (j.optInt("wm") != 1) return null
            val url = j.getString("url")
            if (!MEDIA_URL_PATTERN.matches(url)) return null
            val key = Base64.getDecoder().decode(j.getString("k"))
            val size = j.getLong("s")
            // Size is checked against the full cap, not the reduced one from maxSizeFor.
            if (key.size != KEY_SIZE || size < 0 || size > MAX_PLAINTEXT_SIZE) return null
            // Overlong t and n are truncated rather than rejected.
            return MediaInfo(
                url,
                key,
                j.optString("t").take(MAX_MIME_LENGTH),
                j.optString("n").take(MAX_FILENAME_LENGTH),
                size,
            )
        } catch (e: Exception) {
            // Malformed JSON, missing fields and bad Base64 all end here as null.
            return null
        }
    }

    // ── ChaCha20-Poly1305 over one chunk ──
    fun chachaProcess(
        key: ByteArray,
        encrypt: Boolean,
        nonce: ByteArray,
        input: ByteArray,
    ): ByteArray {
        val aead = ChaCha20Poly1305()
        // Tag length is in bits: 8 * 16 = 128.
        aead.init(encrypt, AEADParameters(KeyParameter(key), 8 * AEAD_TAG_LENGTH, nonce))
        val out = ByteArray(aead.getOutputSize(input.size))
        var len = aead.processBytes(input, 0, input.size, out, 0)
        len += aead.doFinal(out, len)
        // Trims the buffer when fewer bytes were produced than getOutputSize reserved.
        return if (len == out.size) out else out.copyOf(len)
    }

    /** Byte 7 holds the last-chunk flag, bytes 8..11 the big-endian counter. */
    fun buildNonce(counter: Long, isFinal: Boolean): ByteArray {
        val nonce = ByteArray(NONCE_SIZE)
        nonce[7] = if (isFinal) 1 else 0
        for (i in 0 until 4) {
            // Example: counter 258 gives bytes 8..11 of 00 00 01 02; only the low 32 bits of
            // counter are used.
            nonce[i + 8] = (counter shr (3 - i) * 8).toByte()
        }
        return nonce
    }

    /**
     * Repeats read because one call may return fewer bytes; a short result means the stream ended,
     * an empty one that nothing was left.
     */
    fun readChunk(input: BufferedInputStream, size: Int): ByteArray {
        val buffer = ByteArray(size)
        var filled = 0
        while (filled < size) {
            val read = input.read(buffer, filled, size - filled)
            if (read < 0) break
            filled += read
        }
        return if (filled == size) buffer else Arrays.copyOf(buffer, filled)
    }

    fun encryptStream(
        key: ByteArray,
        input: BufferedInputStream,
        output: BufferedOutputStream,
        inputLength: Long,
    ) {
        require(key.size == KEY_SIZE)
        // inputLength only lowers the cap; the stream may be shorter than it.
        val limit = minOf(inputLength, MAX_PLAINTEXT_SIZE)
        var counter = 0L
        var total = 0L

        // Empty input still produces one final chunk, written as a lone 16-byte tag.
        var current = readChunk(input, CHUNK_SIZE)
        while (true) {
            // A short chunk must be last, so no read-ahead; 65,536 bytes give an empty next and
            // one final chunk, 65,537 give a full chunk 0 and a final one-byte chunk 1.
            val next = if (current.size < CHUNK_SIZE) ByteArray(0) else readChunk(input, CHUNK_SIZE)
            total += current.size
            if (total > limit) throw IOException("Dosya şifrelemek için çok büyük")
            val isFinal = next.isEmpty()
            output.write(chachaProcess(key, true, buildNonce(counter, isFinal), current))
            if (isFinal) break
            counter += 1
            current = next
        }
    }

    fun decryptStream(
        key: ByteArray,
        input: BufferedInputStream,
        output: BufferedOutputStream,
    ) {
        require(key.size == KEY_SIZE)
        val cipherChunk = CHUNK_SIZE + AEAD_TAG_LENGTH
        var counter = 0L
        var written = 0L
        var current = readChunk(input, cipherChunk)
        // Even empty plaintext leaves a 16-byte tag, so anything shorter cannot be valid.
        if (current.size < AEAD_TAG_LENGTH) throw IOException("Şifreli dosya geçersiz")

        while (true) {
            // Same read-ahead as encryption on 65,552-byte pieces, so the final flag tried here
            // matches the one used when sealing.
            val next = if (current.size < cipherChunk) ByteArray(0) else readChunk(input, cipherChunk)
            val isFinal = next.isEmpty()
            val plain = try {
                chachaProcess(key, false, buildNonce(counter, isFinal), current)
            } catch (e: Exception) {
                // A wrong key, or a chunk out of place so its counter or flag differs, fails the
                // tag and becomes an IOException.
                throw IOException("Şifreli dosya doğrulanamadı")
            }
            written += plain.size
            // The running plaintext total enforces the same cap as encryption.
            if (written > MAX_PLAINTEXT_SIZE) throw IOException("Şifreli dosya çok büyük")
            output.write(plain)
            if (isFinal) break
            // A trailing piece shorter than a tag cannot hold a chunk.
            if (next.size < AEAD_TAG_LENGTH) throw IOException("Şifreli dosya geçersiz")
            current = next
            counter += 1
        }
    }

    fun encryptFile(key: ByteArray, src: File, dst: File, inputLength: Long) {
        // use closes both streams even when the stream function throws.
        BufferedInputStream(src.inputStream(), 8192).use { i ->
            BufferedOutputStream(dst.outputStream(), 8192).use { o ->
                encryptStream(key, i, o, inputLength)
            }
        }
    }

    fun decryptFile(key: ByteArray, src: File, dst: File) {
        // Chunks are written as each one verifies, so a failure partway leaves the
        // already-verified prefix in dst.
        BufferedInputStream(src.inputStream(), 8192).use { i ->
            BufferedOutputStream(dst.outputStream(), 8192).use { o ->
                decryptStream(key, i, o)
            }
        }
    }
}
