/*
 * Turns content picked or captured on Android into upload-ready files, and decodes images at a
 * bounded size for display or cropping. Picked content is first copied, with a byte cap, into a
 * private pending directory. Images then pass through compressForUpload, while other files are
 * matched to a MIME type from a fixed table and renamed into place. Image decoding follows one
 * path: a bounds-only read, dimension checks, a pixel target sized from fixed caps and free heap,
 * and decodeWithRetry, which shrinks the target after out-of-memory errors. Temporary files are
 * deleted whenever a step fails.
 */
package app.media2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.media.ExifInterface
import android.system.Os
import app.media2.JpegSegmentFilter.filterJpeg
import app.upload.UploadLimits
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.UUID

/**
 * Holds no mutable state; the tables below are built once, when the object is first used.
 */
object ImageUtils {
    /**
     * Each entry pairs a canonical MIME type and its extension with alias MIME strings some
     * providers report; both lookup maps are built from this list, so a new entry is recognised by
     * MIME and by extension at once.
     */
    val MIME_ENTRIES = arrayOf(
        createMimeEntry("video/mp4", "mp4", "video/x-m4v"),
        createMimeEntry("video/webm", "webm"),
        createMimeEntry("video/3gpp", "3gp"),
        createMimeEntry("audio/webm", "webm"),
        createMimeEntry("audio/mpeg", "mp3", "audio/mp3"),
        createMimeEntry("audio/ogg", "ogg", "application/ogg"),
        createMimeEntry("audio/mp4", "m4a", "audio/x-m4a"),
        createMimeEntry("audio/aac", "aac"),
        createMimeEntry("audio/3gpp", "3gp"),
        createMimeEntry("application/pdf", "pdf", "application/x-pdf"),
        createMimeEntry("application/zip", "zip", "application/x-zip-compressed"),
        createMimeEntry("application/msword", "doc", "application/doc", "application/vnd.ms-word", "application/winword", "application/word", "application/x-msword"),
        createMimeEntry("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx"),
        createMimeEntry("application/vnd.ms-excel", "xls", "application/excel", "application/msexcel", "application/x-excel", "application/x-msexcel"),
        createMimeEntry("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx"),
        createMimeEntry("application/vnd.ms-powerpoint", "ppt", "application/mspowerpoint", "application/powerpoint", "application/x-mspowerpoint"),
        createMimeEntry("application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx"),
        createMimeEntry("text/plain", "txt"),
        createMimeEntry("text/csv", "csv", "application/csv"),
        createMimeEntry("application/rtf", "rtf", "text/rtf", "application/x-rtf"),
        createMimeEntry("application/vnd.oasis.opendocument.text", "odt"),
        createMimeEntry("application/vnd.oasis.opendocument.spreadsheet", "ods"),
        createMimeEntry("application/vnd.oasis.opendocument.presentation", "odp"),
        createMimeEntry("text/markdown", "md", "text/x-markdown"),
        createMimeEntry("application/json", "json", "text/json"),
        createMimeEntry("application/epub+zip", "epub")
    ).toList()
    /**
     * Keys are each entry's canonical MIME plus all its aliases, so a normalized content type can
     * be looked up directly; "audio/mp3" and "audio/mpeg" both yield the entry with extension mp3.
     */
    val MIME_BY_KEY = buildMap<String, UploadFileType> {
        for (rule in MIME_ENTRIES) {
            put(rule.type.mime, rule.type)
            for (alias in rule.aliases) put(alias, rule.type)
        }
    }
    /**
     * putIfAbsent keeps the first entry for each extension, so list order decides which type an
     * extension gets; "webm" and "3gp" each appear in a video and an audio entry.
     */
    val MIME_BY_EXTENSION = buildMap<String, UploadFileType> {
        for (rule in MIME_ENTRIES) {
            putIfAbsent(rule.type.extension, rule.type)
        }
        // These two puts overwrite whatever the loop chose, so a bare .webm or .3gp name is always
        // treated as video.
        put("webm", UploadFileType("video/webm", "webm"))
        put("3gp", UploadFileType("video/3gpp", "3gp"))
    }
    /**
     * Extensions of zip-based document formats; findMimeType lets these override a reported zip
     * content type.
     */
    val ZIP_OOXML_EXTENSIONS = setOf("docx", "xlsx", "pptx", "odt", "ods", "odp", "epub")
    /**
     * Compared byte for byte against the start of a file in isImageSignature.
     */
    val PNG_SIGNATURE = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A)
    /**
     * Brand strings accepted at bytes 8 to 11, right after the ftyp box type, when sniffing
     * HEIF-family files.
     */
    val HEIF_BRANDS = setOf("heic", "heix", "hevc", "hevx", "mif1", "msf1", "avif", "avis")

    /**
     * Returns the prepared file inside the pending media directory and the MIME type to send with
     * it. The intermediate copy is removed on success and on every failure, and OutOfMemoryError
     * surfaces as IOException.
     */
    fun prepareUpload(ctx: Context, uri: Uri, allowLarge: Boolean): Pair<File, String> {
        // Parameters after ';' are dropped, so "image/jpeg; charset=x" becomes "image/jpeg"; a
        // provider reporting no type yields an empty string, leaving the decision to byte sniffing
        // and the file name.
        val contentType = ctx.contentResolver.getType(uri).orEmpty().lowercase(Locale.ROOT).substringBefore(';').trim()
        // A failing query or a missing column yields null rather than aborting the upload.
        val suggestedName = ctx.runCatching {
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
                }
        }.getOrNull()
        // Copying first lets sniffing, decoding and the final rename all work on a local file in
        // the same directory.
        val incoming = createTempFile(getPendingMediaDir(ctx), "incoming", "part")
        try {
            val input = ctx.contentResolver.openInputStream(uri) ?: throw IOException("Dosya okunamadı")
            input.use { input ->
                copyWithLimit(input, incoming, UploadLimits.maxUploadBytes)
            }
            // Either the reported type or the leading bytes can mark a file as an image, which
            // catches images reported as octet-stream.
            if (contentType.startsWith("image/") || isImageSignature(incoming)) {
                // 52,428,800 bytes is 50 MiB; it applies to images even if
                // UploadLimits.maxUploadBytes allows more.
                if (incoming.length() > 52_428_800L) throw IOException("Görsel en fazla 50 MB olabilir")
                // compressForUpload writes a separate file, so the copy is deleted only after it
                // returns; if it throws, the catch below deletes the copy.
                return compressForUpload(incoming, getPendingMediaDir(ctx), contentType, allowLarge).also { incoming.delete() }.let { it.file to it.mime }
            }
            val type = findMimeType(contentType, suggestedName) ?: throw IOException("Bu dosya türü desteklenmiyor")
            // A picked file keeps its own name, which its upload and a secret chat's descriptor carry; a name already
            // pending gets a unique one.
            val output = suggestedName?.substringAfterLast('/')?.let { File(getPendingMediaDir(ctx), it) }
                ?.takeIf { it.name.isNotBlank() && !it.exists() }
                ?: createTempFile(getPendingMediaDir(ctx), "up", type.extension)
            // Os.rename moves the copy without rewriting its bytes; a failure is wrapped in
            // IOException with the cause kept.
            try {
                Os.rename(incoming.absolutePath, output.absolutePath)
            } catch (exception: Exception) {
                throw IOException("Medya dosyası güvenli biçimde taşınamadı", exception)
            }
            return output to type.mime
        } catch (exception: OutOfMemoryError) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own clause for the
            // copy to be deleted.
            incoming.delete()
            throw IOException("Görsel bu cihazın belleği için çok büyük", exception)
        } catch (exception: Exception) {
            incoming.delete()
            throw exception
        }
    }

    /**
     * Re-encodes a camera capture in place: the prepared image is written next to the source and
     * then renamed over it.
     */
    fun finalizeCameraPhoto(file: File) {
        // The canonical path resolves symbolic links, so the output lands in the real parent
        // directory and replaces the real file.
        val source = file.canonicalFile
        if (!source.isFile || source.length() <= 0L) throw IOException("Kamera fotoğraf oluşturamadı")
        val prepared = try {
            // With copyJpegMultipleFrames false the GIF path is skipped and any re-encoded output
            // is JPEG, even for a bitmap with alpha; an upright JPEG within the limits may still
            // be copied through filterJpeg.
            compressForUpload(source, source.parentFile ?: throw IOException("Kamera dizini bulunamadı"), "image/jpeg", allowLarge = false, copyJpegMultipleFrames = false)
        } catch (exception: OutOfMemoryError) {
            throw IOException("Fotoğraf bu cihazın belleği için çok büyük", exception)
        }
        try {
            try {
                Os.rename(prepared.file.absolutePath, source.absolutePath)
            } catch (exception: Exception) {
                throw IOException("Medya dosyası güvenli biçimde taşınamadı", exception)
            }
        } catch (exception: Exception) {
            // On a failed rename only the prepared file is removed; the original capture stays as
            // it was.
            prepared.file.delete()
            throw IOException("Fotoğraf güvenli biçimde hazırlanamadı", exception)
        }
    }

    /**
     * Decodes a local image for display with its longer edge at most min(maxEdgePx, 4096) and its
     * pixel count capped at the smallest of maxEdgePx squared, 12.6 million and the heap budget;
     * for 1080 with ample heap that is 1,166,400 pixels.
     */
    fun loadForScreen(file: File, maxEdgePx: Int): Bitmap {
        val maxPixels = maxEdgePx.toLong() * maxEdgePx.toLong()
        if (maxEdgePx <= 0 || maxPixels <= 0L) {
            throw IllegalArgumentException("Görsel ekran sınırı geçersiz")
        }
        return try {
            checkFileSize(file)
            // An empty fallback means only a MIME type reported by the decoder is accepted.
            val info = readImageInfo(file, "")
            val width = info.width
            val height = info.height
            checkDimensions(info)
            val orientation = readExifOrientation(file).value
            // For orientations 5 to 8 the stored width and height are swapped, so the target
            // describes the image as displayed; a 4000x3000 photo tagged 6 is sized as 3000x4000.
            val rotated = orientation.isRotatedOrientation()
            decodeWithRetry(
                file,
                info,
                orientation,
                computeScaledSize(
                    if (rotated) height else width,
                    if (rotated) width else height,
                    minOf(maxEdgePx, 4096),
                    minOf(minOf(maxPixels, 12_600_000L), availableMemoryBudget(12_600_000L))
                )
            )
        } catch (exception: OutOfMemoryError) {
            throw IOException("Görsel bu cihazın belleği için çok büyük", exception)
        }
    }

    /**
     * Copies a picked image into the cache and decodes it under the same caps as loadForScreen;
     * the copy is deleted in every case, since the returned bitmap no longer needs it.
     */
    fun loadCropSource(ctx: Context, uri: Uri, maxEdgePx: Int): Bitmap {
        require(maxEdgePx > 0) { "Görsel kenar sınırı geçersiz" }
        val contentType = ctx.contentResolver.getType(uri).orEmpty().lowercase(Locale.ROOT).substringBefore(';').trim()
        // Kept in the cache directory rather than the pending media directory, as it is never
        // uploaded.
        val incoming = createTempFile(ctx.cacheDir, "crop-source", "part")
        try {
            val input = ctx.contentResolver.openInputStream(uri) ?: throw IOException("Dosya okunamadı")
            input.use { copyWithLimit(it, incoming, 52_428_800L) }
            // The provider's content type is used only if the decoder reports no MIME type.
            val info = readImageInfo(incoming, contentType)
            val width = info.width
            val height = info.height
            checkDimensions(info)
            val orientation = readExifOrientation(incoming).value
            val rotated = orientation.isRotatedOrientation()
            val capped = minOf(maxEdgePx, 4096)
            val pixelBudget = minOf(minOf(availableMemoryBudget(12_600_000L), 12_600_000L), capped.toLong() * capped.toLong())
            return decodeWithRetry(
                incoming,
                info,
                orientation,
                computeScaledSize(
                    if (rotated) height else width,
                    if (rotated) width else height,
                    capped,
                    pixelBudget
                )
            )
        } catch (exception: OutOfMemoryError) {
            throw IOException("Görsel bu cihazın belleği için çok büyük", exception)
        } finally {
            incoming.delete()
        }
    }

    /**
     * Produces an upload-ready image in outDir and returns it with its MIME type, only reading the
     * input file. GIFs are rebuilt without dropped blocks, upright JPEGs within the limits are
     * copied through filterJpeg, and everything else is decoded to a bitmap and re-encoded.
     */
    fun compressForUpload(input: File, outDir: File, mime: String, allowLarge: Boolean, copyJpegMultipleFrames: Boolean = true): PreparedImage {
        // One flag turns off both the GIF path and WebP output, so false always gives JPEG from
        // the re-encode path.
        val keepLosslessFormats = copyJpegMultipleFrames
        // Without allowLarge the limits are 4096 px per edge and 12.6 million pixels; with it,
        // 8192 px and 36 million.
        val adaptiveLimits = !allowLarge
        checkFileSize(input)
        val original = readImageInfo(input, mime)
        checkDimensions(original)
        // A GIF with copyJpegMultipleFrames false goes on to the decode path and leaves as a
        // single-frame JPEG.
        if (original.mime == "image/gif" && copyJpegMultipleFrames) {
            // 10,485,760 bytes is 10 MiB; the whole file is read into memory for rebuilding.
            if (input.length() > 10_485_760L) throw IOException("GIF en fazla 10 MB olabilir")
            val rebuilt = try {
                input.readBytes().rebuildGif()
            } catch (exception: Exception) {
                throw IOException("GIF desteklenmiyor veya çok büyük. Daha küçük bir GIF seç.", exception)
            }
            return createTempFile(outDir, "up", "gif").also { output ->
                try {
                    output.writeBytes(rebuilt)
                } catch (exception: Exception) {
                    output.delete()
                    throw exception
                }
            }.let { PreparedImage(it, "image/gif") }
        }
        val exif = readExifOrientation(input)
        val rotated = exif.value.isRotatedOrientation()
        val width = original.width
        val height = original.height
        val renderedWidth = if (rotated) height else width
        val renderedHeight = if (rotated) width else height
        val maxEdge = if (adaptiveLimits) 4096 else 8192
        val maxPixels = if (adaptiveLimits) 12_600_000L else 36_000_000L
        // The copy path below requires this target to equal the displayed size, meaning no
        // downscale is needed.
        val target = computeScaledSize(renderedWidth, renderedHeight, maxEdge, maxPixels)
        // An upright JPEG that already fits the limits is copied instead of re-encoded
        if (original.mime == "image/jpeg" && exif.readable && exif.value in setOf(0, 1) && target.width == renderedWidth && target.height == renderedHeight && input.length() <= 25_165_824L) {
            val output = createTempFile(outDir, "up", "jpg")
            try {
                input.inputStream().use { source ->
                    output.outputStream().use { sink ->
                        filterJpeg(source, sink)
                        // Syncing flushes the filtered bytes to disk before the file is handed on.
                        sink.fd.sync()
                    }
                }
                if (output.length() <= 0L) throw IOException("Görsel hazırlanamadı")
                return PreparedImage(output, "image/jpeg")
            } catch (_: Exception) {
                // A failed copy removes its partial output and falls through to full re-encoding
                // instead of failing.
                output.delete()
            }
        }
        // The free-heap estimate capped at maxPixels; on a tight heap the image is decoded smaller
        // than the limits allow.
        val decodeBudget = availableMemoryBudget(maxPixels)
        val bitmap = decodeWithRetry(
            input,
            original,
            exif.value,
            computeScaledSize(renderedWidth, renderedHeight, maxEdge, decodeBudget)
        )
        try {
            // Only bitmaps with alpha keep transparency as WebP; opaque images always become JPEG.
            val outputFormat = if (bitmap.hasAlpha() && keepLosslessFormats) {
                OutputFormat.WEBP_LOSSLESS
            } else {
                OutputFormat.JPEG
            }
            val output = createTempFile(outDir, "up", outputFormat.extension)
            try {
                bitmap.compressTo(outputFormat, output)
            } catch (exception: OutOfMemoryError) {
                output.delete()
                throw exception
            } catch (exception: Exception) {
                output.delete()
                throw exception
            }
            return PreparedImage(output, outputFormat.mime)
        } finally {
            // The bitmap is recycled on every exit, since only the encoded file is returned.
            if (!bitmap.isRecycled) bitmap.recycle()
        }
    }

    /**
     * Makes up to three decode attempts; only OutOfMemoryError causes a retry, other exceptions
     * propagate at once. After three failures the last error becomes the cause of an IOException.
     */
    fun decodeWithRetry(file: File, original: ImageBounds, exifOrientation: Int, initialTarget: PixelSize): Bitmap {
        var target = initialTarget
        var error: OutOfMemoryError? = null
        // Each out-of-memory failure shrinks the target before the next attempt
        repeat(3) {
            try {
                // From Android P on, ImageDecoder reads the file and ImageHeaderListener receives
                // the target; original and exifOrientation are used only by the BitmapFactory path
                // on older versions.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val source = ImageDecoder.createSource(file)
                    try {
                        ImageDecoder.decodeBitmap(source, ImageHeaderListener(target))
                    } catch (exception: ImageDecoder.DecodeException) {
                        throw IOException("Görsel çözülemedi", exception)
                    }
                } else {
                    decodeSampled(file, original, exifOrientation, target)
                }
            } catch (exception: OutOfMemoryError) {
                error = exception
                // The next target keeps the original proportions, with the edge cut to three
                // quarters of the current longer edge and the budget to 9/16 of the current area;
                // a 4000x3000 target retries with edge 3000 and 6,750,000 pixels.
                target = computeScaledSize(
                    initialTarget.width,
                    initialTarget.height,
                    maxOf(1, maxOf(target.width, target.height) * 3 / 4),
                    maxOf(1L, minOf(target.area() * 9L / 16L, target.area() - 1L))
                )
            }
        }
        throw IOException("Görsel bu cihazın belleği için çok büyük", error)
    }

    /**
     * Picks a power-of-two inSampleSize, scales down any remaining excess, then applies the EXIF
     * orientation; any failure recycles the intermediate bitmap before rethrowing.
     */
    fun decodeSampled(file: File, original: ImageBounds, exifOrientation: Int, initialTarget: PixelSize): Bitmap {
        // The target is in displayed orientation; for 5 to 8 it is swapped back to stored
        // orientation because rotation happens after decoding.
        val bounded = if (exifOrientation.isRotatedOrientation()) {
            PixelSize(initialTarget.height, initialTarget.width)
        } else {
            initialTarget
        }
        // erroneousSampleSize holds the stored width and bytes the stored height.
        val erroneousSampleSize = original.width
        val bytes = original.height
        // requiresPowerOfTwo is twice the target pixel count, the ceiling for pixels the
        // subsampled decode may produce.
        val requiresPowerOfTwo = maxOf(initialTarget.area(), initialTarget.area() * 2L)
        var decoded: Bitmap? = null
        require(erroneousSampleSize > 0 && bytes > 0 && requiresPowerOfTwo > 0L)
        // Largest power-of-two sample size that still covers the target edges
        var sampleSize = 1
        // The 1073741823 bound keeps sampleSize * 2 within Int range. For 4000x3000 and a 1000x750
        // target, 2 gives 2000x1500 and 4 gives 1000x750, both covering the target, while 8 gives
        // 500x375, so sampleSize stays 4.
        while (sampleSize <= 1073741823) {
            val nextSize = sampleSize * 2
            if (erroneousSampleSize.ceilDiv(nextSize) < bounded.width || bytes.ceilDiv(nextSize) < bounded.height) break
            sampleSize = nextSize
        }
        // Then grow it until the decoded pixel count fits the budget
        while (erroneousSampleSize.ceilDiv(sampleSize).toLong() * bytes.ceilDiv(sampleSize) > requiresPowerOfTwo && sampleSize <= 1073741823) {
            // In that example 750,000 pixels is under the 1,500,000 ceiling, so no doubling
            // happens here.
            sampleSize *= 2
        }
        sampleSize = sampleSize.coerceAtLeast(1)
        return try {
            val options = BitmapFactory.Options().apply {
                inSampleSize = sampleSize
                inPreferredConfig = Bitmap.Config.ARGB_8888
                inScaled = false
            }
            // inScaled false stops density scaling; a null result becomes IOException.
            var bitmap = BitmapFactory.decodeFile(file.absolutePath, options) ?: throw IOException("Görsel çözülemedi")
            decoded = bitmap
            // Power-of-two steps can leave the bitmap larger than the target; it is then filtered
            // down to fit both the target edge and area.
            if (bitmap.width > bounded.width || bitmap.height > bounded.height) {
                val scaled = computeScaledSize(bitmap.width, bitmap.height, maxOf(bounded.width, bounded.height), bounded.area())
                val candidate = Bitmap.createScaledBitmap(bitmap, scaled.width, scaled.height, true)
                // The source is recycled only if a different bitmap came back.
                if (candidate !== bitmap) bitmap.recycle()
                bitmap = candidate
                decoded = candidate
            }
            val rotated = applyExifOrientation(bitmap, exifOrientation)
            if (rotated !== bitmap) bitmap.recycle()
            rotated
        } catch (exception: Throwable) {
            // decoded tracks the latest bitmap, so a failure during scaling or rotation frees it;
            // earlier ones were already recycled.
            decoded?.let { if (!it.isRecycled) it.recycle() }
            throw exception
        }
    }

    /**
     * Returns bitmap transformed for EXIF values 2 to 8, or the same object for any other value,
     * so callers compare identity before recycling. 2 and 4 mirror, 3 turns half way, 6 and 8 turn
     * a quarter, and 5 and 7 turn a quarter then mirror horizontally.
     */
    fun applyExifOrientation(bitmap: Bitmap, orientation: Int): Bitmap {
        val matrix = Matrix()
        when (orientation) {
            2 -> matrix.setScale(-1.0f, 1.0f)
            3 -> matrix.setRotate(180.0f)
            4 -> matrix.setScale(1.0f, -1.0f)
            5 -> {
                matrix.setRotate(90.0f)
                matrix.postScale(-1.0f, 1.0f)
            }
            6 -> matrix.setRotate(90.0f)
            7 -> {
                matrix.setRotate(-90.0f)
                matrix.postScale(-1.0f, 1.0f)
            }
            8 -> matrix.setRotate(-90.0f)
            else -> return bitmap
        }
        // The source is not recycled here; for 5 to 8 the result has width and height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Overwrites file with the stream's bytes and throws IOException once more than maxBytes have
     * been read; the partial file stays, and the callers in this object delete it. The stream is
     * not closed here.
     */
    fun copyWithLimit(input: InputStream, file: File, maxBytes: Long) {
        val buffer = ByteArray(8192)
        FileOutputStream(file).use { output ->
            var total = 0L
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                // A zero-length read is skipped rather than taken as end of stream.
                if (read != 0) {
                    total += read.toLong()
                    // The check runs before the write, so at most maxBytes bytes reach the file.
                    if (total > maxBytes) throw IOException("Medya en fazla 50 MB olabilir")
                    output.write(buffer, 0, read)
                }
            }
            // Syncing before close makes the data reach the disk before the file is renamed or
            // decoded.
            output.fd.sync()
        }
    }

    /**
     * Only ensures the directory exists and builds a name such as "up-" plus a random UUID plus
     * ".jpg"; the file itself is created by its first writer.
     */
    fun createTempFile(dir: File, prefix: String, extension: String): File {
        if (!dir.isDirectory && !dir.mkdirs()) {
            throw IOException("Medya dizini oluşturulamadı")
        }
        return File(dir, prefix + "-" + UUID.randomUUID() + "." + extension)
    }

    /**
     * Returns null when neither the content type nor the extension matches the table. A known MIME
     * or alias wins; a blank, octet-stream or unknown type falls back to the extension.
     */
    fun findMimeType(contentType: String, fileName: String?): UploadFileType? {
        val mime = contentType.lowercase(Locale.ROOT).substringBefore(';').trim()
        // The extension follows the last dot of the last segment after '/' or backslash; a
        // leading-dot name like ".profile", a trailing dot, or an extension over 10 characters or
        // with anything but a to z and digits after lowercasing gives null.
        val extension = fileName?.trim()?.substringAfterLast('/')?.substringAfterLast('\\').orEmpty()
            .let { name -> name.lastIndexOf('.').takeIf { it > 0 && it != name.lastIndex }?.let { name.substring(it + 1).lowercase(Locale.ROOT) } }
            ?.takeIf { it.length <= 10 && it.all { char -> char in 'a'..'z' || char in '0'..'9' } }
        // "application/zip" with "report.docx" yields the docx entry because docx is in
        // ZIP_OOXML_EXTENSIONS; the same type with "files.zip" yields the zip entry.
        val filenameType = extension?.let(MIME_BY_EXTENSION::get)
        // Office and EPUB files often arrive as plain zip, so their extension wins
        return if (mime.isNotBlank() && mime != "application/octet-stream" && (mime !in setOf("application/zip", "application/x-zip-compressed") || extension !in ZIP_OOXML_EXTENSIONS)) MIME_BY_KEY[mime] ?: filenameType else filenameType
    }

    /**
     * Reads up to 16 bytes, fewer for short files; each test first checks that enough bytes were
     * read.
     */
    fun isImageSignature(file: File): Boolean {
        val header = ByteArray(16)
        val read = file.inputStream().use { input ->
            var total = 0
            while (total < header.size) {
                val count = input.read(header, total, header.size - total)
                if (count <= 0) break
                total += count
            }
            total
        }
        val jpeg = read >= 3 && (header[0].toInt() and 0xFF) == 0xFF && (header[1].toInt() and 0xFF) == 0xD8 && (header[2].toInt() and 0xFF) == 0xFF
        val png = read >= PNG_SIGNATURE.size && header.copyOfRange(0, PNG_SIGNATURE.size).contentEquals(PNG_SIGNATURE)
        val gif = read >= 6 && header.decodeToString(0, 6) in setOf("GIF87a", "GIF89a")
        // WebP is a RIFF container whose form type at bytes 8 to 11 reads WEBP; bytes 4 to 7 are
        // not checked.
        val webp = read >= 12 && header.decodeToString(0, 4) == "RIFF" && header.decodeToString(8, 12) == "WEBP"
        // HEIF files start with an ftyp box, so the box type sits at bytes 4 to 7 and the brand at
        // 8 to 11.
        val heif = read >= 12 && header.decodeToString(4, 8) == "ftyp" && header.decodeToString(8, 12) in HEIF_BRANDS
        return jpeg || png || gif || webp || heif
    }

    /**
     * Divides the heap still available by 16 and clamps it between 2,000,000 and defaultMax; with
     * 200 MiB free, 209,715,200 / 16 = 13,107,200, capped to 12,600,000. defaultMax below
     * 2,000,000 would make coerceIn throw.
     */
    fun availableMemoryBudget(defaultMax: Long): Long {
        val runtime = Runtime.getRuntime()
        val available = (runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())).coerceAtLeast(0L)
        return (available / 16L).coerceIn(2_000_000L, defaultMax)
    }

    /**
     * A missing tag gives 0; any read failure gives value 0 with readable false.
     */
    fun readExifOrientation(file: File): ExifOrientation = try {
        val value = ExifInterface(file.absolutePath).getAttributeInt("Orientation", 0)
        // readable false, for a value outside 0 to 8, keeps compressForUpload from copying the
        // JPEG as is.
        ExifOrientation(value, value in 0..8)
    } catch (_: Exception) {
        ExifOrientation(0, false)
    }

    /**
     * inJustDecodeBounds reads only the header, allocating no pixels. The decoder's MIME is
     * preferred, fallbackMime used only when it reports none, and anything not under image/ is
     * rejected.
     */
    fun readImageInfo(file: File, fallbackMime: String): ImageBounds {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) throw IOException("Desteklenmeyen veya bozuk görsel")
        val mime = normalizeMimeType(options.outMimeType.orEmpty()).ifBlank { normalizeMimeType(fallbackMime) }
        if (!mime.startsWith("image/")) throw IOException("Desteklenmeyen görsel biçimi")
        return ImageBounds(options.outWidth, options.outHeight, mime)
    }

    /**
     * Lowercases, drops parameters and maps the aliases shown to the standard JPEG and PNG types;
     * other values pass through.
     */
    fun normalizeMimeType(value: String): String = when (val mime = value.lowercase(Locale.ROOT).substringBefore(';').trim()) {
        "image/jpg", "image/pjpeg" -> "image/jpeg"
        "image/x-png" -> "image/png"
        else -> mime
    }

    fun createMimeEntry(mime: String, extension: String, vararg aliases: String): UploadFileRule =
        UploadFileRule(UploadFileType(mime, extension), aliases.toSet())

    /**
     * 20000x15000 passes the edge test but its 300,000,000 pixels fail the area test, which is
     * computed in Long.
     */
    fun checkDimensions(bounds: ImageBounds) {
        if (bounds.width > 32768 || bounds.height > 32768 || bounds.width.toLong() * bounds.height > 240_000_000L) {
            throw IOException("Görsel en fazla 240 megapiksel ve 32768 piksel kenar olabilir")
        }
    }

    /**
     * Requires a regular, non-empty file of at most 52,428,800 bytes.
     */
    fun checkFileSize(file: File) {
        if (!file.isFile || file.length() <= 0L) throw IOException("Görsel dosyası boş")
        if (file.length() > 52_428_800L) throw IOException("Medya en fazla 50 MB olabilir")
    }

    // EXIF orientations 5 to 8 swap width and height
    fun Int.isRotatedOrientation(): Boolean = this in setOf(5, 6, 7, 8)

    /**
     * Overwrites file on each attempt and stops at the first result of 1 to 25,165,824 bytes (24
     * MiB) or at the last attempt. JPEG tries 92, 88 and 84; the WebP path starts lossless then
     * tries lossy 92 and 88 on API 30 and later, or uses WEBP at the same qualities before that.
     */
    fun Bitmap.compressTo(outputFormat: OutputFormat, file: File) {
        val attempts = when (outputFormat) {
            OutputFormat.JPEG -> listOf(Bitmap.CompressFormat.JPEG to outputFormat.quality, Bitmap.CompressFormat.JPEG to 88, Bitmap.CompressFormat.JPEG to 84)
            OutputFormat.WEBP_LOSSLESS -> buildList<Pair<Bitmap.CompressFormat, Int>> {
                add((if (Build.VERSION.SDK_INT >= 30) Bitmap.CompressFormat.WEBP_LOSSLESS else Bitmap.CompressFormat.WEBP) to 100)
                add((if (Build.VERSION.SDK_INT >= 30) Bitmap.CompressFormat.WEBP_LOSSY else Bitmap.CompressFormat.WEBP) to 92)
                add((if (Build.VERSION.SDK_INT >= 30) Bitmap.CompressFormat.WEBP_LOSSY else Bitmap.CompressFormat.WEBP) to 88)
            }
        }
        // Lower the quality step by step until the file fits the size limit
        for ((index, attempt) in attempts.withIndex()) {
            val (format, attemptQuality) = attempt
            // compress returning false ends all attempts at once.
            file.outputStream().use { output ->
                if (!compress(format, attemptQuality, output)) throw IOException("Görsel kodlanamadı")
                output.fd.sync()
            }
            if (file.length() in 1..25_165_824L || index == attempts.lastIndex) break
        }
        // Checked again because the final attempt breaks out regardless of size.
        if (file.length() <= 0L) throw IOException("Görsel hazırlanamadı")
        if (file.length() > 25_165_824L) throw IOException("Hazırlanan görsel 24 MB sınırını aşıyor")
    }

    /** What a re-encoded image is written as. */
    enum class OutputFormat(val extension: String, val mime: String, val quality: Int) {
        /**
         * quality is the first JPEG attempt in compressTo; extension names the temp file and mime
         * travels with the upload.
         */
        JPEG("jpg", "image/jpeg", 92),
        WEBP_LOSSLESS("webp", "image/webp", 100),
    }

    /** Where picked and captured media wait until they are sent. */
    fun getPendingMediaDir(ctx: Context): File = File(ctx.filesDir, "pending_media")

    /**
     * Rounds up for positive values: 4000 ceilDiv 3 is 1334.
     */
    fun Int.ceilDiv(divisor: Int): Int = (this + divisor - 1) / divisor

    /**
     * Copies a GIF block by block, keeping the image data, colour tables, frame timing and the
     * loop count, and dropping comments, plain text and other application blocks (metadata).
     * A file that does not parse as a GIF throws.
     */
    fun ByteArray.rebuildGif(): ByteArray {
        val src = this
        val out = java.io.ByteArrayOutputStream(size)
        var pos = 0
        // Every read goes through need, so a truncated file throws IOException instead of indexing
        // past the end.
        fun need(n: Int) {
            if (pos + n > src.size) throw IOException("GIF eksik")
        }
        fun copy(n: Int) {
            need(n)
            out.write(src, pos, n)
            pos += n
        }
        fun u8(at: Int): Int = src[at].toInt() and 0xFF
        // Data sub-blocks: a length byte then that many bytes, ended by a zero length.
        fun subBlocks(keep: Boolean) {
            while (true) {
                need(1)
                val len = u8(pos)
                // The length byte is copied or skipped with its data, so the zero terminator is
                // also copied when keeping.
                if (keep) copy(len + 1) else { need(len + 1); pos += len + 1 }
                if (len == 0) return
            }
        }
        // The signature and logical screen descriptor take 13 bytes; byte 10 holds the packed
        // screen flags.
        need(13)
        val header = decodeToString(0, 6)
        if (header != "GIF87a" && header != "GIF89a") throw IOException("GIF değil")
        val screenFlags = u8(10)
        copy(13)
        // With the top bit set, a colour table of 3 bytes times 2^(n+1) entries follows, n being
        // the low three bits; n = 7 gives 3 shl 8 = 768 bytes.
        if (screenFlags and 0x80 != 0) copy(3 shl ((screenFlags and 0x07) + 1))
        var frames = 0
        while (true) {
            need(1)
            when (u8(pos)) {
                // Image descriptor: 10 bytes with packed flags last, then an optional local colour
                // table sized like the global one, then the image data.
                0x2C -> {
                    need(10)
                    val flags = u8(pos + 9)
                    copy(10)
                    if (flags and 0x80 != 0) copy(3 shl ((flags and 0x07) + 1))
                    copy(1) // LZW minimum code size
                    subBlocks(true)
                    frames++
                }
                0x21 -> {
                    need(2)
                    val label = u8(pos + 1)
                    // The pos + 14 check lets the 11-byte identifier be read only when it lies
                    // inside the array.
                    val keep = when (label) {
                        0xF9 -> true
                        // Only the NETSCAPE2.0 block (the loop count) stays among application blocks.
                        0xFF -> pos + 14 <= src.size && u8(pos + 2) == 11 && decodeToString(pos + 3, pos + 14) == "NETSCAPE2.0"
                        else -> false
                    }
                    // Dropped blocks advance pos without writing to out.
                    if (keep) copy(2) else pos += 2
                    subBlocks(keep)
                }
                // The trailer ends parsing; bytes after it are dropped, and a file with no image
                // descriptor before it is rejected.
                0x3B -> {
                    copy(1)
                    if (frames == 0) throw IOException("GIF karesi yok")
                    return out.toByteArray()
                }
                else -> throw IOException("GIF bozuk")
            }
        }
    }

}
