/*
 * Holds one captured media file waiting to be sent, with its owner, conversation, upload result
 * and prepared wire fields, as an immutable value compared by all fields.
 */
package app.media2

import java.io.File

data class PendingCaptureRecord(
    val id: String,
    val file: File,
    val mime: String,
    val userId: String,
    val conversationId: String,
    val once: Boolean,
    val note: Boolean,
    val ready: Boolean,
    val retryPaused: Boolean,
    val createdAtMs: Long,
    val uploadedUrl: String?,
    val uploadedKind: String?,
    val messageKind: String?,
    val messageBody: String?,
    val wireReady: Boolean,
    val wireBody: String?,
    val wireCiphertext: String?,
    val wireRatchetHeader: String?,
    val caption: String
)
