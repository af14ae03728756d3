package app.media2

import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Runs on main once a picked file is prepared: while the session that picked it is still the signed-in
 * one, the file is sent to the open chat (view-once when [viewOnce]) and [taken] tells the picker it
 * now belongs to the upload, so it is not deleted. Otherwise nothing is sent and the picker deletes it.
 * The type found while preparing wins; [contentType] is the picker's, used when none was found.
 */
class FilePickCallback(
    private val viewModel: ChatViewModel,
    private val token: String,
    private val taken: Ref.BooleanRef,
    private val upload: Pair<File, String>,
    private val viewOnce: Boolean,
    private val contentType: String,
) : () -> Any? {
    override fun invoke(): Any? {
        if (viewModel.currentSession()?.sessionId != token) return Unit
        val mime = upload.second.ifBlank { contentType }
        taken.element = viewModel.sendMediaFile(upload.first, mime, "", viewOnce) != null
        return Unit
    }
}
