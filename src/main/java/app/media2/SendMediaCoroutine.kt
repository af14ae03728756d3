/*
 * Sends one pending captured media record in stages. It uploads the file unless an upload result
 * is already stored, then works out the message kind and body, gets a wire payload and posts the
 * message. Secure conversations upload an encrypted copy and record the server's message details
 * in the contact store. Several stages run a persisting step on the main dispatcher and stop the
 * send when that step returns false. Any exception hands the record to CaptureRetryJob, and
 * ListUpdateAction runs on every exit from the try, including early returns.
 */
package app.media2

import app.chat2.ApiClient
import app.chat2.Session
import app.chat2.Conversation
import app.chat2.JsonMappers
import app.chat2.ATTACHMENT_TYPES
import app.chat2.formatMessage
import app.chat3.PostCaptureJob
import app.coroutines.ListUpdateAction
import app.crypto.MediaCrypto
import app.crypto.RatchetManager
import app.crypto.SecretWirePayload
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.IOException

class SendMediaCoroutine(
    private val target: PendingCaptureRecord,
    private val conversation: Conversation,
    private val viewModel: ChatViewModel,
    private val session: Session,
    private val startTime: Long
) {
    suspend fun run() {
        try {
            // These are reference holders so CaptionUrlSaver gets the same url and media-type
            // objects that the upload branch fills in.
            val url = Ref.ObjectRef<String?>()
            url.element = target.uploadedUrl
            val mediaType = Ref.ObjectRef<String?>()
            mediaType.element = target.uploadedKind

            // Upload only when the file has not been uploaded yet
            if (url.element.isNullOrBlank() || mediaType.element.isNullOrBlank()) {
                // Only JPEG camera files named with the "cam-" prefix are finalized. A failure is
                // wrapped so the outer catch passes it to the retry job.
                if (target.mime == "image/jpeg" && target.file.name.startsWith("cam-")) {
                    try {
                        ImageUtils.finalizeCameraPhoto(target.file)
                    } catch (e: Exception) {
                        throw CameraCaptureException(e)
                    }
                }

                if (conversation.isSecure) {
                    // The limit comes from MediaCrypto. The error text below depends on whether
                    // the limit reaches 4000 MiB, which is 4,194,304,000 bytes.
                    val maxBytes = MediaCrypto.maxSizeFor(JsonMappers.reminderBaseId)

                    if (target.file.length() > maxBytes) {
                        throw IOException(
                            if (maxBytes >= 4000 * 1024 * 1024L) "Gizli sohbette dosya en fazla 4 GB (4000 MiB) olabilir"
                            else "Gizli sohbette dosya en fazla 2 GB (Plus ile 4 GB) olabilir"
                        )
                    }

                    // Secret chats upload an encrypted copy, which is removed afterwards
                    val messageKey = MediaCrypto.generateKey()
                    // The copy sits beside the original with ".wm" appended, so cam-1.jpg becomes
                    // cam-1.jpg.wm. The finally removes it whether encryption and upload succeed
                    // or throw.
                    val encryptedFile = File(target.file.parentFile, target.file.name + ".wm")
                    try {
                        MediaCrypto.encryptFile(messageKey, target.file, encryptedFile, maxBytes)
                        val apiUrl = viewModel.getSettings().uploadMedia(
                            encryptedFile,
                            session.sessionId,
                            "application/octet-stream",
                            true
                        ).second
                        // The url holder now holds JSON built from the uploaded URL, the key, the
                        // original mime and name, and the plaintext file length.
                        url.element = MediaCrypto.buildMediaJson(apiUrl, messageKey, target.mime, target.file.name, target.file.length())
                        mediaType.element = MediaCrypto.mediaTypeOf(target.mime)
                    } finally {
                        encryptedFile.delete()
                    }
                } else {
                    val uploaded = viewModel.getSettings().uploadMedia(
                        target.file,
                        session.sessionId,
                        target.mime,
                        false
                    )
                    // For plain chats, the upload result's second element is the URL and its third
                    // is the media type.
                    url.element = uploaded.second
                    mediaType.element = uploaded.third
                }

                val shouldSaveCaptureInfo = conversation.isSecure
                // This save step runs only after a fresh upload. A false result ends the send with
                // nothing posted.
                val isSaved = withContext(Dispatchers.Main) {
                    CaptionUrlSaver(startTime, viewModel, target, shouldSaveCaptureInfo, url, mediaType).save()
                }
                if (!isSaved) return
            }

            var messageKind = target.messageKind
            if (messageKind.isNullOrBlank()) {
                // An explicit kind wins. Otherwise the order is "view_once", then "video_note" for
                // note videos, then the media type. For example, note=true with media "image"
                // gives "image".
                messageKind = if (target.once) "view_once"
                              else if (target.note && mediaType.element == "video") "video_note"
                              else mediaType.element
            }

            var messageBody = target.messageBody
            if (messageBody.isNullOrBlank()) {
                // The non-view-once branches assume url is non-null at this point.
                messageBody = if (target.once) {
                    JSONObject().put("url", url.element).put("media", mediaType.element).toString()
                } else if (ATTACHMENT_TYPES.contains(messageKind)) {
                    formatMessage(url.element!!, target.caption)
                } else {
                    url.element!!
                }
            }

            val wirePayload: SecretWirePayload
            // A record that already has wire fields reuses them and skips building the payload and
            // the MessageSender mode 1 step.
            if (target.wireReady) {
                wirePayload = SecretWirePayload(target.wireBody!!, target.wireCiphertext!!, target.wireRatchetHeader!!)
            } else {
                wirePayload = viewModel.getOrCreateConversation(
                    conversation,
                    target.id,
                    messageKind!!,
                    messageBody,
                    target.userId,
                    session.sessionId
                )
                val isSaved = withContext(Dispatchers.Main) {
                    MessageSender(1, startTime, viewModel, target, messageKind!!, conversation, messageBody, wirePayload).run() as Boolean
                }
                if (!isSaved) return
            }

            // PostCaptureJob is the block run on Main. If it returns false, nothing is sent to the
            // server.
            val isSaved = withContext(Dispatchers.Main, PostCaptureJob(1, startTime, null, viewModel, target))
            if (!isSaved) return

            val response = viewModel.getSettings().sendMessage(
                session.sessionId,
                conversation.id,
                target.id,
                messageKind!!,
                wirePayload.body,
                wirePayload.ciphertext,
                if (wirePayload.ratchetHeader.isBlank()) viewModel.getConversationLabel(conversation.id, messageKind!!) else wirePayload.ratchetHeader
            )

            val messageJson = response.optJSONObject("message")
            // If the response has no "message" object, serverMessage is null and the contact-store
            // update is skipped.
            val serverMessage = if (messageJson != null) JsonMappers.parseWireMessage(messageJson) else null

            if (conversation.isSecure && serverMessage != null) {
                viewModel.contactStore.updateEntry(serverMessage.seq, target.userId, conversation.id, target.id, serverMessage.id, serverMessage.createdAt)
            }

            // The ratchet session reset and sendNow happen only after sendMessage returns without
            // throwing.
            RatchetManager.resetSession(viewModel.appContext, conversation.id, target.id)
            viewModel.sendNow(conversation.id, target.id)

            withContext(Dispatchers.Main) {
                // MessageSender mode 0 receives the parsed server message, which may be null.
                MessageSender(0, startTime, viewModel, target, messageKind!!, conversation, messageBody, serverMessage).run()
            }

        } catch (e: Exception) {
            // The exception itself is passed to the retry job, which runs on Main.
            withContext(Dispatchers.Main) { CaptureRetryJob(viewModel, target, startTime, e).run(this) }
        } finally {
            // The list update with 20 runs after success, early return and failure alike.
            withContext(Dispatchers.Main, ListUpdateAction(viewModel, target, null, 20))
        }
    }
}
