/*
 * Strips metadata from a JPEG stream while copying the rest unchanged. filterJpeg reads one marker
 * at a time, writing the start-of-image bytes first and returning after end-of-image. Comment
 * segments and most APPn segments are dropped. APP0, APP2 and APP14 are kept only when their
 * payload starts with the JFIF, ICC or Adobe identifier, and all other segments are copied with
 * their length. After a start-of-scan header, copyScanData streams the entropy-coded bytes and
 * hands back, through pendingMarker, the marker that ended the scan.
 */
package app.media2

import java.io.EOFException
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object JpegSegmentFilter {
    private const val START_OF_SCAN = 0xDA
    private const val END_OF_IMAGE = 0xD9
    val RST_MARKERS = 0xD0..0xD7
    val APP_MARKERS = 0xE3..0xED
    val JFIF_ID = byteArrayOf(0x4A, 0x46, 0x49, 0x46, 0x00)
    val ICC_PROFILE_ID = "ICC_PROFILE\u0000".toByteArray()
    val ADOBE_ID = "Adobe".toByteArray()

    fun filterJpeg(input: FileInputStream, out: FileOutputStream) {
        // Only the two start-of-image bytes are checked, and anything else is rejected before any
        // output is written.
        if (input.read() != 0xFF || input.read() != 0xD8) throw IOException("Geçersiz JPEG başlığı")
        out.write(0xFF)
        out.write(0xD8)

        // Marker met while copying scan data, handled on the next pass
        var pendingMarker: Int? = null
        while (true) {
            // A marker returned by copyScanData has already been read from input, so reading again
            // here would misalign the stream by one segment.
            val marker = pendingMarker ?: nextMarker(input)
            pendingMarker = null
            if (marker == END_OF_IMAGE) {
                out.write(0xFF)
                out.write(marker)
                return
            }

            if (marker == START_OF_SCAN) {
                out.write(0xFF)
                out.write(marker)
                val high = readUnsignedByte(input)
                val low = readUnsignedByte(input)
                // The length is big-endian and counts its own two bytes, so 0x00 0x0C gives 12 and
                // leaves 10 header bytes to copy.
                val length = (high shl 8) or low
                if (length < 2) throw IOException("Geçersiz JPEG tarama başlığı")
                out.write(high)
                out.write(low)
                copyBytes(input, out, length - 2)
                pendingMarker = copyScanData(input, out)
                continue
            }

            // RST markers and 0x01 stand alone with no length field, so only the two marker bytes
            // are written.
            if (marker == 0x01 || marker in RST_MARKERS) {
                out.write(0xFF)
                out.write(marker)
                continue
            }

            val high = readUnsignedByte(input)
            val low = readUnsignedByte(input)
            val length = (high shl 8) or low
            if (length < 2) throw IOException("Geçersiz JPEG segmenti")
            val payloadLength = length - 2

            // Comment, APP1, APP3..APP13 and APP15 segments are skipped
            if (marker == 0xFE || marker == 0xE1 || marker in APP_MARKERS || marker == 0xEF) {
                val skipBuffer = ByteArray(DEFAULT_BUFFER_SIZE)
                var remaining = payloadLength
                while (remaining > 0) {
                    // skip may return fewer bytes than asked, or zero; its result is capped at
                    // remaining, and zero falls back to reading into a scratch buffer.
                    var skipped = minOf(input.skip(remaining.toLong()), remaining.toLong()).toInt()
                    if (skipped <= 0) {
                        skipped = input.read(skipBuffer, 0, minOf(DEFAULT_BUFFER_SIZE, remaining))
                        if (skipped < 0) throw EOFException("JPEG segmenti yarım kaldı")
                        if (skipped == 0) continue
                    }
                    remaining -= skipped
                }
                continue
            }

            // Segments other than APP0, APP2 and APP14, such as tables and frame headers, pass
            // through byte for byte.
            if (marker != 0xE0 && marker != 0xE2 && marker != 0xEE) {
                out.write(0xFF)
                out.write(marker)
                out.write(high)
                out.write(low)
                copyBytes(input, out, payloadLength)
                continue
            }

            // The whole payload is buffered so its identifier can be checked before anything is
            // written.
            val buffer = ByteArray(payloadLength)
            var read = 0
            while (read < payloadLength) {
                val count = input.read(buffer, read, payloadLength - read)
                if (count < 0) throw EOFException("JPEG segmenti yarım kaldı")
                if (count == 0) continue
                read += count
            }

            val output = when (marker) {
                // Keep the JFIF header but drop its thumbnail
                0xE0 -> buffer.takeIf {
                    // In the JFIF header, bytes 12 and 13 hold the thumbnail width and height.
                    // Truncating to 14 bytes drops the thumbnail pixels, and zeroing both keeps
                    // the header consistent, so a 30-byte payload becomes 14 and is written with
                    // length 16.
                    startsWith(buffer, JFIF_ID) && payloadLength >= 14
                }?.let { retained ->
                    retained.copyOf(14).also { clean ->
                        clean[12] = 0
                        clean[13] = 0
                    }
                }

                0xE2 -> buffer.takeIf { startsWith(buffer, ICC_PROFILE_ID) }
                else -> buffer.takeIf { startsWith(buffer, ADOBE_ID) }
            }

            // A null output drops the segment: an APP0, APP2 or APP14 without its identifier, or a
            // JFIF payload shorter than 14 bytes.
            if (output != null) {
                val outputLength = output.size + 2
                out.write(0xFF)
                out.write(marker)
                out.write(outputLength ushr 8)
                out.write(outputLength and 0xFF)
                out.write(output)
            }
        }
    }

    private fun nextMarker(input: FileInputStream): Int {
        var marker = readUnsignedByte(input)
        if (marker != 0xFF) throw IOException("Geçersiz JPEG segment sırası")
        marker = readUnsignedByte(input)
        // Repeated 0xFF bytes before a marker are fill and are skipped.
        while (marker == 0xFF) {
            marker = readUnsignedByte(input)
        }
        if (marker == 0x00) throw IOException("Geçersiz JPEG işaretçisi")
        return marker
    }

    // Copies entropy-coded data and returns the first marker that ends the scan
    private fun copyScanData(input: FileInputStream, out: FileOutputStream): Int {
        while (true) {
            val value = readUnsignedByte(input)
            if (value != 0xFF) {
                out.write(value)
                continue
            }

            var marker = readUnsignedByte(input)
            while (marker == 0xFF) {
                marker = readUnsignedByte(input)
            }
            // 0xFF followed by 0x00 is a stuffed data byte inside the scan and is copied
            // unchanged.
            if (marker == 0) {
                out.write(0xFF)
                out.write(0x00)
                continue
            }
            if (marker != 0x01 && marker !in RST_MARKERS) return marker
            out.write(0xFF)
            out.write(marker)
        }
    }

    fun copyBytes(input: FileInputStream, out: FileOutputStream, length: Int) {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var remaining = length
        while (remaining > 0) {
            val read = input.read(buffer, 0, minOf(buffer.size, remaining))
            if (read < 0) throw EOFException("JPEG segmenti yarım kaldı")
            if (read == 0) continue
            out.write(buffer, 0, read)
            remaining -= read
        }
    }

    fun readUnsignedByte(input: FileInputStream): Int =
        input.read().also { if (it < 0) throw EOFException("JPEG dosyası yarım kaldı") }

    fun startsWith(bytes: ByteArray, prefix: ByteArray): Boolean {
        // A shorter array cannot match, and this check also keeps the indexed comparison in
        // bounds.
        if (bytes.size < prefix.size) return false
        return prefix.indices.all { bytes[it] == prefix[it] }
    }
}
