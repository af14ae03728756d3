/*
 * Pairs a prepared image file with its MIME type.
 */
package app.media2

import java.io.File

data class PreparedImage(
    val file: File,
    val mime: String,
)
