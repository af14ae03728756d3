/*
 * Pairs an upload file type with the set of alias strings tied to it.
 */
package app.media2

data class UploadFileRule(
    val type: UploadFileType,
    val aliases: Set<String>,
)
