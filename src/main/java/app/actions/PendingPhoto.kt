package app.actions

import android.net.Uri

/** A picked photo waiting in the send dialog, with the account and chat it was picked in; [viewOnce] for the one-time photo. */
data class PendingPhoto(
    val uri: Uri,
    val caption: String,
    val userId: String?,
    val conversationId: String?,
    val viewOnce: Boolean,
)
