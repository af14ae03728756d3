/*
 * Holds three coroutine bodies, and the constructor used fixes which one runs: the session and
 * list constructor gives mode 0, the pending-capture constructor gives mode 1, and the owner and
 * message constructor gives mode 2. payload and extra are untyped and are cast back in run
 * according to mode, so they must match the constructor that set that mode. Each body checks
 * requestId against viewModel.accountId, or passes it to isCurrentSession, so results from a
 * previous account do nothing.
 */
package app.media2

import app.chat2.ApiException
import app.chat2.Message
import app.chat2.Session
import app.chat2.SessionEpochOwner
import app.welvitro.android.push.AppVisibility
import kotlinx.coroutines.CoroutineScope

/** Coroutine bodies run after capture failures and session changes, chosen by [mode]. */
class CaptureRetryJob private constructor(
    private val mode: Int,
    private val viewModel: ChatViewModel,
    private val requestId: Long,
    private val payload: Any,
    private val extra: Any,
) {

    /**
     * Mode 0 stores the session as payload and the conversation list as extra.
     */
    constructor(requestId: Long, viewModel: ChatViewModel, session: Session, conversations: List<*>) :
        this(0, viewModel, requestId, session, conversations)

    constructor(viewModel: ChatViewModel, requestId: Long, owner: SessionEpochOwner, message: Message) :
        this(2, viewModel, requestId, owner, message)

    constructor(viewModel: ChatViewModel, pending: PendingCaptureRecord, requestId: Long, error: Exception) :
        this(1, viewModel, requestId, pending, error)

    /**
     * Returns Unit in mode 1, null or the sessionCache result in mode 0, and a Boolean in mode 2.
     */
    suspend fun run(scope: CoroutineScope): Any? = when (mode) {
        1 -> {
            val pending = payload as PendingCaptureRecord
            val ownerUser = extra as Exception
            val latest = viewModel.loadPendingCapture()
            // Hata yalnız aynı bekleyen çekim ve aynı sohbet hâlâ geçerliyse gösterilir.
            if (latest?.file == pending.file && requestId == viewModel.accountId &&
                viewModel.currentSession()?.user?.id == pending.userId
            ) {
                // Capture exceptions and 4xx API errors commit cap_retry_paused before the message
                // is set, so the pause is stored even if the user leaves; for example 404 pauses
                // while 408, 425 and 429 fall to the else branch.
                if (ownerUser is CameraCaptureException) {
                    viewModel.prefs.edit().putBoolean("cap_retry_paused", true).commit()
                    viewModel.setErrorMessage(
                        (ownerUser.message ?: "Kamera çekimi gönderilemedi") +
                            " — kamera düğmesinden yeniden dene veya çekimi sil",
                    )
                } else if (ownerUser is ApiException && ownerUser.status in 400..499 && ownerUser.status !in listOf(408, 425, 429)) {
                    viewModel.prefs.edit().putBoolean("cap_retry_paused", true).commit()
                    viewModel.setErrorMessage(
                        (ownerUser.message ?: "Kamera çekimi gönderilemedi") +
                            " — kamera düğmesinden yeniden dene veya çekimi sil",
                    )
                } else {
                    // Other failures, for example status 500 or 429, leave the pause flag
                    // untouched and only report the error.
                    viewModel.setErrorMessage(
                        ownerUser.message ?: "Kamera çekimi gönderilemedi — sohbet açıldığında yeniden denenecek",
                    )
                }
            }
            Unit
        }
        0 -> {
            val session = payload as Session
            // Does nothing and returns null if the account changed or a session is present again.
            if (requestId != viewModel.accountId || viewModel.currentSession() != null) {
                null
            } else {
                // Clears the error, turns the camera off, hangs up any call for the session's user
                // and resets call state.
                viewModel.setErrorMessage(null)
                viewModel.cameraEnabled.value = false
                viewModel.hangup(session.user.id)
                viewModel.resetCallState()

                // The session's entry is taken under the job lock.
                val removed = synchronized(viewModel.jobLock.lock) {
                    viewModel.sessionCache(session)
                }
                viewModel.resolveCaptureFile(session)

                // Replaces the conversation list with extra minus hidden chats, then re-sorts it.
                viewModel.conversations.clear()
                viewModel.conversations.addAll(viewModel.excludeHiddenChats(extra as List<*>))
                viewModel.sortContacts()
                viewModel.setSpeakerEnabled(false)
                removed
            }
        }
        else -> {
            val msg = extra as Message
            // True only when the message belongs to the current session and conversation and the
            // app is visible.
            viewModel.isCurrentSession(requestId, payload as SessionEpochOwner, msg.conversationId) && AppVisibility.isVisible()
        }
    }
}
