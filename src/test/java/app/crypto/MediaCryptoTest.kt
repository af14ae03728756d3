/*
 * Tests MediaCrypto's chunked file encryption and its media descriptors. A random plaintext
 * spanning three chunks is encrypted to a temporary file. Tests then check the ciphertext size and
 * the round trip, that a single flipped bit is refused, and that parseMediaInfo accepts only a
 * relative media URL.
 */
package app.crypto

import java.io.File
import java.io.IOException
import java.util.Random
import java.util.UUID
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaCryptoTest {
    @get:Rule val tmp = TemporaryFolder()

    // Two full chunks and a short last one.
    private val plain = ByteArray(2 * MediaCrypto.CHUNK_SIZE + 100).also { Random(7).nextBytes(it) }

    /**
     * Writes the plaintext to a fresh temporary file and encrypts it into another one, passing the
     * source's length.
     */
    private fun encrypted(key: ByteArray): File {
        val src = tmp.newFile("plain").apply { writeBytes(plain) }
        return tmp.newFile("enc").also { MediaCrypto.encryptFile(key, src, it, src.length()) }
    }

    @Test
    fun attachmentDecryptsToTheSameBytes() {
        val key = MediaCrypto.generateKey()
        val enc = encrypted(key)
        // Two full chunks plus 100 bytes make three chunks, each with its own tag, so the file is
        // exactly the plaintext plus three tags.
        assertEquals(plain.size + 3L * MediaCrypto.AEAD_TAG_LENGTH, enc.length())
        val out = tmp.newFile("out")
        MediaCrypto.decryptFile(key, enc, out)
        assertArrayEquals(plain, out.readBytes())
    }

    @Test
    fun tamperedChunkIsRefused() {
        val key = MediaCrypto.generateKey()
        val enc = encrypted(key)
        val bytes = enc.readBytes()
        // Flips the lowest bit of one byte past the first chunk's length, so one chunk's
        // ciphertext or tag no longer matches.
        bytes[MediaCrypto.CHUNK_SIZE + 40] = (bytes[MediaCrypto.CHUNK_SIZE + 40].toInt() xor 1).toByte()
        enc.writeBytes(bytes)
        val e = assertThrows(IOException::class.java) { MediaCrypto.decryptFile(key, enc, tmp.newFile("out")) }
        // The exact IOException message is checked, not just the exception type.
        assertEquals("Şifreli dosya doğrulanamadı", e.message)
    }

    @Test
    fun descriptorIsMediaOnlyForAMediaUrl() {
        val key = MediaCrypto.generateKey()
        val url = "/v1/media/" + UUID.randomUUID()
        // Builds a descriptor and parses it back; url, key and size must round-trip unchanged.
        val info = MediaCrypto.parseMediaInfo(MediaCrypto.buildMediaJson(url, key, "image/png", "a.png", 1234))!!
        assertEquals(url, info.url)
        assertArrayEquals(key, info.key)
        assertEquals(1234L, info.size)
        // A URL with a host in front of the media path is rejected, and so is a path with ".."
        // segments, both yielding null.
        assertNull(MediaCrypto.parseMediaInfo(MediaCrypto.buildMediaJson("https://evil.example$url", key, "image/png", "a.png", 1)))
        assertNull(MediaCrypto.parseMediaInfo(MediaCrypto.buildMediaJson("/v1/media/../../etc/passwd", key, "image/png", "a.png", 1)))
    }
}
