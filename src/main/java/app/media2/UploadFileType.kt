package app.media2

/**
 * Holds a MIME type and its matching file extension.
 */
data class UploadFileType(
    val mime: String,
    val extension: String,
)
