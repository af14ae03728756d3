package app.media2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.actions.CaptureMode
import app.actions.PendingPhoto
import app.welvitro.android.MainActivity
import kotlinx.coroutines.flow.collectLatest
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.call4.CallHelpers
import app.call4.CallStateCache
import app.call4.IncomingCallNotifier
import app.call4.RtcConfig
import app.call4.WebRtcCallSession
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import app.welvitro.android.call.CallService
import app.chat2.messagePreview
import app.chat2.AccountStore
import app.chat2.ApiClient
import app.chat2.ApiException
import app.chat2.BackupMeta
import app.chat2.CloudCache
import app.chat2.Conversation
import app.chat2.JsonMappers
import app.chat2.LiveLocationState
import app.chat2.LiveLocationStartResult
import app.chat2.LocationPayload
import app.chat2.RequestScope
import app.crypto.EnvelopeCrypto
import app.crypto.MediaCrypto
import app.crypto.MediaInfo
import app.crypto.RatchetManager
import app.crypto.SecretWirePayload
import app.livelocation.LocationSnapshot
import app.chat2.Message
import app.chat2.MessageReminder
import app.chat2.Outbox
import app.chat2.OutboxSyncSocket
import app.chat2.Session
import app.chat2.SessionEpochOwner
import app.chat2.SecretHistoryStore
import app.chat2.SessionPrefs
import app.chat2.TerminalLiveLocationState
import app.chat2.User
import app.sync.JobLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import app.chat2.splitMessageBody
import app.upload.UploadLimits
import java.io.File
import java.util.UUID

/**
 * The app's central view model: the signed-in session, the chat list and the open conversation,
 * the chat socket, call state and the status line the screens show.
 */
class ChatViewModel(application: Application) : AndroidViewModel(application) {

    // --- Session and sign-in ---

    val appContext: Context = application.applicationContext
    val context: Context get() = appContext
    @JvmField val prefs: SharedPreferences = appContext.getSharedPreferences("whyo.prefs", Context.MODE_PRIVATE)
    // REST goes through the user's proxy, as the socket and the push registration do.
    val apiClient = ApiClient(prefs.getString("api_base", null) ?: "https://api.example", OkHttpClient.Builder()
        .proxySelector(app.chat2.ProxySettings.proxySelector)
        .proxyAuthenticator { _, response -> app.chat2.ProxySettings.basicAuthHeader()?.let { response.request.newBuilder().header("Proxy-Authorization", it).build() } }
        .build())
    val api: ApiClient get() = apiClient
    val repository: ApiClient get() = apiClient

    /** ApiClient under the name the media and socket code reads it by. */
    fun getSettings(): ApiClient = apiClient

    /** Account generation: bumped on every session switch so work for an older one is dropped. */
    var accountId = 0L
    var supervisorJob: Job = SupervisorJob(viewModelScope.coroutineContext[Job])
    var pollJob: Job? = null
    // A state, so the screens follow sign-in and sign-out.
    @set:JvmName("putActiveSession")
    private var activeSession: Session? by mutableStateOf(null)

    fun getActiveCall(): Session? = activeSession
    @get:JvmName("activeCallSession")
    val activeCall: Session? get() = activeSession
    fun currentSession(): Session? = activeSession

    fun setActiveSession(session: Session?) {
        activeSession = session
    }

    fun toSessionRef(session: Session): SessionEpochOwner = SessionEpochOwner(accountId, session.user.id, session.sessionId)

    /** True while [owner] still names the signed-in user of the current account generation. */
    fun isCurrentConnection(owner: SessionEpochOwner): Boolean =
        owner.epoch == accountId && activeSession?.user?.id == owner.userId

    /** Runs [action] on the main thread unless [ref] names a replaced session; says whether it ran. */
    suspend fun runOnMain(ref: Any?, action: () -> Any?): Boolean = withContext(Dispatchers.Main) {
        if (ref is SessionEpochOwner && !isCurrentConnection(ref)) return@withContext false
        action()
        true
    }

    suspend fun runOnUi(ref: Any?, action: () -> Any?): Boolean = runOnMain(ref, action)

    /** [launchOnIo] under the name the chat menu's rows call it by. */
    fun launchForSession(session: Session, block: suspend (CoroutineScope) -> Any?): Job = launchOnIo(session, block)

    /** A confirm dialog waiting for the user: its content ((Composer, Int) -> Unit) and what confirming runs. */
    val confirmRequest = mutableStateOf<Pair<Function2<androidx.compose.runtime.Composer, Int, Unit>, Function<*>>?>(null)

    /** Asks the user to confirm [onConfirm], showing [content]. */
    fun confirm(content: Function2<androidx.compose.runtime.Composer, Int, Unit>, onConfirm: Function<*>) {
        confirmRequest.value = content to onConfirm
    }

    /** Runs [block] on IO for [session]; it is dropped once another account takes over. */
    fun launchOnIo(session: Session, block: suspend (CoroutineScope) -> Any?): Job {
        val generation = accountId
        return viewModelScope.launch(supervisorJob + Dispatchers.IO) {
            if (generation == accountId && activeSession?.user?.id == session.user.id) block(this)
        }
    }

    // Sign-in form state: the request id of the last code request, the resend deadline, the dev code.
    var lastUpdateTime = 0L
    var callStartTime = 0L
    val accountState = mutableStateOf<String?>(null)
    val callerNameFlow = mutableStateOf(false)
    val cropState = mutableStateOf<String?>(null)
    val resendSeconds = mutableIntStateOf(0)
    private val submitting = mutableStateOf(false)

    fun setScreenSharing(value: Boolean) {
        submitting.value = value
    }

    fun isScreenSharing2(): Boolean = submitting.value

    fun updateCountdown() {
        resendSeconds.intValue = ((callStartTime - SystemClock.elapsedRealtime()) / 1000L).toInt().coerceAtLeast(0)
    }

    fun requestRegistrationCode(phone: String, channel: String, recaptcha: String) {
        if (phone.isBlank()) {
            setErrorMessage("Telefon numaranı yaz")
            return
        }
        val requestId = ++lastUpdateTime
        setScreenSharing(true)
        setErrorMessage(null)
        viewModelScope.launch(Dispatchers.IO) { OtpRequestJob(0, this@ChatViewModel, requestId, phone, channel, recaptcha)() }
    }

    fun requestCode(context: Context, phone: String, googleVerification: String) =
        requestRegistrationCode(phone, "sms", googleVerification)

    fun resendCode(phone: String) = requestRegistrationCode(phone, "sms", "")

    suspend fun onOtpRequested(requestId: Long, response: JSONObject) =
        DevCodeResponseHandler(requestId, this, response, 1)()

    /** RetryCoroutine (mode 2) also holds the resend back for the server's retry_after. */
    fun onOtpRequestFailed(requestId: Long, error: Exception) {
        RetryCoroutine(requestId, this, error, null, 2).invokeSuspend(Unit)
    }

    fun verifyCode(phone: String, code: String) {
        if (code.isBlank()) {
            setErrorMessage("Kodu yaz")
            return
        }
        startMediaCall(AuthCall(this, phone, code, 2))
    }

    fun signIn(username: String, password: String) {
        if (username.isBlank() || password.isBlank()) {
            setErrorMessage("Kullanıcı adı ve şifre gerekli")
            return
        }
        startMediaCall(AuthCall(this, username, password, 1))
    }

    /** Runs one sign-in request on IO; the session it yields becomes the active account. */
    fun startMediaCall(call: () -> Any?) {
        if (isScreenSharing2()) return
        setScreenSharing(true)
        setErrorMessage(null)
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { runCatching { call() } }
            setScreenSharing(false)
            result.onSuccess { session ->
                if (session is Session) applySignedIn(session)
            }.onFailure { e ->
                setErrorMessage(e.message ?: "Giriş yapılamadı")
            }
        }
    }

    var pendingRegistration: app.state.AppDataStore? = null

    /** A registration-lock answer keeps what the PIN step needs to retry, and opens that step. */
    fun onRegistrationLock(e: ApiException, store: app.state.AppDataStore) {
        if (e.errorType == "reglock_required") {
            pendingRegistration = store
            callCandidates.value = true
        }
    }

    /** Makes [session] the active account: a new generation, its chat list polled, its socket opened. */
    private fun applySignedIn(session: Session) {
        SessionPrefs.getSlotPrefs(appContext, AccountStore.getActiveSlot(appContext)).edit().putString("session", sessionJson(session).toString()).apply()
        // The account switch with the user's kept reminders read back; the chat list loads at once, and the due
        // reminders come to the home's row every 30 s.
        ChatSessionAction(this, session, 0).invoke()
        startPolling(showLoading = true)
        connectSignaling(session.sessionId)
        // The access token lasts 15 minutes: it is renewed every 10 (as ChatSessionAction's sign-in kinds do).
        scheduleDelayedRefresh(600_000L)
        uploadPendingAvatar(session)
        // This device's prekeys go to the server, so a peer can start a secret chat with it.
        launchOnIo(session) { runCatching { apiClient.callApi("/v1/keys", session.sessionId, "PUT", RatchetManager.prekeyBundle(appContext)) } }
        // The friends with their requests, and the drafts kept on the server unless "draft_sync" is off (as ChatSessionAction's sign-in kinds);
        // the starred messages, so the message menu and the starred list know them (ApiActionLambda kind 9).
        startCallAsCaller()
        launchOnIo(session, ApiActionLambda(this, session, 9))
        if (prefs.getBoolean("draft_sync", true)) launchOnIo(session) { syncAuthenticatedDrafts(session, it) }
    }

    /** Signs out: the server session ends unless [keepServerSession], local state is cleared. */
    fun signOut(keepServerSession: Boolean) {
        val session = activeSession ?: return
        if (!keepServerSession) {
            viewModelScope.launch(Dispatchers.IO) {
                runCatching { apiClient.callApi("/v1/auth/logout", session.sessionId, "POST", JSONObject().put("refresh_token", session.token)) }
            }
        }
        accountId++
        supervisorJob.cancel()
        supervisorJob = SupervisorJob(viewModelScope.coroutineContext[Job])
        pollJob?.cancel()
        signalingClient?.pause()
        signalingClient = null
        activeSession = null
        conversations.clear()
        messages.clear()
        openConversationState.value = null
        SessionPrefs.getSlotPrefs(appContext, AccountStore.getActiveSlot(appContext)).edit().remove("session").apply()
    }

    fun signOut() = signOut(false)

    // --- Conversations and messages ---

    @JvmField val conversations = mutableStateListOf<Conversation>()
    val messages = mutableStateListOf<Message>()
    val chatDao by lazy { CloudCache(appContext as Application) }
    private val openConversationState = mutableStateOf<Conversation?>(null)
    val isLoading = mutableStateOf(false)
    val hasMoreHistory = mutableStateOf(false)
    val recentCache = HashMap<String, MutableList<JSONObject>>()
    val activeTransfers = HashMap<String, Mutex>()
    val typingUntil = mutableStateMapOf<String, Long>()
    val blockedUsers = mutableStateListOf<MessageReminder>()

    fun currentConversation(): Conversation? = openConversationState.value
    fun getActiveConversation(): Conversation? = openConversationState.value
    fun getConversations(): List<Conversation> = conversations

    /** The open conversation's messages, oldest first. */
    fun getPendingActions(): MutableList<Message> = messages

    fun setLoading(value: Boolean) {
        isLoading.value = value
    }

    /** Fetches the chat list for [ref] and shows it if the session is still current. */
    suspend fun loadConversations(ref: SessionEpochOwner, showLoading: Boolean) {
        if (showLoading) setLoading(true)
        val errorBefore = errorMessage.value
        // The list is cached per user; without the server the cached one is shown.
        val loaded = withContext(Dispatchers.IO) {
            runCatching {
                val list = apiClient.callApi("/v1/conversations", ref.accessToken).optJSONArray("conversations") ?: JSONArray()
                chatDao.saveChats(ref.userId, list.toString())
                list
            }.recoverCatching { error ->
                if (showLoading) JSONArray(chatDao.readCacheEntry(ref.userId, "chats") ?: throw error) else throw error
            }.map { list -> (0 until list.length()).map { JsonMappers.parseConversation(list.getJSONObject(it)) } }
        }
        if (!isCurrentConnection(ref)) return
        if (showLoading) setLoading(false)
        loaded.onSuccess {
            // A load the user waits on clears what an earlier one failed with (not an error that came meanwhile).
            if (showLoading && errorMessage.value == errorBefore) setErrorMessage(null)
            conversations.clear()
            conversations.addAll(it)
            sortContacts()
            // The chat a tapped notification asked for opens once the list holds it.
            pendingChatId?.takeIf { id -> it.any { chat -> chat.id == id } }?.let { id -> pendingChatId = null; openChat(id) }
        }.onFailure { if (showLoading) setErrorMessage(it.message ?: "Sohbetler yüklenemedi") }
    }

    /** The chat to open at start (MainActivity reads it from "welvitro"/active_id). */
    var pendingChatId: String? = null

    /** Opens [conversation] and loads its latest page of messages. */
    fun openConversation(conversation: Conversation) {
        openConversationState.value = conversation
        // A notice belongs to where it was raised: the chat opens without the one left from before.
        setStatusMessage(null)
        messages.clear()
        hasMoreHistory.value = false
        loadMore()
    }

    fun closeConversation() {
        openConversationState.value = null
        messages.clear()
    }

    /** Loads the page before the oldest message shown (the latest page when none is). */
    fun loadMore() {
        val session = activeSession ?: return
        val conversation = currentConversation() ?: return
        val before = messages.firstOrNull()?.seq
        val errorBefore = errorMessage.value
        launchOnIo(session) {
            val page = runCatching { apiClient.listMessages(session.sessionId, conversation.id, before) }
            page.onSuccess { chatDao.insertMessages(session.user.id, conversation.id, it) }
            // A secret chat shows what this device opens; the cache keeps the ciphertext.
            val shown = page.map { list -> list.map { decryptMessage(it, conversation, session.user.id, session.device?.deviceId ?: session.user.id) } }
            // Opened without the server, the chat shows what the cache holds.
            val cached = if (page.isFailure && before == null) chatDao.loadMessages(session.user.id, conversation.id) else emptyList()
            withContext(Dispatchers.Main) {
                if (currentConversation()?.id != conversation.id) return@withContext
                shown.onSuccess { older ->
                    // What an earlier load failed with goes (not an error that came meanwhile, a refused send).
                    if (errorMessage.value == errorBefore) setErrorMessage(null)
                    val known = messages.map { it.id }.toSet()
                    messages.addAll(0, older.filter { it.id !in known })
                    hasMoreHistory.value = older.isNotEmpty() && older.first().seq > 1
                }.onFailure {
                    messages.addAll(0, cached)
                    setErrorMessage(it.message ?: "Mesajlar yüklenemedi")
                }
            }
        }
    }

    /** Reloads the chat list in the background. */
    fun refresh() {
        val session = activeSession ?: return
        viewModelScope.launch(supervisorJob) { loadConversations(toSessionRef(session), showLoading = false) }
    }

    /** Pinned chats first, then the most recent. */
    fun sortContacts() {
        val sorted = conversations.sortedWith(compareByDescending<Conversation> { it.pinned }.thenByDescending { it.lastMessageAt.orEmpty() })
        conversations.clear()
        conversations.addAll(sorted)
    }

    fun updateConversation(id: String, transform: (Conversation) -> Conversation) {
        val index = conversations.indexOfFirst { it.id == id }
        if (index >= 0) conversations[index] = transform(conversations[index])
        if (currentConversation()?.id == id) openConversationState.value = currentConversation()?.let(transform)
    }

    /** Puts [chat] in place of the listed (and open) chat with its id. */
    fun updateConversation(chat: Conversation) = updateConversation(chat.id) { chat }

    fun clearSession() = closeConversation()
    fun closeChat() = closeConversation()
    fun openChat(): Conversation? = currentConversation()

    /** Ids of the chats hidden from the list (a copy the caller may change and write back). */
    fun hiddenChatIds(): MutableSet<String> = prefs.getStringSet("hidden_chats", emptySet()).orEmpty().toMutableSet()

    fun excludeHiddenChats(list: List<*>): List<Conversation> {
        val hidden = hiddenChatIds()
        return list.filterIsInstance<Conversation>().filter { it.id !in hidden }
    }

    val inviteLink = mutableStateOf<String?>(null)
    val snackbar = SnackbarHostState()
    val botCommandsCache = HashMap<String, List<Any>>()

    // Voice notes: transcripts, transcription errors and notices, by message id.
    val voiceAutoPlayed = mutableStateMapOf<String, String>()
    val attachmentError = mutableStateMapOf<String, String>()
    val attachmentNotice = mutableStateMapOf<String, String>()

    fun deleteTempFile(file: File?) {
        file?.delete()
    }

    /** The account is gone: local sign-out only, its server session went with it. */
    fun leaveCall(keepServerSession: Boolean) = signOut(keepServerSession)

    /** Puts [message] into the chat list row of its conversation. */
    fun addMessageToChat(message: Message) {
        val index = conversations.indexOfFirst { it.id == message.conversationId }
        if (index < 0) return
        val row = conversations[index]
        val unread = if (currentConversation()?.id == row.id || message.senderId == activeSession?.user?.id) row.unread else row.unread + 1
        conversations.removeAt(index)
        conversations.add(0, row.copy(lastMessagePreview = messagePreview(4, message.kind, message.body, message.deletedAt != null), lastMessageAt = message.createdAt, unread = unread))
        // Pinned chats stay above the one that just moved up.
        sortContacts()
    }

    // --- Sending and the socket ---

    var signalingClient: OutboxSyncSocket? = null
    val jobLock = JobLock()
    private val outbox by lazy { Outbox(appContext as Application) }

    /** Sends a message of [kind] to [conversation] (the open one when null) through the socket outbox. */
    fun sendMessage(kind: String, body: String, conversation: Conversation?, replyTo: String? = null) {
        val session = activeSession ?: return
        val target = conversation ?: currentConversation() ?: return
        if (body.isBlank()) return
        // A secret chat's text leaves only encrypted.
        if (target.isSecure) {
            val ref = toSessionRef(session)
            launchOnIo(session) { SendTextCoroutine(1, this@ChatViewModel, target, UUID.randomUUID().toString(), kind, body, ref).run() }
            return
        }
        val clientId = UUID.randomUUID().toString()
        val payload = JSONObject().put("conversation_id", target.id).put("client_id", clientId).put("kind", kind).put("body", body)
        if (replyTo != null) payload.put("reply_to", replyTo)
        // In a forum the message goes under the topic picked for the chat ("" is the general one).
        val meta = selectedTopicIds[target.id]?.takeIf { target.forum && it.isNotEmpty() }?.let { "topic:$it" }
        if (meta != null) payload.put("meta", meta)
        if (target.id == currentConversation()?.id) {
            messages.add(Message(clientId, target.id, session.user.id, Long.MAX_VALUE, kind, body, "", clientId, replyTo, meta = meta))
        }
        val socket = signalingClient
        if (socket != null && socket.send("msg.send", clientId, payload)) return
        // Without a socket the message goes over REST; its answer replaces the optimistic copy.
        launchOnIo(session) {
            val sent = runCatching { apiClient.sendMessage(session.sessionId, target.id, clientId, kind, body, "", "") }
            withContext(Dispatchers.Main) {
                sent.onSuccess { json ->
                    val message = JsonMappers.parseWireMessage(json.getJSONObject("message"))
                    val index = messages.indexOfFirst { it.clientId == clientId }
                    if (index >= 0) messages[index] = message
                    addMessageToChat(message)
                }.onFailure { appendErrorMessage() }
            }
        }
    }

    fun submitText(text: String, replyTo: Any?, kind: String, onDone: () -> Unit) {
        if (text.isBlank()) return
        sendMessage(kind.ifBlank { "text" }, text.trim(), null, (replyTo as? Message)?.id)
        onDone()
    }

    /** Reacts to [message] with [emoji]; the same emoji again takes the reaction back. */
    fun toggleReaction(message: Message, emoji: String) {
        val mine = reactions[message.id]
        reactions[message.id] = if (mine == emoji) "" else emoji
        sendMessage("reaction", MessageUtils.buildReactionPayload(message.id, reactions.getValue(message.id)), null)
    }

    /** The signed-in user's reaction per message id ("" when taken back). */
    val reactions = mutableStateMapOf<String, String>()

    fun appendErrorMessage() = setErrorMessage("Mesaj gönderilemedi")

    /** Opens the chat socket for the signed-in session; every frame it reads goes to [onSocketFrame]. */
    fun connectSignaling(sessionId: String) {
        val session = activeSession ?: return
        if (session.sessionId != sessionId) return
        signalingClient?.pause()
        val generation = accountId
        val socket = OutboxSyncSocket(
            apiClient.baseUrl, session.sessionId,
            { frame -> viewModelScope.launch { onSocketFrame(generation, frame) } },
            { connected -> viewModelScope.launch { connectedState.value = connected } },
            outbox, session.user.id,
            { _, _ -> }, { _, _ -> },
        )
        signalingClient = socket
        socket.resume()
    }

    /** Call frames go to [onCallFrame]; every other frame of the current socket to [handleSocketEvent]. */
    fun onSocketFrame(generation: Long, event: JSONObject) {
        if (generation != accountId) return
        if (event.optString("type").startsWith("call.")) {
            onCallFrame(event)
            return
        }
        val session = activeSession ?: return
        val socket = signalingClient ?: return
        viewModelScope.launch { handleSocketEvent(generation, this@ChatViewModel, session.user.id, socket, event) }
    }

    val connectedState = mutableStateOf(false)

    fun startSync() {
        signalingClient?.ensureConnected()
    }

    /** Creates a group with [memberIds] and opens it (CallSession's createGroup runs the request). */
    fun createGroup(title: String, memberIds: List<*>, encrypted: Boolean) {
        val session = activeSession ?: return
        if (title.isBlank()) {
            setErrorMessage("Grup adı gerekli")
            return
        }
        launchOnIo(session, app.call3.createGroup(this, session, title, memberIds.map { it.toString() }, encrypted))
    }

    // --- Calls ---

    var activeCallId: String? = null
    var callPayload: JSONObject? = null
    private val callDirection = mutableStateOf("idle")
    val callConnected = mutableStateOf(false)
    val callerNameState2 = mutableStateOf<String?>(null)
    val callerName2 = mutableStateOf("")
    val isFlipped = mutableStateOf(false)
    var isMuted2 = false
    val pendingDownloads = mutableListOf<JSONObject>()
    val pendingMessages2 = mutableListOf<JSONObject>()
    val activeSpeakers = mutableStateListOf<String>()

    fun getCallDirection(): String = callDirection.value

    fun setCallDirection(direction: String) {
        callDirection.value = direction
    }

    fun getCallId(): String? = activeCallId

    fun extractCallId(event: JSONObject): String = event.optJSONObject("payload")?.optString("call_id").orEmpty()

    /** Ends the current call; the other side gets a hangup frame when [sendSignal]. */
    fun endCall(sendSignal: Boolean) {
        val callId = activeCallId
        if (sendSignal && callId != null) signalingClient?.send("call.hangup", payload = JSONObject().put("call_id", callId)
            .apply { if (callConnected.value) put("reason", "left") })
        activeCallId = null
        callPayload = null
        callConnected.value = false
        pendingDownloads.clear()
        pendingMessages2.clear()
        isMuted2 = false
        resetCallState()
        synchronized(CallHelpers.stateLock) {
            if (CallHelpers.pendingCallKey == callId) {
                CallHelpers.pendingCallKey = null
                CallHelpers.callState = "idle"
            }
        }
        if (getCallDirection() != "idle") CallService.setCallServiceActive(appContext, false, false)
        setCallDirection("idle")
        refreshCallStatus()
    }

    val isMuted = mutableStateOf(false)
    val busy = mutableStateOf(false)
    val callCaption = mutableStateOf<String?>(null)

    fun setMuted(muted: Boolean) {
        isMuted.value = muted
    }

    fun setBusy(value: Boolean) {
        busy.value = value
    }

    fun setCaptionText(text: String?) {
        callCaption.value = text
    }

    /** The other side ended, refused or was busy: the call is over here too, with no signal back. */
    fun resetPlayer() = endCall(false)

    // --- Misc UI state: flags the screens show while a request runs ---

    // Names as the callers use them: "camera" is the backup or scan in progress, "verified" a live
    // location being started, "locked" the password re-check (its error is stepUpError).
    val cameraEnabled = mutableStateOf(false)
    val verified = mutableStateOf(false)
    val locked = mutableStateOf(false)
    val stepUpError = mutableStateOf<String?>(null)
    val audioOnly = mutableStateOf(false)

    /** The cloud backup's meta as last read or written. */
    @JvmField val audioRouteState = mutableStateOf(BackupMeta())

    fun setCameraEnabled(value: Boolean) {
        cameraEnabled.value = value
    }

    fun setVerified(value: Boolean) {
        verified.value = value
    }

    fun setLocked(value: Boolean) {
        locked.value = value
    }

    fun setStepUpError(text: String?) {
        stepUpError.value = text
    }

    fun setAudioOnly(value: Boolean) {
        audioOnly.value = value
    }

    // --- Presence, receipts and friends ---

    private val presence = mutableStateMapOf<String, Pair<String, String?>>()
    val groupFlow = mutableStateMapOf<String, Long>()
    val downloadEvents = mutableStateMapOf<String, Long>()
    val friendRequests = mutableStateListOf<User>()

    /** Presence by user id: state and last seen. */
    fun getCallStatus2(): MutableMap<String, Pair<String, String?>> = presence

    /** Keeps the highest read or delivered seq per conversation. */
    fun recordMaxTimestamp(target: MutableMap<String, Long>, conversationId: String, seq: Long) {
        if (conversationId.isBlank()) return
        if (seq > (target[conversationId] ?: 0L)) target[conversationId] = seq
    }

    /** Reloads the friends and the pending friend requests (after sign-in and on every friend event). */
    fun startCallAsCaller() {
        val session = activeSession ?: return
        launchOnIo(session, app.media2.ApiActionLambda(this, session, 6))
    }

    // --- Live location ---

    val liveLocations = mutableStateMapOf<String, LiveLocationState>()
    private val dismissedIds = HashSet<String>()

    fun getDismissedIds(): MutableSet<String> = dismissedIds

    /** Shows [state] for its share; an ended share leaves the map. */
    fun applyLiveLocationState(state: LiveLocationState) {
        if (state.active) liveLocations[state.shareId] = state else liveLocations.remove(state.shareId)
    }

    /** A newer fix of a share replaces the shown one; an older sequence is ignored. */
    fun updateLocationMessage(state: LiveLocationState) {
        val shown = liveLocations[state.shareId]
        if (shown != null && shown.sequence > state.sequence) return
        applyLiveLocationState(state)
    }

    fun applyLocationUpdate(terminal: TerminalLiveLocationState) {
        liveLocations.remove(terminal.shareId)
        dismissedIds.remove(terminal.shareId)
    }

    // --- Settings, reminders and the status line ---

    val errorMessage = mutableStateOf<String?>(null)
    val statusMessage = mutableStateOf<String?>(null)

    fun setErrorMessage(message: String?) {
        errorMessage.value = message
    }

    fun setStatusMessage(message: String?) {
        statusMessage.value = message
    }

    fun reportStatus(message: String?) = setStatusMessage(message)
    fun showMessage(message: String) = setStatusMessage(message)
    fun showNotice(message: String) = setStatusMessage(message)
    fun showToast(message: String) = setStatusMessage(message)
    fun notice(message: String) = setStatusMessage(message)
    fun showError(error: Throwable) = setErrorMessage(error.message ?: "İşlem başarısız")

    /** Moves the reminders whose time has come by [nowMs] from the queue to the home's due row. */
    fun purgeExpiredReminders(nowMs: Long) {
        val due = blockedUsers.filter { it.dueAtMs <= nowMs }
        if (due.isEmpty()) return
        blockedUsers.removeAll(due)
        dueReminders += due
        dueReminders.sortBy { it.dueAtMs }
    }

    /** Keeps the queued and due reminders where signing in reads them back. */
    fun saveReminders() {
        val userId = activeSession?.user?.id ?: return
        JsonMappers.saveReminders(appContext, userId, (blockedUsers + dueReminders).sortedBy { it.dueAtMs })
    }

    /** Keeps the phone from listening on the front camera when sending is not possible. */
    fun canSend(): Boolean = activeSession != null && connectedState.value

    val cameraFront = mutableStateOf(true)

    fun setCameraFront(front: Boolean) {
        cameraFront.value = front
    }

    private var refreshJob: Job? = null

    /** Renews the session's tokens after [delayMs], then every 10 minutes (sessionRefreshLoop); one loop at a time. */
    fun scheduleDelayedRefresh(delayMs: Long) {
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch(supervisorJob) { sessionRefreshLoop(delayMs, this@ChatViewModel) }
    }

    /** The session as the auth reply JsonMappers.loadSession reads back. */
    private fun sessionJson(session: Session): JSONObject {
        val u = session.user
        val user = JSONObject().put("id", u.id).put("username", u.username).put("display_name", u.displayName)
            .put("avatar_color", u.avatarColor).put("identity_pubkey", u.identityPubkey).put("relation", u.relation)
            .put("email", u.email).put("credentials_set", u.credentialsSet).put("credentials_until", u.credentialsUntil)
            .put("credentials_expired", u.credentialsExpired).put("bio", u.bio).put("avatar_url", u.avatarUrl)
            .put("role", u.role).put("nickname", u.nickname)
        return JSONObject().put("access_token", session.sessionId).put("refresh_token", session.token).put("user", user)
            .put("device", session.device?.let { JSONObject().put("id", it.deviceId) })
    }

    // Root chain (home)
    /** The signed-in session; null shows the signed-out screens (StoryRow). */
    val session: Session? get() = activeSession
    /** "idle", "outgoing", "incoming" or "active", as the call screens compare it. */
    val callState: String get() = callDirection.value
    fun callState(): String = callDirection.value
    val isCallConnected: Boolean get() = callConnected.value || peerConnected.value
    /** A 1:1 call's ICE reached the peer (onCallStateChanged); a group call is connected through callConnected. */
    val peerConnected = mutableStateOf(false)
    /** Hangs up from the home screen's call banner; the other side is told. */
    fun endCall() = endCall(true)
    /** Whether the chat lock covers the app until it is unlocked. */
    val chatLockVisible = mutableStateOf(false)
    /** The chat socket is connected. */
    fun isOnline(): Boolean = connectedState.value
    /** The line the home screen shows under its header: an error first, else the last status. */
    fun statusNotice(): String? = errorMessage.value ?: statusMessage.value

    /** The stories of the last day from the user and their contacts (home tab 2). */
    val stories = mutableStateListOf<app.chat2.StatusRow>()
    private val storyUploading = mutableStateOf(false)
    val isStoryUploading: Boolean get() = storyUploading.value

    fun refreshStories() {
        val session = activeSession ?: return
        launchOnIo(session, ApiActionLambda(this, session, 10))
    }

    fun postTextStory(text: String) = postStory(null, "", text)

    fun postMediaStory(file: java.io.File, mimeType: String, caption: String) = postStory(file, mimeType, caption)

    /** Uploads the file first when there is one; the file is a cache copy and goes afterwards. */
    private fun postStory(file: java.io.File?, mimeType: String, body: String) {
        val session = activeSession ?: return
        storyUploading.value = true
        // ImageUploadCoroutine posts it, shows the stories again and clears the flag.
        launchOnIo(session) { ImageUploadCoroutine(file, mimeType, this@ChatViewModel, session, body.trim()) {}(toSessionRef(session)) }
    }

    /** Copies a picked image or video into the cache; null when it can't be read. */
    suspend fun importStoryMedia(context: Context, uri: android.net.Uri): Pair<java.io.File, String>? = withContext(Dispatchers.IO) {
        runCatching {
            val mimeType = context.contentResolver.getType(uri) ?: "application/octet-stream"
            val file = java.io.File(context.cacheDir, "story-" + UUID.randomUUID() + if (mimeType.startsWith("video/")) ".mp4" else ".jpg")
            context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            Pair(file, mimeType)
        }.getOrNull()
    }

    fun discardStoryMedia(file: java.io.File) {
        file.delete()
    }

    /** Saves the profile form: name, user name and password through the credentials route, then the bio. */
    fun updateProfile(displayName: String, userName: String, bio: String, password: String) {
        val session = activeSession ?: return
        viewModelScope.launch(supervisorJob) {
            val updated = withContext(Dispatchers.IO) {
                runCatching {
                    apiClient.setCredentials(session.sessionId, displayName.trim(), userName.trim().ifBlank { null }, password.ifBlank { null }, null, null)
                    apiClient.updateProfile(session.sessionId, null, bio)
                }
            }
            updated.onSuccess { user -> setErrorMessage(null); if (activeSession?.sessionId == session.sessionId) activeSession = session.copy(user = user) }
                .onFailure { setErrorMessage(it.message ?: "Profil kaydedilemedi") }
        }
    }

    // Root chain (theme)
    /** The call's phase for the window: "idle", "incoming", "outgoing" or "active". */
    fun callPhase(): String = getCallDirection()

    /** A call worth keeping on screen in picture-in-picture: one with an id. */
    fun isPipEligible(): Boolean = activeCallId != null

    /** Set while the call screen is pinned open; no picture-in-picture then. */
    val isPinned = mutableStateOf(false)

    // Message actions
    /** The message the next text answers; the reply bar shows it. */
    val replyTarget = mutableStateOf<Message?>(null)
    /** Marked messages by id (menu entry 3 toggles them); the value is when the mark was set. */
    val deleteEvents = mutableStateMapOf<String, String>()
    /** Translated text per message id; a second tap removes it. */
    val translations = mutableStateMapOf<String, String>()

    fun startReply(message: Message) {
        replyTarget.value = message
    }

    /** Drops [message]'s row from [userId]'s encrypted message cache. */
    fun deleteCachedMessage(userId: String, message: Message) {
        chatDao.database.writableDatabase.delete(
            "cloud_msgs", "owner_user_id=? AND conv=? AND seq=?",
            arrayOf(userId, message.conversationId, message.seq.toString())
        )
    }

    /** Stars or unstars [message]; stars are kept on the server, and the mark follows its answer. */
    suspend fun toggleDeleteEvent(session: Session, message: Message, enable: Boolean) {
        val saved = runCatching {
            apiClient.callApi("/v1/messages/" + ApiClient.encodePathSegment(message.id) + "/star", session.sessionId, "POST", JSONObject().put("starred", enable))
        }
        runOnMain(toSessionRef(session)) {
            saved.onSuccess { if (enable) deleteEvents[message.id] = message.createdAt else deleteEvents.remove(message.id) }
                .onFailure { setErrorMessage(it.message ?: "Yıldız kaydedilemedi") }
        }
    }

    suspend fun reportMessage(session: Session, message: Message) {
        val sent = runCatching { apiClient.reportMessage(session.sessionId, message.conversationId, message.id) }
        runOnMain(toSessionRef(session)) {
            sent.onSuccess { showNotice("Mesaj şikâyet edildi") }.onFailure { setErrorMessage(it.message ?: "Şikâyet gönderilemedi") }
        }
    }

    suspend fun translateMessage(session: Session, message: Message, text: String, target: String) {
        val translated = runCatching { apiClient.translateText(session.sessionId, message.conversationId, text, target) }
        runOnMain(toSessionRef(session)) {
            translated.onSuccess { translations[message.id] = it }.onFailure { setErrorMessage(it.message ?: "Çeviri yapılamadı") }
        }
    }


    /** The open conversation, as the root shell reads it. */
    @get:JvmName("activeConversationNow")
    val activeConversation: Conversation? get() = currentConversation()

    /** The access token; the root shell refreshes the signed-in user when it changes. */
    val authToken: State<String?> = derivedStateOf { activeSession?.sessionId }

    /** Reloads the signed-in user (name, avatar, password state) from the server. */
    suspend fun refreshSession() {
        val session = activeSession ?: return
        val user = withContext(Dispatchers.IO) {
            runCatching { JsonMappers.parseUser(apiClient.callApi("/v1/me", session.sessionId).getJSONObject("user")) }.getOrNull()
        } ?: return
        if (activeSession?.sessionId == session.sessionId) activeSession = session.copy(user = user)
    }

    /** The signed-in user's friends. */
    val contacts = mutableStateListOf<User>()

    fun loadContacts() {
        contacts.clear()
        startCallAsCaller()
    }

    /** Asks for the notification permission (Android 13 and later) when it is missing. */
    fun checkNotificationPermission(context: Context, launcher: ActivityResultLauncher<String>) {
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /** Approves the device-link QR code scanned from another device. */
    fun importPairingPayload(payload: String) {
        val session = activeSession ?: return
        launchOnIo(session) {
            val approved = runCatching { apiClient.approveDeviceLink(session.sessionId, payload, stepUpToken) }
            withContext(Dispatchers.Main) {
                approved.onSuccess { stepUpToken = null; setErrorMessage(null); showNotice("Cihaz bağlandı") }.onFailure {
                    // A server that wants the password re-checked first gets the step-up prompt (as deleteAccount does);
                    // its retry comes back here with the token.
                    if (app.chat2.ChatUtils.isStepUpRequired(it)) {
                        setErrorMessage(null)
                        setCallEvent(StepUpPrompt("Cihaz bağlamak için şifreni doğrula", "Yeni bir cihaz bağlamadan önce şifreni yeniden doğrulaman gerekiyor.") { importPairingPayload(payload) })
                    } else setErrorMessage(it.message ?: "Cihaz bağlanamadı")
                }
            }
        }
    }

    /** Flag set by the complete-account form's skip button. */
    @JvmField val callStatusFlow = mutableStateOf(false)
    val hasSkippedProfileSetup: Boolean get() = callStatusFlow.value

    // Call permissions: an outgoing or active call needs the microphone, a video call the camera too.
    val mediaRequest: String?
        get() = if (callDirection.value == "outgoing" || callDirection.value == "active") (if (isVideoCall) "video" else "audio") else null

    fun missingPermissions(context: Context, request: String): List<String> {
        val needed = if (request == "video") listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA) else listOf(Manifest.permission.RECORD_AUDIO)
        return needed.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
    }

    /** A denied permission the system no longer asks for can only be granted in the app settings. */
    fun shouldOpenPermissionSettings(context: Context): Boolean {
        val activity = context as? Activity ?: return false
        return missingPermissions(context, mediaRequest ?: "audio").any { !activity.shouldShowRequestPermissionRationale(it) }
    }

    /** Runs the call action that waited for permissions. */
    fun resumeCallAction(context: Context, action: String) {
        if (action == "accept" && callDirection.value == "incoming") answerCall(isVideoCall)
    }

    // The call as the call screens show it.
    val callPeerFallbackName: MutableState<String?> get() = callerNameState2
    /** The line under the peer's name: the chat's invite link while ringing. */
    val callPeerAvatar: MutableState<String?> get() = callCaption
    /** Seconds since the call became active. */
    val callSeconds = mutableIntStateOf(0)
    val isSpeakerOn: Boolean get() = speakerOn.value
    val isCameraOn: Boolean get() = cameraOnState.value
    val isFrontCamera: Boolean get() = cameraFront.value
    val onHold = mutableStateOf(false)
    val isOnHold: Boolean get() = onHold.value
    val networkQualityState = mutableIntStateOf(0)
    val networkQuality: Int get() = networkQualityState.intValue
    var callQualityLabel by mutableStateOf<String?>(null)
    val callLayoutSwapped = mutableStateOf(false)
    private val minimizedCallId = mutableStateOf<String?>(null)
    /** The call screen covers the app unless this call was minimized to the banner. */
    val isCallScreenOpen: Boolean get() = minimizedCallId.value == null || minimizedCallId.value != activeCallId
    var screenShareSession by mutableStateOf<Intent?>(null)
    val canShareScreen: Boolean get() = isCallConnected

    init {
        // Counts the seconds of each active call from 0.
        viewModelScope.launch {
            snapshotFlow { callDirection.value == "active" }.collectLatest { active ->
                callSeconds.intValue = 0
                if (active) kotlinx.coroutines.coroutineScope { runCallTimer(this@ChatViewModel) }
            }
        }
    }

    /** Answers the ringing call once the microphone (and for video the camera) may be used. */
    fun acceptCall(
        launcher: ActivityResultLauncher<Array<String>>,
        pendingAction: MutableState<String?>,
        showRationale: MutableState<Boolean>,
        showSettings: MutableState<Boolean>,
    ) {
        val missing = missingPermissions(appContext, if (isVideoCall) "video" else "audio")
        if (missing.isEmpty()) {
            answerCall(isVideoCall)
            return
        }
        showRationale.value = false
        showSettings.value = false
        pendingAction.value = "accept"
        launcher.launch(missing.toTypedArray())
    }

    /** Turns the camera off or on; the call's session reports whether it worked. */
    fun toggleVideo() {
        val turnOn = !cameraOnState.value
        activeGroupCall()?.let { return toggleGroupMedia(it, camera = true, turnOn) }
        val session = callSession
        if (session == null) {
            cameraOnState.value = turnOn
            return
        }
        session.toggleCamera({ ok ->
            if (ok) cameraOnState.value = turnOn else setStatusMessage(if (turnOn) "Kamera açılamadı" else "Kamera kapatılamadı")
        }, turnOn)
    }

    fun switchCamera() = setCameraFront(!cameraFront.value)

    fun minimizeCall() {
        minimizedCallId.value = activeCallId
    }

    fun toggleCallLayout() {
        callLayoutSwapped.value = !callLayoutSwapped.value
    }

    /** Stops sharing the screen, or asks the system for a screen capture to share. */
    fun toggleScreenShare(launcher: ActivityResultLauncher<Intent>, context: Context) {
        if (screenShareSession != null) {
            endScreenShare()
            applyScreenShare(null)
            return
        }
        launcher.launch((context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager).createScreenCaptureIntent())
    }

    fun onScreenCaptureResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            screenShareSession = result.data
            applyScreenShare(result.data)
        }
    }

    /** Keeps the picture-in-picture window's parameters current while a call runs. */
    fun updatePictureInPicture(activity: Activity?, density: Any?, windowInfo: Any?) {
        if (callDirection.value == "idle") return
        (activity as? MainActivity)?.callPip?.enterPictureInPicture()
    }

    // Biometric check: its dialog shows while a reason is pending; success lifts the chat lock.
    val pendingBiometricState = mutableStateOf<String?>(null)
    val pendingBiometricReason: String? get() = pendingBiometricState.value

    fun cancelBiometric() {
        pendingBiometricState.value = null
    }

    fun authenticateBiometric(activity: FragmentActivity?, reason: String) {
        if (activity == null) return
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                pendingBiometricState.value = null
                chatLockVisible.value = false
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                setErrorMessage(errString.toString())
            }
        }
        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback).authenticate(
            BiometricPrompt.PromptInfo.Builder().setTitle("Whyo").setSubtitle(reason).setNegativeButtonText("İptal").build(),
        )
    }

    // Password re-check (step-up) the server asked for; its dialog shows while a prompt is pending.
    val callEvent = mutableStateOf<StepUpPrompt?>(null)
    val pendingPrompt: MutableState<StepUpPrompt?> get() = callEvent
    var stepUpToken: String? = null

    fun dismissPrompt() {
        app.actions.ChatViewModelAction(this, 2).invoke()
    }

    /** Checks the account password; with the step-up token it got, the prompt's action runs again. */
    fun submitStepUp(password: String) {
        val prompt = callEvent.value ?: return
        val session = activeSession ?: return
        if (password.isBlank()) {
            setStepUpError("Hesap şifreni yaz")
            return
        }
        setLocked(true)
        setStepUpError(null)
        viewModelScope.launch {
            val checked = withContext(Dispatchers.IO) {
                runCatching {
                    apiClient.callApi("/v1/auth/step-up", session.sessionId, "POST", JSONObject().put("password", password)).getString("step_up_token")
                }
            }
            setLocked(false)
            checked.onSuccess {
                stepUpToken = it
                callEvent.value = null
                runCatching { prompt.retry() }.onFailure { e -> setErrorMessage(e.message ?: "İşlem başarısız") }
            }.onFailure { setStepUpError(it.message ?: "Şifre doğrulanamadı") }
        }
    }

    /** A notice for the user (id, text); its dialog shows while set. */
    val pendingNotice = mutableStateOf<Pair<String, String>?>(null)

    fun dismissNotice() {
        pendingNotice.value = null
    }

    // Picked photos and files, sent from the root shell's dialogs to the chat they were picked in: the
    // gallery's picker and the one-time photo's hold the (user, chat) ids that the attach sheet stored.
    fun preparePhoto(uri: Uri, target: Pair<String, String>?): PendingPhoto? =
        target?.let { PendingPhoto(uri, "", it.first, it.second, false) }

    fun prepareProfilePhoto(uri: Uri, target: Pair<String, String>?): PendingPhoto? =
        target?.let { PendingPhoto(uri, "", it.first, it.second, true) }

    fun prepareFile(uri: Uri): Triple<Uri, String?, String?> = Triple(uri, activeSession?.user?.id, currentConversation()?.id)

    private var editedPhoto: File? = null

    suspend fun cacheEditedPhoto(context: Context, bitmap: Bitmap) {
        val file = withContext(Dispatchers.IO) {
            File(context.cacheDir, "edit-" + UUID.randomUUID() + ".jpg").also { out ->
                out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 92, it) }
            }
        }
        discardEditedPhoto()
        editedPhoto = file
    }

    fun discardEditedPhoto() {
        editedPhoto?.delete()
        editedPhoto = null
    }

    /**
     * Sends [photo]: the edited copy when there is one, else [bitmap] re-encoded, else the original
     * file. Says whether it went out.
     */
    suspend fun sendPhoto(context: Context, photo: PendingPhoto, bitmap: Bitmap?, caption: String, viewOnce: Boolean): Boolean {
        val session = activeSession ?: return false
        val conversation = currentConversation()?.takeIf { it.id == photo.conversationId }
        if (conversation == null) return false
        val edited = editedPhoto
        editedPhoto = null
        val sent = withContext(Dispatchers.IO) {
            runCatching {
                val file = edited ?: File(context.cacheDir, "photo-" + UUID.randomUUID() + ".jpg").also { out ->
                    if (bitmap != null) {
                        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
                    } else {
                        context.contentResolver.openInputStream(photo.uri)!!.use { input -> out.outputStream().use { input.copyTo(it) } }
                    }
                }
                try {
                    if (conversation.isSecure) uploadSecretMedia(file, "image/jpeg", session.sessionId)
                    else apiClient.uploadMedia(file, session.sessionId, "image/jpeg", false)
                } finally {
                    file.delete()
                }
            }
        }
        sent.onSuccess { sendUploaded(it, caption, viewOnce, conversation) }.onFailure { setErrorMessage(it.message ?: "Fotoğraf gönderilemedi") }
        return sent.isSuccess
    }

    /** Sends a picked file with [caption] to the open chat (type detected, size limit checked). */
    fun sendFile(context: Context, uri: Uri, caption: String) = sendFile(uri, false, caption, false)

    // An uploaded (id, url, kind) as a message: view-once bodies carry url and media, others the url and caption.
    private fun sendUploaded(uploaded: Triple<*, *, *>, caption: String, viewOnce: Boolean, conversation: Conversation?) {
        val url = uploaded.second as String
        val kind = uploaded.third as String
        if (viewOnce) {
            sendMessage("view_once", JSONObject().put("url", url).put("media", kind).toString(), conversation)
        } else {
            sendMessage(kind, app.chat2.formatMessage(url, caption), conversation)
        }
    }

    // The in-app camera: a shot goes to the open chat, or to the stories when no chat is open.
    val isVideoSupported: Boolean get() = appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)

    fun captureModeFor(context: Context, mediaType: String): String =
        if (currentConversation() != null) CaptureMode.CHAT.name else CaptureMode.STATUS.name

    fun sendCapturedPhoto(context: Context, mode: CaptureMode, file: File) = sendCaptured(mode, file, "image/jpeg")

    fun sendCapturedVideo(mode: CaptureMode, file: File) = sendCaptured(mode, file, "video/mp4")

    private fun sendCaptured(mode: CaptureMode, file: File, mime: String) {
        if (mode == CaptureMode.STATUS) {
            postMediaStory(file, mime, "")
            return
        }
        val session = activeSession ?: return
        val conversation = currentConversation() ?: return
        launchOnIo(session) {
            val sent = runCatching {
                try {
                    if (conversation.isSecure) uploadSecretMedia(file, mime, session.sessionId)
                    else apiClient.uploadMedia(file, session.sessionId, mime, false)
                } finally {
                    file.delete()
                }
            }
            withContext(Dispatchers.Main) {
                sent.onSuccess { sendUploaded(it, "", false, conversation) }.onFailure { setErrorMessage(it.message ?: "Gönderilemedi") }
            }
        }
    }

    fun onCaptureCancelled(mode: CaptureMode, file: File) {
        file.delete()
    }

    fun onCaptureError(message: String) = setErrorMessage(message)
    /** A code request or sign-in is running; the sign-in forms disable their buttons meanwhile. */
    fun isBusy(): Boolean = isScreenSharing2()
    /** The phone code was sent, so the form asks for it (DevCodeResponseHandler sets it). */
    val codeSent get() = callerNameFlow
    /** The code a development backend sends back with the request, shown under the code field. */
    val devCode get() = accountState
    fun clearError() = setErrorMessage(null)
    /** SMS codes are read from the incoming message (SMS Retriever) and filled in. */
    val smsOtpEnabled = mutableStateOf(prefs.getBoolean("sms_otp", true))
    /** A session kept from an earlier sign-in can be entered again (SignInContent's saved-account button). */
    val savedCredentialAvailable = mutableStateOf(false)

    /** The reCAPTCHA site key the phone code request is verified with; none unless one is set. */
    fun loadGoogleToken(): String? = prefs.getString("recaptcha_site_key", null)

    fun listenForSmsCode(context: Context, onCode: (String) -> Unit) {
        app.welvitro.android.sms.startOtpListen(context)
        app.welvitro.android.sms.OtpBus.onCode = onCode
    }

    fun stopSmsCodeListener(context: Context) {
        app.welvitro.android.sms.OtpBus.onCode = null
    }

    /** Leaves the phone step; an answer to a code request still on its way is dropped. */
    fun cancelPhoneSignIn(phone: String) {
        lastUpdateTime++
        setScreenSharing(false)
        editPhoneNumber()
    }

    /** Back from the code step to the phone number. */
    fun editPhoneNumber() {
        callerNameFlow.value = false
        accountState.value = null
        setErrorMessage(null)
    }

    /** Signs in with the ID token Firebase phone verification gave (AuthCall kind 0). */
    fun signInWithPhoneToken(idToken: String) { app.actions.ChatActionHandler2(this, 11)(idToken) }

    fun checkSavedCredentials() {
        savedCredentialAvailable.value = activeSession == null && JsonMappers.loadSession(appContext) != null
    }

    /** Enters the kept session again: its refresh token gives a new one. */
    fun signInWithSavedCredential(activity: android.app.Activity) {
        val stored = JsonMappers.loadSession(appContext) ?: return
        startMediaCall { apiClient.refreshSession(stored.token) }
    }

    /** Asks the backend to mail a password reset code to [email]; [sent] turns true once it went out. */
    fun startPasswordRecovery(email: String, sent: androidx.compose.runtime.MutableState<Any?>) {
        if (email.isBlank()) {
            setErrorMessage("E-posta adresini yaz")
            return
        }
        setScreenSharing(true)
        setErrorMessage(null)
        viewModelScope.launch {
            val started = withContext(Dispatchers.IO) {
                runCatching { apiClient.callApi("/v1/auth/password/recovery/start", null, "POST", ApiClient.buildJson("email" to email.trim())) }
            }
            setScreenSharing(false)
            started.onSuccess { sent.value = true }.onFailure { setErrorMessage(it.message ?: "Kod gönderilemedi") }
        }
    }

    /** Mails a code to [email] for the complete-account form; what happened shows as cropState. */
    fun requestEmailCode(email: String) {
        val session = activeSession ?: return
        if (email.isBlank()) {
            setErrorMessage("E-posta adresini yaz")
            return
        }
        setErrorMessage(null)
        viewModelScope.launch {
            val sent = withContext(Dispatchers.IO) {
                runCatching { apiClient.callApi("/v1/me/email/code", session.sessionId, "POST", ApiClient.buildJson("email" to email.trim())) }
            }
            sent.onSuccess {
                val code = it.optString("dev_code")
                cropState.value = if (code.isNotBlank()) "Kod gönderildi. Geliştirme: $code" else "Kodu e-postana gönderdik (5 dk)."
            }.onFailure { setErrorMessage(it.message ?: "Kod gönderilemedi") }
        }
    }
    private val accountStatus = mutableStateOf("idle")
    /** Set while an account request runs, so the account screen scrolls its status line into view. */
    val revealStatus = mutableStateOf(false)
    /** "saving" while a profile, photo or backup request runs, else "idle". */
    fun currentStatus(): String = accountStatus.value

    fun saveSession(session: Session) {
        SessionPrefs.getSlotPrefs(appContext, AccountStore.getActiveSlot(appContext)).edit().putString("session", sessionJson(session).toString()).apply()
    }

    /** Runs one request of the account screen on IO; a user it answers with replaces the session's. */
    private fun runAccountRequest(failure: String, done: String?, call: (Session) -> User?) {
        val session = activeSession ?: return
        accountStatus.value = "saving"
        revealStatus.value = true
        viewModelScope.launch(supervisorJob) {
            val result = withContext(Dispatchers.IO) { runCatching { call(session) } }
            accountStatus.value = "idle"
            revealStatus.value = false
            result.onSuccess { user ->
                // A success clears the error and the notice an earlier try left on screen ("Fotoğraf açılamadı").
                setErrorMessage(null)
                if (user != null && activeSession?.sessionId == session.sessionId) {
                    activeSession = session.copy(user = user)
                    saveSession(session.copy(user = user))
                }
                setStatusMessage(done)
            }.onFailure { setErrorMessage(it.message ?: failure) }
        }
    }

    fun saveProfile(displayName: String, bio: String) =
        runAccountRequest("Profil kaydedilemedi", "Profil kaydedildi") { apiClient.updateProfile(it.sessionId, displayName.trim(), bio.trim()) }

    /** Decodes a picked image; null when it can't be read. */
    suspend fun loadPhoto(context: Context, uri: android.net.Uri): android.graphics.Bitmap? = withContext(Dispatchers.IO) {
        runCatching { context.contentResolver.openInputStream(uri)?.use { android.graphics.BitmapFactory.decodeStream(it) } }.getOrNull()
    }

    /** Uploads the cropped avatar as JPEG; the bytes are taken now, since the screen recycles the bitmap. */
    fun uploadAvatar(context: Context, bitmap: android.graphics.Bitmap) {
        val bytes = java.io.ByteArrayOutputStream().also { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        runAccountRequest("Fotoğraf yüklenemedi", null) { session ->
            val file = File(context.cacheDir, "avatar-" + UUID.randomUUID() + ".jpg")
            try {
                file.writeBytes(bytes)
                apiClient.uploadAvatar(file, session.sessionId, "image/jpeg")
            } finally {
                file.delete()
            }
        }
    }

    fun removePhoto() {
        val session = activeSession ?: return
        launchOnIo(session, ApiActionLambda(this, session, 0))
    }

    /** The access QR: the current payload while [state] is blank, else a rotated one (blocking, on IO). */
    fun CaptureUploadTask(state: androidx.compose.runtime.MutableState<String?>): JSONObject {
        val session = activeSession ?: throw RuntimeException("Oturum yok")
        val ref = toSessionRef(session)
        val rotate = !state.value.isNullOrBlank()
        val reply = apiClient.callApi(if (rotate) "/v1/me/qr/rotate" else "/v1/me/qr", session.sessionId, if (rotate) "POST" else "GET")
        // An answer for a session that was replaced meanwhile is dropped.
        if (!isCurrentConnection(ref)) throw kotlinx.coroutines.CancellationException("Oturum değişti")
        return reply
    }

    /** The privacy choices (the settings screen reads them under this name). */
    @JvmField val callStateFlow = mutableStateOf(app.chat2.PrivacyPrefs(defaultSecretChats = prefs.getBoolean("default_secret", false)))

    /** Sends changed privacy keys; the screen shows them at once and takes the server's answer after. */
    fun sendPayload(payload: JSONObject) {
        val session = activeSession ?: return
        callStateFlow.value = JsonMappers.parsePrivacySettings(payload, callStateFlow.value)
        viewModelScope.launch(supervisorJob) {
            val reply = withContext(Dispatchers.IO) { runCatching { apiClient.callApi("/v1/me/privacy", session.sessionId, "PUT", payload) } }
            reply.onSuccess { json -> json.optJSONObject("privacy")?.let { PrivacySaveAction(this@ChatViewModel, JsonMappers.parsePrivacySettings(it, callStateFlow.value), 1).invoke() } }
                .onFailure { setErrorMessage(it.message ?: "Gizlilik ayarı kaydedilemedi") }
        }
    }

    // The privacy choices are ChatActionHandler2's kinds 3 to 10 (the default for new chats its last branch, which the
    // "Uçtan uca şifreleme" switch calls), each sending its key to /v1/me/privacy.
    fun setLastSeen(value: String) { app.actions.ChatActionHandler2(this, 3)(value) }
    fun setProfilePhoto(value: String) { app.actions.ChatActionHandler2(this, 4)(value) }
    fun setGroupAdd(value: String) { app.actions.ChatActionHandler2(this, 5)(value) }
    fun setCalls(value: String) { app.actions.ChatActionHandler2(this, 6)(value) }
    fun setReadReceipts(value: Boolean) { app.actions.ChatActionHandler2(this, 7)(value) }
    fun setTypingIndicator(value: Boolean) { app.actions.ChatActionHandler2(this, 8)(value) }
    fun setFindByPhone(value: Boolean) { app.actions.ChatActionHandler2(this, 9)(value) }
    fun setFindByUsername(value: Boolean) { app.actions.ChatActionHandler2(this, 10)(value) }
    fun setDisappearingTimer(seconds: Int) = app.actions.DisappearSecondsAction(this, seconds).invoke()

    /** Stores the app PIN (4 to 12 digits, typed twice) as a salted PBKDF2 record in the lock prefs. */
    fun setChatLock(context: Context, pin: String, confirm: String): Boolean {
        if (!Regex("[0-9]{4,12}").matches(pin) || pin != confirm) {
            showMessage("PIN 4-12 rakam ve iki kez aynı olmalı")
            return false
        }
        val salt = UUID.randomUUID().toString()
        val saved = app.chat2.AccountStore.getLockPrefs(context).edit()
            .putString("salt", salt).putString("pin", app.chat2.AccountStore.derivePbkdf2(200_000, pin, salt))
            .remove("fails").remove("until").commit()
        if (saved) showMessage("PIN kaydedildi")
        return saved
    }

    /** Removes the app PIN once [pin] matches it; a wrong PIN counts towards the lockout. */
    fun removeChatLock(context: Context, pin: String): Boolean {
        if (!app.chat2.AccountStore.checkPin(context, pin)) {
            showMessage("PIN hatalı")
            return false
        }
        app.chat2.AccountStore.getLockPrefs(context).edit().remove("pin").remove("salt").commit()
        showMessage("PIN kaldırıldı")
        return true
    }

    /** Lifts the lock screen when [pin] matches the app PIN, else tells [onFailure] why not. */
    fun unlockChatLock(pin: String, onFailure: (String) -> Unit) {
        if (app.chat2.AccountStore.checkPin(appContext, pin)) chatLockVisible.value = false
        else onFailure("PIN hatalı ya da çok fazla deneme yapıldı")
    }


    /** The cloud backup's meta (kept in audioRouteState, as the other backup code reads it). */
    val attachmentState: androidx.compose.runtime.MutableState<BackupMeta> get() = audioRouteState

    fun refreshBackupStatus() {
        val session = activeSession ?: return
        launchOnIo(session, ApiActionLambda(this, session, 3))
    }

    private fun backupPasswordError(password: String, confirm: String): String? = when {
        password.length < 8 -> "Şifre en az 8 karakter"
        password != confirm -> "Şifreler uyuşmuyor"
        else -> null
    }

    /** AES-GCM key from the backup password (PBKDF2-HMAC-SHA256). */

    /** The secret-chat key store, encrypted under [password]: {v, salt, iv, data} in base64. */
    private fun sealKeyBackup(password: String): String {
        val keys = JSONObject()
        SessionPrefs.getEncryptedPrefs(appContext, "welvitro.ratchet.secure").all.forEach { (k, v) -> if (v is String) keys.put(k, v) }
        val random = java.security.SecureRandom()
        val salt = ByteArray(16).also(random::nextBytes)
        val iv = ByteArray(12).also(random::nextBytes)
        val cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, app.crypto.Crypto.backupKey(password, salt), javax.crypto.spec.GCMParameterSpec(128, iv))
        val data = cipher.doFinal(keys.toString().toByteArray(Charsets.UTF_8))
        val b64 = java.util.Base64.getEncoder()
        return JSONObject().put("v", 1).put("salt", b64.encodeToString(salt)).put("iv", b64.encodeToString(iv)).put("data", b64.encodeToString(data)).toString()
    }

    /** Decrypts a backup and writes its keys back into the key store; a wrong password fails the GCM tag. */
    private fun openKeyBackup(blob: String, password: String): Int {
        val keys = app.crypto.Crypto.derive(blob, password)
        keys.keys().forEach { app.crypto.RatchetManager.write(appContext, it, keys.getString(it)) }
        return keys.length()
    }

    /** Runs one backup step on IO with the backup buttons disabled meanwhile. */
    private fun runBackupTask(done: String, task: (Session) -> Unit) {
        val session = activeSession ?: return
        setScreenSharing(true)
        viewModelScope.launch(supervisorJob) {
            val result = withContext(Dispatchers.IO) { runCatching { task(session) } }
            setScreenSharing(false)
            result.onSuccess { setErrorMessage(null); showMessage(done); refreshBackupStatus() }.onFailure { setErrorMessage(it.message ?: "Yedek işlemi başarısız") }
        }
    }

    fun createCloudBackup(password: String, confirm: String) {
        backupPasswordError(password, confirm)?.let { setErrorMessage(it); return }
        runBackupTask("Bulut yedeği kaydedildi") { apiClient.restoreBackup(it.sessionId, sealKeyBackup(password)) }
    }

    /** The sealed backup to write into the file the user picks next; null (with the reason shown) when the passwords don't do. */
    fun createExport(password: String, confirm: String): String? {
        backupPasswordError(password, confirm)?.let { setErrorMessage(it); return null }
        return runCatching { sealKeyBackup(password) }.onFailure { setErrorMessage(it.message ?: "Yedek hazırlanamadı") }.getOrNull()
    }

    fun writeExport(context: Context, uri: android.net.Uri, blob: String?) {
        blob ?: return
        runCatching { context.contentResolver.openOutputStream(uri)!!.use { it.write(blob.toByteArray(Charsets.UTF_8)) } }
            .onSuccess { setErrorMessage(null); showMessage("Yedek dışa aktarıldı") }.onFailure { setErrorMessage(it.message ?: "Yedek yazılamadı") }
    }

    fun restoreCloudBackup(password: String) {
        if (!canImport(password)) return
        runBackupTask("Yedek geri yüklendi") { openKeyBackup(apiClient.downloadBackup(it.sessionId), password) }
    }

    fun canImport(password: String): Boolean {
        if (password.length >= 8) return true
        setErrorMessage("Şifre en az 8 karakter")
        return false
    }

    fun importBackup(uri: android.net.Uri, password: String) =
        runBackupTask("Yedek geri yüklendi") { openKeyBackup(appContext.contentResolver.openInputStream(uri)!!.use { String(it.readBytes(), Charsets.UTF_8) }, password) }

    fun deleteCloudBackup() {
        val session = activeSession ?: return
        launchOnIo(session, ApiActionLambda(this, session, 2))
    }


    /** The 1:1 call's WebRTC session once it is built; null between calls. */
    var callSession: WebRtcCallSession? = null
    /** A running group call's media; no 1:1 call starts beside it. */
    var ongoingCall: Any? = null
    /** Set by the voice-note player while it plays; no call starts over it. */
    @Volatile var isPlaying = false
    /** The peer's avatar url and whether the call is a video call, for the call screens. */
    val blockedState = mutableStateOf("")
    val busyState = mutableStateOf(false)
    /** The conversation the current call belongs to. */
    var conversationId: String? = null
    // The call's local media as the call controls set it: microphone muted, speaker on, camera on,
    // and the peer's video shown.
    val micMuted = mutableStateOf(false)
    val speakerOn = mutableStateOf(false)
    val cameraOnState = mutableStateOf(false)
    val peerVideoShown = mutableStateOf(false)
    private val cameraFacingFront = mutableStateOf(true)
    private val ringingBack = mutableStateOf(false)
    /** The line under the peer's name on the call screen. */
    val callStatusLine = mutableStateOf("")
    /** The call's direction ("idle", "outgoing", "incoming", "active"), as the camera and QR screens check it. */
    val callStatus: String get() = getCallDirection()
    fun callStatus(): String = getCallDirection()
    val localVideoTrack = mutableStateOf<org.webrtc.VideoTrack?>(null)
    val remoteVideoTrack = mutableStateOf<org.webrtc.VideoTrack?>(null)
    // Keeps the incoming call's ring-timeout gate alive while it rings (the registry holds it weakly).
    private var ringGate: app.call4.CallTimeoutGate? = null

    fun setCameraFacingFront(value: Boolean) {
        cameraFacingFront.value = value
    }

    fun setRinging(value: Boolean) {
        ringingBack.value = value
    }

    val isVideoCall: Boolean get() = busyState.value
    val callPeerName: String get() = callerName2.value

    fun refreshCallStatus() {
        callStatusLine.value = when (getCallDirection()) {
            "outgoing" -> "Aranıyor…"
            "incoming" -> if (isFlipped.value || busyState.value) "Gelen görüntülü arama" else "Gelen sesli arama"
            "active" -> if (callSession?.state == "CONNECTED" || callSession?.state == "COMPLETED") "Bağlandı" else "Bağlanıyor…"
            else -> ""
        }
    }

    /** Clears what the last call left behind before a new one is placed. */
    fun resetCallState() {
        peerConnected.value = false
        // The microphone starts on in the next call; a screen share ends with its call.
        micMuted.value = false
        if (screenShareSession != null) endScreenShare()
        callSession?.close()
        callSession = null
        activeGroupCall()?.release()
        ongoingCall = null
        groupCallParticipants.value = emptyList()
        callPayload = null
        ringGate?.close()
        ringGate = null
        localVideoTrack.value = null
        remoteVideoTrack.value = null
    }

    /** Something that can't run beside a call was asked for: the running call's screen comes back. */
    fun resetIfNotIdle() {
        if (getCallDirection() != "idle") minimizedCallId.value = null
    }

    /** The call settings the server gives (ICE servers, and the group-call server when it has one). */
    fun fetchCallConfig(session: Session): JSONObject = apiClient.callApi("/v1/calls/ice", session.sessionId)

    fun isCurrentSession(target: SessionEpochOwner): Boolean = isCurrentConnection(target)

    val socket: OutboxSyncSocket? get() = signalingClient

    /** Sends a call-side signal ([type] and its body) into [conversation] as a message. */
    fun sendCallSignal(type: String, payload: String, conversation: Conversation) = sendMessage(type, payload, conversation)

    /** A group call that could not start: back to idle. */
    fun setCallActive(active: Boolean) {
        if (!active) endCall(true)
    }

    /** A local ICE candidate: sent once the callee's phone rings, held until then. */
    fun onLocalIceCandidate(callId: String, candidate: IceCandidate) {
        if (activeCallId != callId) return
        val payload = JSONObject().put("call_id", callId).put("candidate", candidate.sdp)
            .put("sdp_mid", candidate.sdpMid ?: "0").put("sdp_mline_index", candidate.sdpMLineIndex)
        if (isMuted2) signalingClient?.send("call.ice", payload = payload) else pendingDownloads.add(payload)
    }

    /** ICE reached the peer: the call is connected. */
    fun onCallStateChanged(callId: String, state: String) {
        if (activeCallId != callId) return
        peerConnected.value = true
        refreshCallStatus()
    }

    fun onLocalTrack(callId: String, track: org.webrtc.VideoTrack?) {
        if (activeCallId == callId) localVideoTrack.value = track
    }

    fun onRemoteTrack(callId: String, track: org.webrtc.VideoTrack?) {
        if (activeCallId == callId) remoteVideoTrack.value = track
    }

    fun onCallError(callId: String, message: String) {
        if (activeCallId == callId) setStatusMessage(message)
    }

    /** The session could not be built: the call ends before it was offered. */
    fun onCallSetupFailed(target: SessionEpochOwner, callId: String) {
        if (!isCurrentConnection(target) || activeCallId != callId) return
        setErrorMessage("Görüşme başlatılamadı")
        endCall(false)
    }

    /** Remote candidates that came before the session or its remote description are applied. */

    // The call's video surface (CallVideoScreen): a group call's tiles, or the two 1:1 feeds and their layout.
    internal fun activeGroupCall(): app.call4.CallMediaManager? = ongoingCall as? app.call4.CallMediaManager
    val groupCallParticipants = mutableStateOf<List<app.call4.GroupCallTile>>(emptyList())
    /** The 1:1 session's EGL context, once it has a track to show. */
    val eglBaseContext = derivedStateOf {
        if (localVideoTrack.value != null || remoteVideoTrack.value != null) callSession?.egl?.eglBaseContext else null
    }
    private val cameraCount by lazy { runCatching { org.webrtc.Camera2Enumerator(appContext).deviceNames.size }.getOrDefault(0) }
    val canSwitchCamera = derivedStateOf { localVideoTrack.value != null && cameraCount > 1 }
    val cameraSwitching = mutableStateOf(false)
    val localAudioLevel = mutableFloatStateOf(0f)
    val remoteAudioLevel = mutableFloatStateOf(0f)
    /** Which feed fills the screen and where the picture-in-picture sits (the default profile: 120 x 180 dp). */
    val callVideoUiState = mutableStateOf(appContext.resources.displayMetrics.let { m ->
        val dp = m.density
        val p = CallVideoOverlayLayout(false, 120, 180, 72, 104, 16)
        val safe = CallVideoRect(p.sideClearanceDp * dp, p.topClearanceDp * dp, m.widthPixels - p.sideClearanceDp * dp, m.heightPixels - p.bottomClearanceDp * dp)
        CallVideoUiState(pipGeometry = CallVideoPipGeometry(
            CallVideoSize(m.widthPixels.toFloat(), m.heightPixels.toFloat()), safe, CallVideoSize(p.pipWidthDp * dp, p.pipHeightDp * dp), true))
    })

    fun isLocalVideoEnabled(): Boolean = isCameraOn

    fun isVideoFitMode(): Boolean = callLayoutSwapped.value

    init {
        // While a 1:1 call is active its link is sampled every 2 s: the encoder tier follows it, the diagnostics keep it.
        viewModelScope.launch {
            snapshotFlow { callDirection.value == "active" }.collectLatest { active ->
                if (active) kotlinx.coroutines.coroutineScope { with(app.chat3.StatsCollector()) { pollStats(this@ChatViewModel) } }
            }
        }
    }

    /** Turns the call's camera to the other side: the group call's or the 1:1 session's; switching shows until it answers. */
    fun switchCallCamera() {
        val group = activeGroupCall()
        val session = callSession
        cameraSwitching.value = true
        when {
            group != null -> viewModelScope.launch {
                runCatching { group.isFrontCameraActive() }.onSuccess { cameraFront.value = it }
                cameraSwitching.value = false
            }
            // The result goes through ContentLambda2 kind 3: a stale call's result is dropped, a failure says so.
            session != null -> session.switchCamera(app.actions.ContentLambda2(this, activeCallId, session, 3) as (Boolean, Boolean) -> Unit)
            else -> {
                cameraSwitching.value = false
                switchCamera()
            }
        }
    }

    fun swapCallVideoFeeds() {
        val state = callVideoUiState.value
        callVideoUiState.value = state.copy(primaryFeed = if (state.primaryFeed == CallSide.Local) CallSide.Remote else CallSide.Local)
    }

    /** Moves the picture-in-picture by a drag of [dx], [dy] pixels within [geometry]'s free travel (0..1 each way). */
    fun dragCallVideoPip(dx: Float, dy: Float, geometry: CallVideoPipGeometry) {
        val state = callVideoUiState.value
        fun moved(at: Float, by: Float, travel: Float) =
            if (travel <= 0f) at.coerceIn(0f, 1f) else (at + by / travel).coerceIn(0f, 1f)
        callVideoUiState.value = state.copy(pipPosition = CallVideoPipPosition(
            moved(state.pipPosition.positionX, dx, geometry.availableWidth), moved(state.pipPosition.positionY, dy, geometry.availableHeight)))
    }

    /** The video enhancement level (0..2) the call controls cycle; kept in the prefs. */
    val elapsedTimer = mutableIntStateOf(prefs.getInt("video_enhancement", 0))

    fun isVideoOn(): Boolean = isCameraOn

    fun isLoudspeakerOn(): Boolean = isSpeakerOn

    /** A camera change runs on the call's media. */
    fun setCameraSwitching(value: Boolean) {
        cameraSwitching.value = value
    }

    /** A group call's tiles, while it is still the current call. */
    fun onGroupCallTiles(callId: String, target: SessionEpochOwner, tiles: List<app.call4.GroupCallTile>) {
        if (activeCallId == callId && isCurrentConnection(target)) groupCallParticipants.value = tiles
    }

    /** Joins the group call's room: the caller once the members ring, a member when it answers. */
    fun connectGroupCall(session: Session, callId: String, acceptCall: Boolean) {
        viewModelScope.launch { CallConnectTask(this@ChatViewModel, toSessionRef(session), callId, acceptCall, session).run() }
    }

    /** A ringing group call is answered in its room, not with an SDP answer. */
    private fun answerGroupCall(callId: String, payload: JSONObject, session: Session, video: Boolean) {
        IncomingCallNotifier.cancelIncomingCall(appContext, callId, payload.optString("conversation_id"))
        ringGate?.close()
        ringGate = null
        conversationId = payload.optString("conversation_id")
        callConnected.value = true
        cameraOnState.value = video
        refreshCallStatus()
        CallService.setCallServiceActive(appContext, true, video)
        connectGroupCall(session, callId, true)
    }

    /** The share is over: its state clears and its foreground service stops. */
    private fun endScreenShare() {
        screenShareSession = null
        CallHelpers.stopScreenShare(appContext)
    }

    /** Hands the screen capture to the call's media (null stops it); a share that can't start or that ends clears the state. */
    fun applyScreenShare(intent: Intent?) {
        val stopped = ::endScreenShare
        callSession?.toggleScreenShare(intent, stopped) { changed -> if (!changed && intent != null) stopped() }
        activeGroupCall()?.let { media ->
            viewModelScope.launch {
                if (!runCatching { media.setScreenShareEnabled(intent != null, intent) }.getOrDefault(false) && intent != null) stopped()
            }
        }
    }

    /** A group call's camera or microphone on or off; the state shows it once the room took it. */
    private fun toggleGroupMedia(media: app.call4.CallMediaManager, camera: Boolean, on: Boolean) {
        if (camera) setCameraSwitching(true)
        viewModelScope.launch { if (camera) toggleCamera(media, on, this@ChatViewModel) else toggleMicrophone(media, on, this@ChatViewModel) }
    }

    /** The secret chats' local history; socket acks and deletions keep it in step with the server. */
    val contactStore by lazy { SecretHistoryStore(appContext as Application) }

    /** Remote candidates that came before the call's session was ready are applied in order. */
    fun flushPendingIceCandidates() {
        val session = callSession ?: return
        val queued = pendingMessages2.toList()
        pendingMessages2.clear()
        for (c in queued) session.addIceCandidate(c.optInt("sdp_mline_index"), c.optString("candidate"), c.optString("sdp_mid"))
    }

    /**
     * The answer to the call permission request of the ringing call: with the microphone the call
     * is answered (with the camera only if it was granted), without it the call is declined.
     */
    fun checkCallPermissions(callId: String, audioGranted: Boolean, cameraGranted: Boolean) {
        if (activeCallId != callId || getCallDirection() != "incoming") return
        if (!audioGranted) {
            setStatusMessage("Mikrofon izni gerekli")
            declineCall()
            return
        }
        answerCall(isFlipped.value && cameraGranted)
    }

    /** The ringing call's permission request while it waits for the system's answer (SelectionRestoreTask). */
    val callPermissionState = mutableStateOf<app.call4.IncomingCallPermissionRequest?>(null)

    fun pendingCallPermission(): app.call4.IncomingCallPermissionRequest? = callPermissionState.value

    /** Whether [callId] is still the call in progress or ringing. */
    fun isCallActive(callId: String): Boolean = activeCallId == callId

    /** Answers the ringing call: a session is built, the offer applied and the answer sent back. */
    fun answerCall(video: Boolean) {
        val callId = activeCallId ?: return
        val payload = callPayload ?: return
        val session = activeSession ?: return
        if (getCallDirection() != "incoming") return
        if (payload.optBoolean("sfu")) return answerGroupCall(callId, payload, session, video)
        IncomingCallNotifier.cancelIncomingCall(appContext, callId, payload.optString("conversation_id"))
        ringGate?.close()
        ringGate = null
        setCallDirection("active")
        isMuted2 = true
        cameraOnState.value = video
        refreshCallStatus()
        CallService.setCallServiceActive(appContext, true, video)
        // CallSession's connect builds the session on IO, then RemoteOfferHandler answers on the main thread.
        launchOnIo(session) { scope -> app.call3.connect(this, session, video, callId, scope, payload)(scope) }
    }

    /** Refuses the ringing call; the caller is told. */
    fun declineCall() {
        val callId = activeCallId ?: return
        IncomingCallNotifier.cancelIncomingCall(appContext, callId, callPayload?.optString("conversation_id").orEmpty())
        signalingClient?.send("call.reject", payload = JSONObject().put("call_id", callId))
        endCall(false)
    }

    /** The answer given on the call push's screen, kept until that call's invite comes over the socket. */
    private var pushCallAnswer: Pair<String, Boolean>? = null

    /** Answers (with the permissions held) or refuses the call that rang by push, once its invite is here. */
    fun answerPushCall(callId: String, accept: Boolean) {
        if (activeCallId != callId || getCallDirection() != "incoming") {
            pushCallAnswer = callId to accept
            return
        }
        pushCallAnswer = null
        if (!accept) return declineCall()
        val missing = missingPermissions(appContext, "video")
        checkCallPermissions(callId, Manifest.permission.RECORD_AUDIO !in missing, Manifest.permission.CAMERA !in missing)
    }

    /** The camera toggle's result: the camera shows as [on]. */
    fun setVideoPreview(on: Boolean) {
        cameraOnState.value = on
    }

    fun toggleMute() {
        micMuted.value = !micMuted.value
        callSession?.audioTrack?.setEnabled(!micMuted.value)
        activeGroupCall()?.let { toggleGroupMedia(it, camera = false, !micMuted.value) }
    }

    fun toggleSpeaker() {
        speakerOn.value = !speakerOn.value
        callSession?.setSpeakerphone(speakerOn.value)
    }

    /** Rings for an invite that became the incoming call; unanswered for 45 s it ends as missed. */
    fun dispatchPayload(payload: JSONObject) {
        val callId = payload.optString("call_id")
        val conversation = payload.optString("conversation_id")
        IncomingCallNotifier.showIncomingCall(
            appContext, callId, conversation, callerName2.value, payload.optString("media", "audio"),
            !app.welvitro.android.push.AppVisibility.isVisible(),
        )
        ringGate?.close()
        ringGate = IncomingCallNotifier.claimPendingCall(callId, conversation) {
            // The ring timed out: the caller's side ends too, and the call stays as missed.
            if (activeCallId == callId && getCallDirection() == "incoming") {
                signalingClient?.send("call.hangup", payload = JSONObject().put("call_id", callId).put("reason", "missed"))
                endCall(false)
            }
        }
    }

    /** Call frames from the socket: the invite rings, the answer and candidates reach the session. */
    fun onCallFrame(event: JSONObject) {
        val payload = event.optJSONObject("payload") ?: return
        val callId = payload.optString("call_id")
        if (callId.isBlank()) return
        when (event.optString("type")) {
            "call.invite" -> {
                // Busy with another call: the new one is refused.
                if (getCallDirection() != "idle") {
                    if (callId != activeCallId) signalingClient?.send("call.reject", payload = JSONObject().put("call_id", callId).put("reason", "busy"))
                    return
                }
                CallStateCache.clear()
                resetCallState()
                callPayload = payload
                callerNameState2.value = payload.optString("caller_name", "Arama")
                callerName2.value = callerNameState2.value ?: "Arama"
                isFlipped.value = payload.optString("media") == "video"
                busyState.value = isFlipped.value
                conversationId = payload.optString("conversation_id")
                activeCallId = callId
                setCallDirection("incoming")
                synchronized(CallHelpers.stateLock) {
                    CallHelpers.pendingCallKey = callId
                    CallHelpers.callState = "incoming"
                }
                refreshCallStatus()
                dispatchPayload(payload)
                pushCallAnswer?.let { if (it.first == callId) answerPushCall(callId, it.second) }
            }
            "call.ringing" -> {
                if (callId != activeCallId) return
                // The callee's phone rings: the candidates held so far go out.
                isMuted2 = true
                val queued = pendingDownloads.toList()
                pendingDownloads.clear()
                for (candidate in queued) signalingClient?.send("call.ice", payload = candidate)
                // A group call's caller joins its room now.
                if (callConnected.value) activeSession?.let { startCall(it, callId, false) }
            }
            "call.answer" -> {
                if (callId != activeCallId || getCallDirection() != "outgoing") return
                callSession?.setRemoteAnswer(payload.optString("sdp"))
                flushPendingIceCandidates()
                isMuted2 = true
                val queued = pendingDownloads.toList()
                pendingDownloads.clear()
                for (candidate in queued) signalingClient?.send("call.ice", payload = candidate)
                setCallDirection("active")
                synchronized(CallHelpers.stateLock) {
                    CallHelpers.pendingCallKey = callId
                    CallHelpers.callState = "active"
                }
                refreshCallStatus()
            }
            "call.ice" -> {
                if (callId != activeCallId) return
                val session = callSession
                // Candidates before the session exists wait for it.
                if (session == null) pendingMessages2.add(payload)
                else session.addIceCandidate(payload.optInt("sdp_mline_index"), payload.optString("candidate"), payload.optString("sdp_mid"))
            }
            "call.hangup", "call.busy", "call.reject" -> {
                if (callId != activeCallId) return
                // In a group call, another member leaving ends nothing here.
                val left = payload.optString("user_id").takeIf { payload.optString("reason") == "left" }
                if (callConnected.value && event.optString("type") == "call.hangup" && !left.isNullOrBlank() && left != activeSession?.user?.id) return
                if (getCallDirection() == "incoming") IncomingCallNotifier.cancelIncomingCall(appContext, callId, payload.optString("conversation_id"))
                when (event.optString("type")) {
                    "call.busy" -> setErrorMessage("Karşı taraf meşgul")
                    "call.reject" -> setStatusMessage(if (payload.optString("reason") == "busy") "Karşı taraf meşgul" else "Arama reddedildi")
                }
                resetPlayer()
            }
        }
    }


    /** Attachments fetched to this device, by message id. */
    val downloadedMedia = mutableStateMapOf<String, File>()
    /** What FetchJob fetched (bytes) and listed (the server's answer), by path. */
    val fetchedFiles = mutableStateMapOf<String, ByteArray>()
    val fileListings = mutableStateMapOf<String, JSONObject>()
    /** Message ids whose media shows although auto-download is off: the user tapped to download. */
    val closeEvents = mutableStateListOf<String>()
    /** The one voice note or capture waiting to be sent; another can't start before it goes. */
    private val pendingCaptureState = mutableStateOf<PendingCaptureRecord?>(null)

    fun loadPendingCapture(): PendingCaptureRecord? = pendingCaptureState.value

    /** Uploads [file] and sends it to the open conversation (view-once, or with [caption]). */
    fun sendMediaFile(file: File, mime: String, caption: String, viewOnce: Boolean): Job? {
        val session = activeSession ?: return null
        val conversation = currentConversation() ?: return null
        if (file.length() > UploadLimits.maxUploadBytes) {
            setErrorMessage("Medya en fazla 50 MB olabilir")
            return null
        }
        return launchOnIo(session) {
            val uploaded = runCatching { if (conversation.isSecure) uploadSecretMedia(file, mime, session.sessionId) else apiClient.uploadMedia(file, session.sessionId, mime, false) }
            withContext(Dispatchers.Main) {
                uploaded.onSuccess { sendUploaded(it, caption, viewOnce, conversation) }
                    .onFailure { setErrorMessage(it.message ?: "Medya gönderilemedi") }
            }
        }
    }

    /** Copies a picked file into the pending directory (images recompressed unless [originalQuality]) and sends it. */
    fun sendFile(uri: Uri, viewOnce: Boolean, caption: String, originalQuality: Boolean) {
        val session = activeSession ?: return
        launchOnIo(session) {
            val prepared = runCatching { ImageUtils.prepareUpload(appContext, uri, originalQuality) }
            withContext(Dispatchers.Main) {
                prepared.onSuccess { (file, mime) -> sendMediaFile(file, mime, caption, viewOnce) }
                    .onFailure { setErrorMessage(it.message ?: "Dosya hazırlanamadı") }
            }
        }
    }

    /** Keeps a recorded file as the pending capture of the open chat; its id, or null while another waits. */
    fun queuePendingMedia(path: String, mime: String, caption: String, once: Boolean): String? {
        val session = activeSession ?: return null
        val conversation = currentConversation() ?: return null
        if (pendingCaptureState.value != null) {
            reportStatus("Önce bekleyen medyayı gönder veya sil")
            return null
        }
        val record = PendingCaptureRecord(
            UUID.randomUUID().toString(), File(path), mime, session.user.id, conversation.id, once, false, false, false,
            System.currentTimeMillis(), null, null, null, null, false, null, null, null, caption,
        )
        pendingCaptureState.value = record
        return record.id
    }

    /** The recording of capture [id] is complete: it is sent; false when it is not the pending one. */
    fun handleCaptureResult(id: String): Boolean {
        val record = pendingCaptureState.value ?: return false
        val conversation = currentConversation()
        if (record.id != id || !record.file.isFile || conversation?.id != record.conversationId) return false
        return sendCapture(record, conversation) != null
    }

    /** Capture ids whose upload failed once; sending them again is a retry. */
    val seenIds = mutableSetOf<String>()

    /** Sends the pending capture again (the recovery of an interrupted send). */
    fun uploadPendingCapture() {
        val record = pendingCaptureState.value ?: return
        handleCaptureResult(record.id)
    }

    fun discardCapture(id: String) {
        val record = pendingCaptureState.value ?: return
        if (record.id != id) return
        pendingCaptureState.value = null
        record.file.delete()
    }

    /** The media address a message carries: the url of a view-once body, else the first line. */
    fun mediaUrlOf(message: Message): String? {
        val body = message.body ?: return null
        val url = if (message.kind == "view_once") runCatching { JSONObject(body).optString("url") }.getOrNull() else message.splitMessageBody.first.body
        return url?.takeIf { it.isNotBlank() }
    }

    /** Lets [message]'s media show and fetches it into the cache (downloadedMedia). */
    fun downloadMedia(message: Message) {
        if (message.id !in closeEvents) closeEvents += message.id
        val session = activeSession ?: return
        val url = mediaUrlOf(message) ?: return
        // A secret chat's attachment is a descriptor: the encrypted file at its url, opened with its key.
        val info = MediaCrypto.parseMediaInfo(url)
        launchOnIo(session) {
            val file = File(File(appContext.cacheDir, "media"), message.id + "-" + (info?.url ?: url).substringAfterLast('/'))
            val fetched = runCatching {
                file.parentFile?.mkdirs()
                if (info == null) apiClient.downloadToFile(file, apiClient.resolveMediaUrl(session.sessionId, url))
                else downloadSecretMedia(info, file, session.sessionId)
                file
            }
            withContext(Dispatchers.Main) {
                fetched.onSuccess { downloadedMedia[message.id] = it }.onFailure {
                    file.delete()
                    setErrorMessage(it.message ?: "Medya indirilemedi")
                }
            }
        }
    }

    // The encrypted-message queue: the account's outbox, flushed by the chat socket.
    val secureQueue: Outbox get() = outbox

    /** A channel is ready while it is the signed-in account's. */
    fun isChannelReady(channel: app.chat2.SecureChannel): Boolean = channel.channelId == activeSession?.user?.id

    /** Plain chats carry no ratchet header. */
    fun ratchetHeaderFor(conversationId: String, kind: String): String = ""

    fun reconnect(sessionId: String) = connectSignaling(sessionId)

    fun showError(message: String) = setErrorMessage(message)

    // Voice-note playback: one player at a time; callEpoch is its generation, bumped on every new
    // request so callbacks of a replaced player are ignored.
    var callEpoch = 0L
    var player: android.media.MediaPlayer? = null
    var playbackJob: Job? = null
    private val playbackState = mutableStateOf(VoicePlaybackState())
    /** The voice-note speed (1, 1.5 or 2). */
    val voiceSpeed = androidx.compose.runtime.mutableFloatStateOf(1f)

    fun getPlaybackState(): VoicePlaybackState = playbackState.value

    fun setPlaybackState(state: VoicePlaybackState) {
        playbackState.value = state
    }

    fun cycleVoiceSpeed() {
        voiceSpeed.floatValue = when (voiceSpeed.floatValue) { 1f -> 1.5f; 1.5f -> 2f; else -> 1f }
        player?.let { if (playbackState.value.phase == ErrorReason.Playing) applyPlaybackSpeed(it) }
    }

    fun applyPlaybackSpeed(player: android.media.MediaPlayer) {
        runCatching { player.playbackParams = player.playbackParams.setSpeed(voiceSpeed.floatValue) }
    }

    /** Plays [message]'s voice note, pauses it while playing, resumes it when paused. */
    fun toggleVoicePlayback(messageKey: String, message: Message) {
        val state = playbackState.value
        val current = player
        if (state.messageKey == messageKey && current != null) {
            when (state.phase) {
                ErrorReason.Loading -> return
                ErrorReason.Playing -> {
                    runCatching { current.pause() }
                    playbackJob?.cancel()
                    setPlaybackState(state.copy(phase = ErrorReason.Paused, positionMs = runCatching { current.currentPosition }.getOrDefault(state.positionMs)))
                    return
                }
                ErrorReason.Paused -> {
                    if (runCatching { current.start() }.isSuccess) {
                        applyPlaybackSpeed(current)
                        setPlaybackState(state.copy(phase = ErrorReason.Playing))
                        startPlayback(callEpoch, messageKey, current)
                        return
                    }
                }
                else -> Unit
            }
        }
        stopVoicePlayback()
        val session = activeSession ?: return
        val generation = callEpoch
        setPlaybackState(VoicePlaybackState(messageKey, ErrorReason.Loading))
        val url = mediaUrlOf(message)
        playbackJob = viewModelScope.launch {
            // The ticketed address of the audio; none leaves the task to report the error.
            val resolved = url?.let { withContext(Dispatchers.IO) { runCatching { apiClient.resolveMediaUrl(session.sessionId, it) }.getOrNull() } }
            AudioPlaybackTask(1, generation, this@ChatViewModel, viewModelScope, messageKey, resolved).run()
        }
    }

    /** Stops and drops the current player; its late callbacks no longer count. */
    fun stopVoicePlayback() {
        callEpoch++
        playbackJob?.cancel()
        playbackJob = null
        player?.let(::releasePlayer)
        player = null
        setPlaybackState(VoicePlaybackState())
    }

    /** Follows the playing position every 200 ms while [player] is the current one. */
    fun startPlayback(generation: Long, messageKey: String, player: android.media.MediaPlayer) {
        playbackJob?.cancel()
        playbackJob = viewModelScope.launch {
            while (generation == callEpoch && this@ChatViewModel.player === player) {
                val state = playbackState.value
                if (state.messageKey != messageKey || state.phase != ErrorReason.Playing) break
                setPlaybackState(state.copy(positionMs = runCatching { player.currentPosition }.getOrDefault(state.positionMs)))
                delay(200L)
            }
        }
    }

    /** The player of generation [conversationIdHash] ended (completed or failed): it is released and the state says why. */
    fun onPlaybackEnded(conversationIdHash: Long, conversationId: String, player: android.media.MediaPlayer, reason: ErrorReason) {
        if (conversationIdHash != callEpoch || this.player !== player) {
            releasePlayer(player)
            return
        }
        playbackJob?.cancel()
        playbackJob = null
        this.player = null
        val duration = playbackState.value.durationMs
        releasePlayer(player)
        setPlaybackState(VoicePlaybackState(conversationId, reason, 0, duration))
    }

    /**
     * True while [requestId] is still the latest request (currentSessionId), [owner]'s account is current and
     * [conversationId] is the open chat; its callers (PendingSendAction, ResolveMediaTask) number requests so.
     */
    fun isCurrentSession(requestId: Long, owner: SessionEpochOwner, conversationId: String): Boolean =
        requestId == currentSessionId && isCurrentConnection(owner) && currentConversation()?.id == conversationId

    companion object {
        @JvmStatic
        fun releasePlayer(player: android.media.MediaPlayer) {
            runCatching { player.reset() }
            runCatching { player.release() }
        }

        @JvmStatic
        fun playerDuration(player: android.media.MediaPlayer): Int = runCatching { player.duration }.getOrDefault(0).coerceAtLeast(0)

        @JvmStatic
        fun isCurrentSession(vm: ChatViewModel, generation: Long, owner: SessionEpochOwner, conversationId: String): Boolean =
            vm.isCurrentSession(generation, owner, conversationId)

        /** Runs [action] on the main thread while [scope] lives and the chat [conversationId] is still listed or open. */
        suspend fun dispatchConversationAction(vm: ChatViewModel, scope: CoroutineScope, conversationId: String, action: () -> Any?) {
            withContext(Dispatchers.Main) {
                val shown = vm.conversations.any { it.id == conversationId } || vm.currentConversation()?.id == conversationId
                if (scope.isActive && shown) action()
            }
        }

        /**
         * The conversations [firstId] and [secondId] for [owner]: each from the chat list, else asked of the server;
         * null when either can't be had or the session changed meanwhile.
         */
        @JvmStatic
        suspend fun resolveConversations(vm: ChatViewModel, owner: SessionEpochOwner, firstId: String, secondId: String): Pair<Conversation, Conversation>? {
            suspend fun resolve(id: String): Conversation? = vm.conversations.firstOrNull { it.id == id }
                ?: withContext(Dispatchers.IO) { runCatching { vm.apiClient.getConversation(owner.accessToken, id) }.getOrNull() }
            val first = resolve(firstId) ?: return null
            val second = resolve(secondId) ?: return null
            return if (vm.isCurrentConnection(owner)) Pair(first, second) else null
        }
    }

    /** Runs a job's result [action] on the main thread while the job's [scope] lives (CallSession's jobs). */
    suspend fun dispatchAction(scope: CoroutineScope, action: () -> Any?) {
        withContext(Dispatchers.Main) {
            if (scope.isActive) action()
        }
    }

    /** The chat list's search text and the chats it matched. */
    val searchQuery = mutableStateOf("")
    val searchResults = mutableStateListOf<Conversation>()

    /** Filters the chat list by title, peer name, user name or last message (Turkish case rules). */
    fun setSearchQuery(query: String) {
        searchQuery.value = query
        val locale = java.util.Locale.forLanguageTag("tr")
        val needle = query.trim().lowercase(locale)
        searchResults.clear()
        if (needle.isEmpty()) return
        searchResults.addAll(conversations.filter { chat ->
            listOfNotNull(chat.title, chat.peer?.displayName, chat.peer?.username, chat.lastMessagePreview)
                .any { it.lowercase(locale).contains(needle) }
        })
    }

    fun search(query: String) = setSearchQuery(query)

    /** Reloads what the home tab shows: the chat list, the call log or the stories. */
    fun refresh(tab: Int) {
        when (tab) {
            0 -> refresh()
            1 -> { loadCallLog(); loadCallHistory() }
            2 -> refreshStories()
        }
    }

    /** The chats under "Arşivlenmiş sohbetler" are shown instead of the list. */
    val showArchived = mutableStateOf(false)

    /** Pending friend requests, as the chat list names them. */
    val requests: List<User> get() = friendRequests

    fun acceptRequest(friend: User) {
        val session = activeSession ?: return
        launchOnIo(session) {
            val accepted = runCatching { apiClient.acceptFriendRequest(session.sessionId, friend.id) }
            withContext(Dispatchers.Main) {
                accepted.onSuccess {
                    friendRequests.remove(friend)
                    refresh()
                }.onFailure { setErrorMessage(it.message ?: "İstek kabul edilemedi") }
            }
        }
    }

    /** Sends a friend request to the @handle typed in the search field and opens a chat with that user. */
    fun startChatWith(query: String, onDone: (String) -> Unit) {
        val session = activeSession ?: return
        val handle = query.trim().removePrefix("@")
        if (handle.isBlank()) return
        launchOnIo(session) {
            val opened = runCatching {
                val user = JsonMappers.parseUser(apiClient.sendFriendRequest(session.sessionId, "", handle, "").getJSONObject("user"))
                apiClient.openDirectConversation(session.sessionId, user.id, opensSecret(user))
            }
            withContext(Dispatchers.Main) {
                opened.onSuccess { chat ->
                    // An error left by an earlier try (an unknown @handle) goes with this success.
                    setErrorMessage(null)
                    if (conversations.none { it.id == chat.id }) conversations.add(0, chat)
                    openConversation(chat)
                    onDone("")
                }.onFailure { setErrorMessage(it.message ?: "Sohbet başlatılamadı") }
            }
        }
    }

    fun startDirectChat(handle: String?, onDone: ((String) -> Unit)?) = startChatWith(handle.orEmpty()) { onDone?.invoke(it) }

    /** Sets a per-user flag of [chat] on the server ("pin", "archive", "mute") and shows the answer. */
    private fun setChatFlag(chat: Conversation, route: String, key: String, on: Boolean) {
        val session = activeSession ?: return
        launchOnIo(session) {
            val updated = runCatching {
                JsonMappers.parseConversation(
                    apiClient.callApi(ApiClient.conversationPath(chat.id) + "/" + route, session.sessionId, "POST", JSONObject().put(key, on))
                        .getJSONObject("conversation")
                )
            }
            withContext(Dispatchers.Main) {
                updated.onSuccess { row -> updateConversation(chat.id) { row }; sortContacts() }
                    .onFailure { setErrorMessage(it.message ?: "İşlem başarısız") }
            }
        }
    }

    fun togglePin(chat: Conversation) = setChatFlag(chat, "pin", "pinned", !chat.pinned)
    fun toggleArchive(chat: Conversation) = setChatFlag(chat, "archive", "archived", !chat.archived)

    /** Muted chat ids; the chat row carries no mute flag, so the list keeps its own. */
    val mutedChats = mutableStateListOf<String>()

    fun toggleMute(chat: Conversation) {
        val muted = chat.id !in mutedChats
        if (muted) mutedChats.add(chat.id) else mutedChats.remove(chat.id)
        setChatFlag(chat, "mute", "muted", muted)
    }

    fun markUnread(chat: Conversation) {
        val session = activeSession ?: return
        launchOnIo(session, AccountActionJob(this, session, chat.id, null, 6))
    }

    /** Clears the chat's messages for this user and drops its row; a new message brings it back. */
    fun deleteChat(chat: Conversation) {
        val session = activeSession ?: return
        conversations.removeAll { it.id == chat.id }
        if (currentConversation()?.id == chat.id) closeConversation()
        launchOnIo(session) {
            runCatching { apiClient.callApi(ApiClient.conversationPath(chat.id) + "/clear", session.sessionId, "POST") }
                .onFailure { withContext(Dispatchers.Main) { setErrorMessage(it.message ?: "Sohbet silinemedi") } }
        }
    }

    /** Removes the chat's peer from the friends. */
    fun removeFriend(chat: Conversation) {
        val session = activeSession ?: return
        val peer = chat.peer ?: return
        launchOnIo(session, AccountActionJob(this, session, peer.id, null, 9))
    }

    /** The chat list's folders of the signed-in user, kept in the prefs as JSON. */
    private val folders = mutableStateListOf<app.chat2.ChatFolder>()
    private var foldersOwner: String? = null

    fun getFolders(): List<app.chat2.ChatFolder> {
        val userId = activeSession?.user?.id
        if (userId != foldersOwner) {
            foldersOwner = userId
            folders.clear()
            val saved = JSONArray(prefs.getString("folders_$userId", null) ?: "[]")
            for (i in 0 until saved.length()) {
                val row = saved.getJSONObject(i)
                val chats = row.getJSONArray("chats")
                folders.add(app.chat2.ChatFolder(row.getString("id"), row.getString("name"), (0 until chats.length()).map { chats.getString(it) }))
            }
        }
        return folders
    }

    fun saveFolders(list: List<app.chat2.ChatFolder>) {
        // A copy first: the list handed in may be the shown one itself (getFolders()), which clear() would empty.
        val saved = list.toList()
        getFolders()
        folders.clear()
        folders.addAll(saved)
        val json = JSONArray(saved.map { JSONObject().put("id", it.id).put("name", it.name).put("chats", JSONArray(it.chats)) })
        prefs.edit().putString("folders_$foldersOwner", json.toString()).apply()
    }

    /**
     * Adds a folder: the name is trimmed and cut to 24 characters, at most 10 folders, and no two
     * with the same name under Turkish case rules (the folder dialog's rule, CaptionTarget kind 8).
     */
    fun createFolder(name: String) {
        val current = getFolders()
        val trimmed = name.trim().take(24)
        val locale = java.util.Locale.forLanguageTag("tr")
        if (trimmed.isEmpty() || current.size >= 10 || current.any { it.name.lowercase(locale) == trimmed.lowercase(locale) }) return
        saveFolders(current + app.chat2.ChatFolder(UUID.randomUUID().toString(), trimmed, emptyList()))
    }

    fun deleteFolder(id: String?) = saveFolders(getFolders().filter { it.id != id })

    /** Puts [chat] into [folder], or takes it out when it is already there. */
    fun toggleFolder(folder: app.chat2.ChatFolder, chat: Conversation) {
        val chats = if (chat.id in folder.chats) folder.chats - chat.id else folder.chats + chat.id
        saveFolders(getFolders().map { if (it.id == folder.id) it.copy(chats = chats) else it })
    }

    /** Reminders whose time has come, first due first (the home screen's banner); purgeExpiredReminders fills it. */
    val dueReminders = mutableStateListOf<MessageReminder>()

    /** The open chat's queued reminders (the chat's reminder bar). */
    val reminders: List<MessageReminder> get() = blockedUsers.filter { it.conversationId == currentConversation()?.id }

    /** Opens the reminder's chat; the reminder is done. */
    fun openReminder(reminder: MessageReminder) {
        dismissReminder(reminder)
        conversations.firstOrNull { it.id == reminder.conversationId }?.let { openConversation(it) }
    }

    /** Asks again in 15 minutes. */
    fun snoozeReminder(reminder: MessageReminder) {
        if (dueReminders.remove(reminder)) blockedUsers += reminder.copy(dueAtMs = System.currentTimeMillis() + 15 * 60_000L)
        saveReminders()
    }

    fun dismissReminder(reminder: MessageReminder) {
        dueReminders.remove(reminder)
        saveReminders()
    }

    /** The first connection of the chat socket is still being made (no offline banner yet). */
    val reconnecting: androidx.compose.runtime.State<Boolean> = androidx.compose.runtime.derivedStateOf {
        !connectedState.value && signalingClient?.let { !it.paused && it.failureCount == 0 } == true
    }

    /** The new-chat dialog (a user name to start a chat with) is open. */
    val newChatOpen = mutableStateOf(false)

    fun startNewChat() {
        newChatOpen.value = true
    }

    /** The user's calls, newest first (home tab 1 and its missed-call badge). */
    val callLog = mutableStateListOf<CallLogEntry>()

    fun loadCallLog() {
        val session = activeSession ?: return
        launchOnIo(session) {
            val loaded = runCatching {
                JsonMappers.parseArray(apiClient.callApi("/v1/calls", session.sessionId), "calls") {
                    val at = runCatching { java.time.Instant.parse(it.optString("created_at")).toEpochMilli() }.getOrDefault(0L)
                    CallLogEntry(it.optString("id"), it.optString("conversation_id"), it.optString("status"), at)
                }
            }
            withContext(Dispatchers.Main) {
                loaded.onSuccess { callLog.clear(); callLog.addAll(it.sortedByDescending { row -> row.startedAtEpochMs }) }
            }
        }
    }

    /** The call screen is shown; minimized (minimizeCall), the home screen shows the ongoing-call banner instead. */
    fun isCallStageVisible(): Boolean = isCallScreenOpen

    fun showCallStage() {
        minimizedCallId.value = null
    }

    /** The capture waiting to be sent, if any. */
    val pendingCapture: PendingCaptureRecord? get() = loadPendingCapture()

    /** The signed-in session and its user, as the photo picker checks that nothing changed meanwhile. */
    val selectedChat: Session? get() = activeSession
    val account: User? get() = activeSession?.user

    /** A group call's members ring: the caller joins the call's room (it turns active when one answers). */
    fun startCall(session: Session, callId: String, acceptCall: Boolean) {
        if (activeSession?.user?.id != session.user.id || callId != activeCallId) return
        connectGroupCall(session, callId, acceptCall)
    }

    /** Creates a channel (title, description, @handle) and opens it. */
    fun createChannel(title: String, description: String, handle: String) {
        val session = activeSession ?: return
        if (title.isBlank()) {
            setErrorMessage("Kanal adı gerekli")
            return
        }
        launchOnIo(session) {
            val created = runCatching { apiClient.createChannel(session.sessionId, title, description, handle) }
            withContext(Dispatchers.Main) {
                created.onSuccess {
                    setErrorMessage(null)
                    conversations.add(0, it)
                    openConversation(it)
                }.onFailure { setErrorMessage(it.message ?: "Kanal oluşturulamadı") }
            }
        }
    }

    /** Bumped when the message menu moves on, so work started for the older one is dropped. */
    var currentSessionId = 0L

    /** Runs [request] with the signed-in session's API on IO; its answer reaches [onResult] on the main thread. */
    fun <T> sendCallAction(request: (ApiClient, String) -> T, onResult: (T) -> Unit) {
        val session = activeSession ?: return
        val ref = toSessionRef(session)
        val errorBefore = errorMessage.value
        launchOnIo(session) {
            val answer = runCatching { request(apiClient, session.sessionId) }
            // A success clears what was showing when it was asked (not an error that came meanwhile).
            runOnMain(ref) { answer.onSuccess { if (errorMessage.value == errorBefore) setErrorMessage(null); onResult(it) }.onFailure { setErrorMessage(it.message ?: "İstek başarısız") } }
        }
    }

    /** The ticketed address of a media path for the signed-in session. */
    fun resolveMediaUrl(url: String): String = apiClient.resolveMediaUrl(activeSession!!.sessionId, url)

    /** Starts the voice note [messageKey] from [url] once its address is resolved, unless a newer request came meanwhile. */
    fun onAudioPlaybackRequestedFromThread(generation: Long, messageKey: String, url: String?) {
        AudioPlaybackTask(1, generation, this, viewModelScope, messageKey, url).run()
    }

    fun playerPosition(player: android.media.MediaPlayer): Int = runCatching { player.currentPosition }.getOrDefault(0)

    /** The channels the chat list's search found for an "@name" query. */
    val hangupState = mutableStateListOf<app.chat2.ChannelHit>()
    private var channelSearchJob: Job? = null

    /** Looks up channels named like [query] after a short pause; a newer query cancels the older one. */
    fun searchChannels(session: Session, query: String) {
        channelSearchJob?.cancel()
        channelSearchJob = launchOnIo(session, AccountActionJob(this, session, query, null, 11))
    }

    /** Joins the channel [channel] found by search and opens it. */
    fun openChannel(channel: app.chat2.ChannelHit) = openTarget(channel.id)

    /** Opens the chat of a message-history search hit. */
    fun openHistoryHit(hit: app.chat2.HistoryHit) = openChat(hit.conversation_id)

    /**
     * Whether a new direct chat with [user] starts secret: the user's own choice, else "default_secret" (unset counts
     * as false, as PrivacyPrefs and the privacy screen have it).
     */
    fun opensSecret(user: User?): Boolean =
        JsonMappers.resolveChatType(user, chatTypeOverrides.toList(), prefs.getBoolean("default_secret", false)) == "secret"

    /** Opens (or creates) the direct chat with [user]. */
    fun openDirectChat(user: User) {
        val session = activeSession ?: return
        val ref = toSessionRef(session)
        launchOnIo(session) {
            val opened = runCatching { apiClient.openDirectConversation(session.sessionId, user.id, opensSecret(user)) }
            runOnMain(ref) {
                opened.onSuccess { chat ->
                    if (conversations.none { it.id == chat.id }) conversations.add(0, chat)
                    openConversation(chat)
                }.onFailure { setErrorMessage(it.message ?: "Sohbet başlatılamadı") }
            }
        }
    }

    /** The small preview of a GIF search hit, or null when it can't be had. */
    suspend fun loadGifThumbnail(gif: app.chat2.GifHit): Bitmap? {
        val token = activeSession?.sessionId ?: return null
        return withContext(Dispatchers.IO) {
            runCatching {
                val bytes = apiClient.downloadGif(token, gif.preview)
                android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }.getOrNull()
        }
    }

    /**
     * Turns the registration lock on with the new [pin] ([enable]) or off with the current one; once the server
     * took it, [lockState] gets the new state and the status line says so (ToggleRecordingLockCoroutine), else
     * the status line shows the server's refusal.
     */
    suspend fun completeAccountDeletion(session: Session, enable: Boolean, pin: String, lockState: StateSetterAdapter) {
        val ref = toSessionRef(session)
        val answer = runCatching {
            apiClient.callApi("/v1/me/reglock", session.sessionId, if (enable) "PUT" else "DELETE", ApiClient.buildJson("pin" to pin))
        }
        if (answer.isSuccess && isCurrentConnection(ref)) {
            @Suppress("UNCHECKED_CAST")
            withContext(Dispatchers.Main, ToggleRecordingLockCoroutine(lockState, enable, this, null) as suspend CoroutineScope.() -> Any?)
        }
        answer.onFailure { runOnMain(ref) { setStatusMessage(JsonMappers.errorMessage(it, "Kayıt kilidi değiştirilemedi")) } }
    }

    /** Marks [story] as viewed, here at once and on the server. */
    fun markStorySeen(story: app.chat2.StatusRow) {
        app.actions.ChatAction(this, story.id, 8).invoke()
        val session = activeSession ?: return
        launchOnIo(session) {
            runCatching { apiClient.callApi("/v1/statuses/" + ApiClient.encodePathSegment(story.id) + "/view", session.sessionId, "POST") }
        }
    }


    /** The channel whose live voice chat this phone joined; null when in none. */
    val voiceChatId = mutableStateOf<String?>(null)

    fun activeVoiceChatId(): String? = voiceChatId.value

    /** Set once the offline banner is closed, so it stays away until the screen is built again. */
    val connectionBannerDismissed = mutableStateOf(false)

    /** The topic picked per forum chat (chat id to topic id); "" is the general topic. */
    val selectedTopicIds = mutableStateMapOf<String, String>()

    /** Set by the attach panel's video-message entry: the next picked video goes out as a video message. */
    val videoNoteRequested = mutableStateOf(false)

    /** Set by the attach panel's contact entry: the contact picker shows. */
    val contactPickerOpen = mutableStateOf(false)

    /** One of the group's user lists from the server (members, join requests, bans); empty on failure. */
    private suspend fun groupUsers(conversation: Conversation, route: String, key: String): List<User> {
        val session = activeSession ?: return emptyList()
        return withContext(Dispatchers.IO) {
            runCatching {
                val list = apiClient.callApi(ApiClient.conversationPath(conversation.id) + "/" + route, session.sessionId).optJSONArray(key)
                List(list?.length() ?: 0) { JsonMappers.parseUser(list!!.getJSONObject(it)) }
            }.getOrElse {
                withContext(Dispatchers.Main) { setErrorMessage(it.message ?: "Liste alınamadı") }
                emptyList()
            }
        }
    }

    /** The full member list, for a group whose conversation carries only its first members. */
    suspend fun loadMembers(conversation: Conversation, canModerate: Boolean): List<User> = groupUsers(conversation, "members", "members")

    suspend fun loadJoinRequests(conversation: Conversation): List<User> = groupUsers(conversation, "join-requests", "users")

    suspend fun loadBannedUsers(conversation: Conversation): List<User> = groupUsers(conversation, "bans", "users")

    /** Runs [call] on IO for the signed-in session; a changed conversation replaces the local copy, then [done] runs on main. */
    private fun groupCall(call: (String) -> Any?, done: (Any?) -> Unit = {}) {
        val session = activeSession ?: return
        launchOnIo(session) {
            val result = runCatching { call(session.sessionId) }
            runOnMain(toSessionRef(session)) {
                result.onSuccess { json ->
                    (json as? JSONObject)?.optJSONObject("conversation")?.let { c ->
                        val updated = JsonMappers.parseConversation(c)
                        updateConversation(updated.id) { updated }
                    }
                    done(json)
                }.onFailure { setErrorMessage(it.message ?: "İşlem başarısız") }
            }
        }
    }

    private fun groupPath(id: String, rest: String): String = ApiClient.conversationPath(id) + rest

    /** Takes [userId] out of the open group (CallSession's updateMembership): the user's own id leaves it. */
    fun leaveGroup(userId: String) {
        val conversation = currentConversation() ?: return
        val session = activeSession ?: return
        launchOnIo(session, app.call3.updateMembership(this, session, conversation, userId, false))
    }

    fun setOnlyAdminsCanCreateTopics(id: String, enabled: Boolean) =
        groupCall({ apiClient.callApi(groupPath(id, "/forum"), it, "POST", JSONObject().put("forum", enabled)) })

    fun setHideContent(id: String, enabled: Boolean) =
        groupCall({ apiClient.callApi(groupPath(id, "/protect"), it, "POST", JSONObject().put("protect", enabled)) })

    /** The posting rule, slow mode and join approval, saved together. */
    fun setGroupSettings(id: String, onlyAdminsCanPost: Boolean, slowModeSeconds: Int, approveNewMembers: Boolean) =
        groupCall({
            apiClient.callApi(groupPath(id, "/settings"), it, "POST", JSONObject().put("send_policy", if (onlyAdminsCanPost) "admins" else "all")
                .put("slow_mode_sec", slowModeSeconds).put("join_approval", approveNewMembers))
        })

    /** The admin log as rows of actor, time, action, target and note; null when it can't be read. */
    fun groupAuditLog(id: String, onResult: (List<List<Any?>>?) -> Unit) {
        val session = activeSession ?: return
        launchOnIo(session) {
            val rows = runCatching {
                val log = apiClient.callApi(groupPath(id, "/admin-log"), session.sessionId).optJSONArray("log")
                List(log?.length() ?: 0) { i ->
                    val e = log!!.getJSONObject(i)
                    val actor = e.optString("actor")
                    val who = contacts.firstOrNull { it.id == actor }?.displayName ?: actor
                    listOf<Any?>(who, e.optString("created_at").take(16).replace('T', ' '), e.optString("action").ifBlank { null }, e.optString("target"), e.optString("detail"))
                }
            }.getOrNull()
            runOnMain(toSessionRef(session)) { onResult(rows) }
        }
    }

    fun approveJoinRequest(userId: String, conversationId: String, approve: Boolean, onDone: () -> Unit) =
        groupCall({ apiClient.answerJoinRequest(it, conversationId, userId, approve) }) { onDone() }

    fun unbanUser(userId: String, conversationId: String, onDone: () -> Unit) =
        groupCall({ apiClient.callApi(groupPath(conversationId, "/bans/" + ApiClient.encodePathSegment(userId)), it, "DELETE") }) { onDone() }

    /** Promotes, demotes or removes [member] in the open group, or leaves it. */
    fun applyMemberAction(member: User, action: GroupMemberAction) {
        val conversation = currentConversation() ?: return
        when (action) {
            GroupMemberAction.Promote -> groupCall({ apiClient.setMemberRole(it, conversation.id, member.id, "admin") })
            GroupMemberAction.Demote -> groupCall({ apiClient.setMemberRole(it, conversation.id, member.id, "member") })
            GroupMemberAction.Remove -> leaveGroup(member.id)
            GroupMemberAction.Leave -> leaveGroup(member.id)
        }
    }

    /** The open group's invite link, from its code ("https://chatter.example/web/?join=<code>"). */
    private fun inviteCall(method: String, rest: String) {
        val conversation = currentConversation() ?: return
        groupCall({ apiClient.callApi(groupPath(conversation.id, rest), it, method) }) { json ->
            app.actions.ChatAction(this, (json as JSONObject).optString("code"), 4).invoke()
        }
    }

    fun loadInviteLink() = inviteCall("GET", "/invite")

    fun createInviteLink() = inviteCall("POST", "/invite")

    fun resetInviteLink() = inviteCall("POST", "/invite/reset")

    fun revokeInviteLink() = inviteCall("DELETE", "/invite")

    fun renameConversation(id: String, title: String) =
        groupCall({ apiClient.callApi(groupPath(id, "/title"), it, "POST", JSONObject().put("title", title)) })

    fun addMember(user: User) {
        val conversation = currentConversation() ?: return
        groupCall({ apiClient.callApi(groupPath(conversation.id, "/members"), it, "POST", JSONObject().put("user_id", user.id)) })
    }

    /** Share ids whose stop request is under way (their messages show "Durduruluyor…"). */
    val stoppingShareIds = mutableStateListOf<String>()

    /**
     * Stops the user's own live location of [message] through the live-location service (LocationStatusAction's
     * stop), which ends it on the server and drops it from its notification; the ended share leaves the shown ones.
     */
    fun stopLiveLocationShare(message: Message) = LocationStatusAction(this, message, 4).invoke()
    /** The secret chats' scheduled messages: kept on this device only, sent by the app when due. */
    val folderList = mutableStateOf<List<app.chat2.ScheduledMessage>>(emptyList())
    /** Set once the list has been read from storage. */
    var folderListDirty = false

    private fun scheduledKey(): String = "scheduled_secret_" + (activeSession?.user?.id ?: "")

    fun loadScheduledMessages() {
        if (activeSession == null) return
        val stored = runCatching { JSONArray(prefs.getString(scheduledKey(), "[]")) }.getOrNull() ?: return
        folderList.value = List(stored.length()) { i ->
            val e = stored.getJSONObject(i)
            app.chat2.ScheduledMessage(e.getString("id"), e.getString("conversation_id"), e.getString("body"), e.getLong("at"))
        }
        folderListDirty = true
    }

    /**
     * Replaces the secret chats' scheduled messages with [list] and stores it; the reminder to open the app
     * (ScheduledReminderReceiver) is armed for the first one still waiting.
     */
    fun rotateGroupKey(list: List<app.chat2.ScheduledMessage>) {
        folderList.value = list
        prefs.edit().putString(scheduledKey(), JSONArray(list.map {
            JSONObject().put("id", it.id).put("conversation_id", it.conversationId).put("body", it.body).put("at", it.at)
        }).toString()).apply()
        list.minByOrNull { it.at }?.let { JsonMappers.scheduleReminderAlarm(appContext, it.at) }
    }

    /** Gives [chat] the wallpaper theme [option] (one of themeOptions: id and label) for everyone in it, then names it. */
    fun setChatTheme(chat: Conversation, option: Pair<String, String>) {
        val done = support.CallbackAdapter(this, chat, option, 9)
        groupCall({ app.actions.ComposeLambda(7, chat, option).invoke(apiClient, it) }) { done(it) }
    }

    /** Blocks the direct chat's peer. */
    fun blockPeer(chat: Conversation) {
        val peer = chat.peer ?: return
        val session = activeSession ?: return
        launchOnIo(session, AccountActionJob(this, session, peer.id, null, 3))
    }

    /** Reports the chat to the service. */
    fun reportChat(chat: Conversation) =
        groupCall({ apiClient.reportMessage(it, chat.id, null) }) { reportStatus("Şikâyet gönderildi") }

    /** The id of the open chat's newest message: the chat root marks the chat read when it changes. */
    val lastEvent: androidx.compose.runtime.State<String> = androidx.compose.runtime.derivedStateOf { messages.lastOrNull()?.id.orEmpty() }

    /** The user's messages still on their way out (no server sequence yet), oldest first. */
    fun outgoingMessages(): List<Message> = messages.filter { it.seq == Long.MAX_VALUE }

    /** The input bar's mode (0 text; 1, 2, 3 the alternative inputs the chat actions switch to). */
    val inputMode = androidx.compose.runtime.mutableIntStateOf(0)

    fun setInputMode(mode: Int) {
        inputMode.intValue = mode
    }

    fun clearInputMode() {
        inputMode.intValue = 0
    }

    /** Items picked for the next send; the chat action that closes the picker empties it. */
    val pendingItems = mutableStateListOf<Any>()

    /** The GIF search's results and its failure text (null when the last search worked). */
    val gifResults = mutableStateOf<List<Any>>(emptyList())
    val gifError = mutableStateOf<String?>(null)

    /** A one-time (view-once) capture that is still being prepared, so it can't be sent yet. */
    fun isPreparingOneTimeMedia(): Boolean = pendingCaptureState.value?.let { it.once && !it.ready } == true

    /** The chat's simple dialog: its action and whether it shows. */
    var dialogAction: (() -> Unit)? = null
    val dialogVisible = mutableStateOf(false)

    /** The push registration follows the signed-in session (PushRegistration keeps one per account slot). */
    fun syncPushRegistration(session: Session, scope: CoroutineScope) = app.welvitro.android.push.PushRegistration.onForeground()

    /** The account's drafts kept on the server fill in the chats that have none on this phone. */
    suspend fun syncAuthenticatedDrafts(session: Session, scope: CoroutineScope) {
        ApiActionLambda(this, session, 5).invoke(scope)
    }

    /** Reads the signed-in user's chat folders (kept per user on this phone) for the chat list. */
    fun loadFolders() {
        getFolders()
    }

    /** The chat list's refresh for the active session: at once (showing it loads, if [showLoading]), then every 10 s until the next session. */
    fun startPolling(showLoading: Boolean = false) {
        val session = activeSession ?: return
        val ref = toSessionRef(session)
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            loadConversations(ref, showLoading)
            while (true) {
                delay(10_000L)
                // A renewed session polls with its new access token.
                loadConversations(ref.withAccessToken(activeSession?.sessionId ?: ref.accessToken), showLoading = false)
            }
        }
    }


    /** Votes for [optionId] in the poll [message]; the server sends the updated poll back. */
    fun votePoll(message: Message, optionId: String) {
        val session = activeSession ?: return
        launchOnIo(session) { ShareRequestCoroutine(this@ChatViewModel, session, message, optionId, 2)(toSessionRef(session)) }
    }

    /** Presses the bot card button of [message] that carries [data]. */
    fun sendBotCallback(message: Message, data: String) {
        val session = activeSession ?: return
        launchOnIo(session) { ShareRequestCoroutine(this@ChatViewModel, session, message, data, 0)(toSessionRef(session)) }
    }

    /** Whether media of [kind] loads by itself ("auto_download.<kind>"): videos on Wi-Fi, the rest always. */
    fun getAutoDownloadPolicy(kind: String): app.ui.callbacks.BoxPolicy {
        val fallback = if (kind == "video" || kind == "video_note") "WIFI" else "ALWAYS"
        val saved = prefs.getString("auto_download.$kind", fallback) ?: fallback
        return runCatching { app.ui.callbacks.BoxPolicy.valueOf(saved) }.getOrDefault(app.ui.callbacks.BoxPolicy.ALWAYS)
    }

    /** Keeps [policy] as how media of [kind] loads from now on. */
    fun setAutoDownloadPolicy(kind: String, policy: app.ui.callbacks.BoxPolicy) {
        prefs.edit().putString("auto_download.$kind", policy.name).apply()
    }

    /** True while a view-once photo or video is being fetched to be shown. */
    val viewOnceOpen = mutableStateOf(false)

    /**
     * Fetches the view-once media of [message] into the cache and tells the server it was opened;
     * [onResult] gets the file path and the media kind, or a null path when it can't be had.
     */
    fun openViewOnce(message: Message, onResult: (String?, String) -> Unit) {
        val session = activeSession ?: return onResult(null, "")
        val json = runCatching { JSONObject(message.body ?: "") }.getOrNull()
        val url = json?.optString("url").orEmpty()
        val kind = json?.optString("media").orEmpty().ifBlank { "image" }
        if (url.isBlank()) return onResult(null, kind)
        viewOnceOpen.value = true
        launchOnIo(session) {
            val file = File(File(appContext.cacheDir, "view_once"), message.id)
            val fetched = runCatching {
                file.parentFile?.mkdirs()
                apiClient.downloadToFile(file, apiClient.resolveMediaUrl(session.sessionId, url))
                apiClient.markMessageOpened(session.sessionId, message.conversationId, message.id)
                file.path
            }
            withContext(Dispatchers.Main) {
                viewOnceOpen.value = false
                if (fetched.isFailure) file.delete()
                onResult(fetched.getOrNull(), kind)
            }
        }
    }

    /** The view-once [message] has been seen: it shows as opened from now on. */
    fun markViewed(message: Message) {
        val index = messages.indexOfFirst { it.id == message.id }
        if (index >= 0 && !messages[index].viewed) messages[index] = messages[index].copy(viewed = true)
    }

    /** The viewer of [message] closed: its cached copy is deleted and it can't be opened again. */
    fun discardViewOnce(message: Message) {
        File(File(appContext.cacheDir, "view_once"), message.id).delete()
        markViewed(message)
    }

    /**
     * Loads one page of a chat's shared media or links: [request] gives the conversation, the seq
     * to load before (null for the newest) and the tab ("media" or "links"); [onPage] gets the page,
     * empty on failure.
     */
    fun loadMore(request: () -> Triple<String, Long?, String>, onPage: (List<Message>) -> Unit) {
        val session = activeSession ?: return onPage(emptyList())
        val (conversationId, beforeSeq, tab) = request()
        launchOnIo(session) {
            val page = runCatching {
                val query = "?tab=" + ApiClient.encodePathSegment(tab) + (beforeSeq?.let { "&before_seq=$it" } ?: "")
                val array = apiClient.callApi(ApiClient.conversationPath(conversationId) + "/shared" + query, session.sessionId)
                    .optJSONArray("messages") ?: JSONArray()
                (0 until array.length()).map { JsonMappers.parseWireMessage(array.getJSONObject(it)) }
            }
            withContext(Dispatchers.Main) {
                page.onFailure { setErrorMessage(it.message ?: "Paylaşılan medya yüklenemedi") }
                onPage(page.getOrDefault(emptyList()))
            }
        }
    }

    /** Moves the playing voice note [messageKey] to [positionMs]. */
    fun seekVoice(messageKey: String, positionMs: Int) {
        val state = playbackState.value
        val current = player ?: return
        if (state.messageKey != messageKey) return
        runCatching { current.seekTo(positionMs) }
        playbackState.value = state.copy(positionMs = positionMs)
    }

    /** Asks the server to write the voice note [message] out as text; the transcript shows under it. */
    fun transcribe(conversation: Conversation, message: Message) {
        activeSession ?: return
        attachmentError.remove(message.id)
        // The notice shows while the request (PendingUpdateTask's run, on IO) is out.
        PendingUpdateTask(2, this, message, "Yazıya dökülüyor…").run()
        PendingUpdateTask(3, this, message, conversation.id).run()
    }

    fun hideTranscript(message: Message) {
        voiceAutoPlayed.remove(message.id)
    }


    /** The open chat's messages, as the location and capture code reads them. */
    val pendingMessages: MutableList<Message> get() = messages

    /**
     * Shares the location in [conversationId]: [mode] 0 sends the current fix once, any other mode
     * starts a live share for that many seconds.
     */
    suspend fun shareLocation(context: Context, session: Session?, conversationId: String, mode: Int) {
        val signedIn = session ?: return
        verified.value = true
        busy.value = true
        fetchAndApplyLocation(context, this, signedIn, conversationId, mode, verified, busy)
    }

    /** Sends [fix] once as a location message in the open chat. */
    fun sendLocation(fix: LocationSnapshot) {
        val body = LocationPayload(fix.latitude, fix.longitude, fix.accuracyM, fix.capturedAtMs, "static", "", 0L, 0L, 0L, 0L, 0, false).toJson()
        sendMessage("location", body, null)
    }

    /** Starts a live share of [durationSec] seconds in the open chat from [fix]; the service keeps it going. */
    fun startLiveLocation(durationSec: Int, fix: LocationSnapshot) {
        val session = activeSession ?: return
        val conversation = currentConversation() ?: return
        val ref = toSessionRef(session)
        verified.value = true
        launchOnIo(session) { ref.syncLocation(this@ChatViewModel, session, conversation, UUID.randomUUID().toString(), fix, durationSec) }
    }

    /** Stops [state] on the server (a share the service could not take); the ended share comes back. */
    fun finishLiveLocation(session: Session, state: LiveLocationState): LiveLocationState =
        apiClient.stopLiveLocation(state.sequence, System.currentTimeMillis(), session.sessionId, state.conversationId, state.shareId)

    /** The service took the share: it shows in the chat. */
    fun onLiveLocationStarted(conversation: Conversation, started: LiveLocationStartResult, durationSec: Int, clientId: String) {
        applyLiveLocationState(started.liveLocation)
        ShareLocationAction(this, conversation, started, durationSec, clientId).invoke()
    }

    fun onLiveLocationFinished(state: LiveLocationState) {
        applyLiveLocationState(state)
        setVerified(false)
        setErrorMessage("Canlı konum başlatılamadı")
    }

    /** Answers the event in [message] ("going", "maybe" or "no"). */
    fun sendAttachment(message: Message, choice: String) {
        val session = activeSession ?: return
        launchOnIo(session) { ShareRequestCoroutine(this@ChatViewModel, session, message, choice, 1)(toSessionRef(session)) }
    }

    /** The pending capture is done with: its record is cleared. */
    fun saveCaptureState() {
        pendingCaptureState.value = null
    }

    // Secret chats: the ratchet session of a conversation, the send and the receive.

    /**
     * Sends [body] of [kind] to [conversation] under [clientId]. A secret chat's body leaves only as
     * ratchet ciphertext, its plaintext stays in the secret history.
     */
    suspend fun sendMessage(conversation: Conversation, clientId: String, kind: String, body: String, replyTo: String?, scope: RequestScope) {
        val session = activeSession ?: return
        if (!isCurrentConnection(scope)) return
        val wire = withContext(Dispatchers.IO) { getOrCreateConversation(conversation, clientId, kind, body, session.user.id, scope.accessToken) }
        val local = Message(clientId, conversation.id, session.user.id, Long.MAX_VALUE, kind, body, "", clientId, replyTo)
        if (conversation.isSecure) withContext(Dispatchers.IO) { contactStore.saveMessage(session.user.id, local, body, null) }
        runOnMain(scope) { if (currentConversation()?.id == conversation.id && messages.none { it.clientId == clientId }) messages.add(local) }
        val reply = withContext(Dispatchers.IO) {
            apiClient.sendMessage(scope.accessToken, conversation.id, clientId, kind, wire.body, wire.ciphertext, wire.ratchetHeader)
        }
        val sent = JsonMappers.parseWireMessage(reply.optJSONObject("message") ?: reply)
        if (conversation.isSecure) withContext(Dispatchers.IO) {
            contactStore.updateEntry(sent.seq, session.user.id, conversation.id, clientId, sent.id, sent.createdAt)
        }
        val shown = sent.copy(body = body)
        runOnMain(scope) {
            val index = messages.indexOfFirst { it.clientId == clientId || it.id == sent.id }
            if (index >= 0) messages[index] = shown
            addMessageToChat(shown)
        }
    }

    /**
     * The wire form of a message: in a secret chat the body is encrypted once per client id (a
     * retry sends the same ciphertext), the session first built from the peer's prekey bundle.
     */
    internal fun getOrCreateConversation(conversation: Conversation, clientId: String, kind: String, body: String, userId: String, token: String): SecretWirePayload {
        if (!conversation.isSecure) return SecretWirePayload(body, "", "")
        if (!RatchetManager.isEstablished(appContext, conversation.id)) startSecretSession(token, conversation, userId)
        val (ciphertext, header) = RatchetManager.encryptOnce(appContext, conversation.id, clientId, body)
        return SecretWirePayload("", ciphertext, header)
    }

    /** Builds the ratchet session of [conversationId] from the first prekey bundle of its peer's devices. */
    private fun startSecretSession(token: String, conversation: Conversation, userId: String) {
        // Pairwise only: an encrypted group has no encrypt function (sender keys only decrypt), so it sends nothing.
        val peer = conversation.peer?.id ?: conversation.members.singleOrNull { it.id != userId }?.id
            ?: throw IllegalStateException("Şifreli grupta mesaj gönderilemiyor")
        val bundle = apiClient.listDevices(token, peer).firstOrNull() ?: throw IllegalStateException("Kişinin şifreleme anahtarları yok")
        val (identityPub, identityPriv) = RatchetManager.identityKeys(appContext)
        RatchetManager.initiateSession(appContext, conversation.id, bundle, identityPriv, identityPub)
    }

    /** The ratchet session of [conversationId] is reset: it is dropped here, the next message starts a new one. */
    fun notifyDevices(peerId: String, conversationId: String, reset: Boolean) {
        if (reset) RatchetManager.write(appContext, "welvitro.ratchet.$conversationId", null)
    }

    /**
     * Builds a new session of [conversationId] for account [userId] while it is signed in; the
     * message [clientId] is encrypted afresh when it is sent again.
     */
    fun reestablishSession(userId: String, conversationId: String, clientId: String) {
        val session = activeSession?.takeIf { it.user.id == userId } ?: return
        val conversation = conversations.firstOrNull { it.id == conversationId }
            ?: currentConversation()?.takeIf { it.id == conversationId } ?: return
        runCatching { startSecretSession(session.sessionId, conversation, userId) }
            .onFailure { error -> viewModelScope.launch { setErrorMessage(error.message ?: "Gizli sohbet oturumu kurulamadı") } }
    }

    /**
     * [message] as this device reads it: a secret chat's ciphertext is opened once and its plaintext
     * kept in the secret history, where later reads (and the own messages) find it.
     */
    fun decryptMessage(message: Message, conversation: Conversation, selfUserId: String, deviceId: String): Message {
        if (!conversation.isSecure || message.ciphertext.isNullOrBlank()) return message
        val kept = contactStore.loadConversation(selfUserId, conversation.id)
            .firstOrNull { it.messageId == message.id || (it.clientId != null && it.clientId == message.clientId && it.senderId == message.senderId) }
        if (kept != null) return message.copy(body = kept.body)
        val sender = conversation.members.firstOrNull { it.id == message.senderId } ?: conversation.peer?.takeIf { it.id == message.senderId }
        val plain = runCatching {
            EnvelopeCrypto.decryptEnvelope(
                appContext, message.body, message.ciphertext, message.ratchetHeader, sender?.identityPubkey,
                conversation.id, selfUserId, deviceId, null,
            )
        }.getOrElse { return message.copy(body = "Bu mesaj çözülemedi") }
        contactStore.saveMessage(selfUserId, message, plain, null)
        return message.copy(body = plain)
    }

    /** A secret chat's attachment leaves encrypted under a new key; the descriptor (url, key, type, name, size) is what the message carries. */
    fun uploadSecretMedia(file: File, mime: String, token: String): Triple<String, String, String> {
        val maxBytes = MediaCrypto.maxSizeFor(JsonMappers.reminderBaseId)
        if (file.length() > maxBytes) {
            throw java.io.IOException(
                if (maxBytes >= 4000 * 1024 * 1024L) "Gizli sohbette dosya en fazla 4 GB (4000 MiB) olabilir"
                else "Gizli sohbette dosya en fazla 2 GB (Plus ile 4 GB) olabilir"
            )
        }
        val messageKey = MediaCrypto.generateKey()
        val encryptedFile = File(file.parentFile, file.name + ".wm")
        try {
            MediaCrypto.encryptFile(messageKey, file, encryptedFile, maxBytes)
            val uploaded = apiClient.uploadMedia(encryptedFile, token, "application/octet-stream", true)
            return Triple(uploaded.first, MediaCrypto.buildMediaJson(uploaded.second, messageKey, mime, file.name, file.length()), MediaCrypto.mediaTypeOf(mime))
        } finally {
            encryptedFile.delete()
        }
    }

    /** Captures whose send is running; the same capture is not sent twice at once. */
    val sendingCaptures = mutableStateListOf<String>()

    /**
     * Sends the pending capture [record] to [conversation] (SendMediaCoroutine: upload, encrypted in
     * a secret chat, then the message); it stays pending until its message is posted, so a failed
     * send can be tried again.
     */
    fun sendCapture(record: PendingCaptureRecord, conversation: Conversation): Job? {
        val session = activeSession ?: return null
        if (record.id in sendingCaptures) return null
        sendingCaptures.add(record.id)
        val generation = accountId
        return launchOnIo(session) { SendMediaCoroutine(record, conversation, this@ChatViewModel, session, generation).run() }
    }

    /** The header sent in place of a ratchet header: a plain chat's message has none, so it is empty. */
    fun getConversationLabel(conversationId: String, kind: String): String = ""

    /** Capture [clientId] was posted to [conversationId]: it no longer counts as tried and unsent. */
    fun sendNow(conversationId: String, clientId: String) {
        seenIds.remove(clientId)
    }

    /** The account [userId] is gone: the call it was in ends. */
    fun hangup(userId: String) {
        if (activeCallId != null && (activeSession == null || activeSession?.user?.id == userId)) endCall()
    }

    /** Takes [session] out of the stored sessions (callers hold the job lock); the stored entry, or null when another is stored. */
    fun sessionCache(session: Session): String? {
        val prefs = SessionPrefs.getSlotPrefs(appContext, AccountStore.getActiveSlot(appContext))
        val stored = prefs.getString("session", null) ?: return null
        if (JsonMappers.parseSessionOrNull(stored)?.user?.id != session.user.id) return null
        prefs.edit().remove("session").apply()
        return stored
    }

    /** The pending capture of [session]'s account is dropped with its file. */
    fun resolveCaptureFile(session: Session) {
        val record = pendingCaptureState.value ?: return
        if (record.userId != session.user.id) return
        pendingCaptureState.value = null
        record.file.delete()
    }

    /** Fetches the encrypted file [info] names and opens it into [file]. */
    fun downloadSecretMedia(info: MediaInfo, file: File, token: String) {
        val sealed = File(file.path + ".wm")
        try {
            apiClient.downloadToFile(sealed, apiClient.resolveMediaUrl(token, info.url))
            MediaCrypto.decryptFile(info.key, sealed, file)
        } finally {
            sealed.delete()
        }
    }

    /** Unsent text per chat id while the app runs; the chat screen restores it before the saved one. */
    val drafts = HashMap<String, String>()

    /** The latest draft upload to the server; a newer draft cancels it. */
    var draftSyncJob: kotlinx.coroutines.Job? = null

    /** Locked chats opened in this run: their lock screen stays away until the app restarts. */
    val unlockedChats = androidx.compose.runtime.mutableStateSetOf<String>()

    /** A search asked for from outside the chat screen; the screen opens its search with it. */
    val searchRequest = mutableStateOf("")

    private var messageSearchJob: Job? = null

    /** Looks for [query] in the messages of all the user's chats; the hits (bottomSectionEntries) follow the home search's chats. */
    fun searchMessages(query: String) {
        messageSearchJob?.cancel()
        bottomSectionEntries.clear()
        val session = activeSession ?: return
        if (query.isBlank()) return
        messageSearchJob = launchOnIo(session) {
            val found = runCatching {
                JsonMappers.parseArray(apiClient.callApi("/v1/search/messages?q=" + ApiClient.encodePathSegment(query.trim()), session.sessionId), "results", app.chat2.ParserFunction(9))
            }
            runOnMain(toSessionRef(session)) {
                found.onSuccess { hits -> bottomSectionEntries.addAll(hits.filterIsInstance<app.chat2.HistoryHit>()) }
                    .onFailure { setErrorMessage(it.message ?: "Mesajlarda arama yapılamadı") }
            }
        }
    }

    /** The chat details sheet's save is running. */
    val detailsSaving = mutableStateOf(false)

    /** A capture is cancelled once it is no longer the pending one; one with no id (a status capture) never is. */
    fun isCaptureCancelled(id: String?): Boolean = id != null && loadPendingCapture()?.id != id

    /** Drops the pending capture [id] with its file. */
    fun cancelCapture(id: String?) {
        if (id != null) discardCapture(id)
    }

    /** An image's mime type and file extension read from its first bytes (PNG, GIF, WebP or JPEG). */
    fun detectImageType(bytes: ByteArray): Pair<String, String> {
        val head = String(bytes.copyOf(12), Charsets.ISO_8859_1)
        return when {
            bytes.size >= 8 && bytes.copyOf(8).contentEquals(ImageUtils.PNG_SIGNATURE) -> "image/png" to "png"
            head.startsWith("GIF87a") || head.startsWith("GIF89a") -> "image/gif" to "gif"
            head.startsWith("RIFF") && head.substring(8, 12) == "WEBP" -> "image/webp" to "webp"
            bytes.size >= 3 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() && bytes[2] == 0xFF.toByte() -> "image/jpeg" to "jpg"
            else -> throw IllegalArgumentException("Desteklenmeyen görsel biçimi")
        }
    }

    /** Leaves the live voice chat this phone joined (after its connection failed). */
    fun closeConnection() {
        voiceChatId.value = null
    }

    /** Sets the step-up prompt the password dialog shows (null closes it). */
    fun setCallEvent(prompt: StepUpPrompt?) {
        callEvent.value = prompt
    }

    /**
     * Deletes the signed-in account for good ([confirm] is the typed confirmation). A server that wants the password
     * re-checked first gets the step-up prompt (TaskCoroutine kind 3), whose retry comes back here with its token.
     */
    fun deleteAccount(confirm: String) {
        val session = activeSession ?: return
        viewModelScope.launch {
            val deleted = withContext(Dispatchers.IO) {
                runCatching { apiClient.deleteAccount(session.sessionId, confirm, stepUpToken) }
            }
            deleted.onSuccess {
                stepUpToken = null
                // The server ended the account's sessions with it.
                signOut(true)
                setStatusMessage("Hesabın silindi")
            }.onFailure { e ->
                app.session2.TaskCoroutine(3, null, e as? Exception ?: Exception(e), this@ChatViewModel, confirm).invoke(this)
            }
        }
    }

    /** The open chat shown as read (b0.y_2, the chat root's read receipt). */
    fun markConversationRead(conversation: Conversation) {
        viewModelScope.launch { b0.y_2(this@ChatViewModel, conversation, null, 23).invoke(this) }
    }

    /** Tells [conversation]'s members whether this user is typing there. */
    fun sendTyping(conversation: Conversation, on: Boolean) {
        signalingClient?.send("typing", payload = JSONObject().put("conversation_id", conversation.id).put("on", on))
    }

    /** The caller label the call dialog shows; cleared when that dialog closes. */
    val callerLabel = mutableStateOf<Any?>(null)

    /** Speaker on or off, as the call's speaker button sets it. */
    fun setSpeakerEnabled(on: Boolean) {
        speakerOn.value = on
        callSession?.setSpeakerphone(on)
    }

    /** An avatar picked before any account was signed in; it goes up with the next sign-in. */
    private var pendingAvatar: File? = null

    fun setPendingAvatar(file: File) {
        pendingAvatar?.delete()
        pendingAvatar = file
    }

    private fun uploadPendingAvatar(session: Session) {
        val file = pendingAvatar ?: return
        pendingAvatar = null
        launchOnIo(session, app.coroutines.AccountActionLauncher(this, session, file, null, 21))
    }

    /** Text a share put in the composer of the chat it opened. */
    @JvmField val pendingText = mutableStateOf<String?>(null)

    /** A chat added to the list from outside takes its place in the order. */
    fun onConversationAdded() = sortContacts()

    /** Shows [conversation] as the open chat without reloading its messages. */
    fun setCurrentChat(conversation: Conversation) {
        openConversationState.value = conversation
    }

    init {
        // The live-location service's updates, notices and refreshed sessions; the secret chats'
        // scheduled messages go out when due.
        viewModelScope.launch { collectPrimaryEvents() }
        viewModelScope.launch { collectPrimarySignals() }
        viewModelScope.launch { collectSecondaryEvents() }
        viewModelScope.launch { collectSecondarySignals() }
        viewModelScope.launch { cleanExpiredNotifications() }
    }

    /** The chat list's archived view, as its lazy content (ChatListLambda) names it. */
    val isPreparedState get() = showArchived
    val chats: List<Conversation> get() = conversations

    /** The contacts whose name or @handle holds the chat list's search text (Turkish case rules), shown after the chats. */
    val deviceIdsFlow: List<User>
        get() {
            val locale = java.util.Locale.forLanguageTag("tr")
            val needle = searchQuery.value.trim().lowercase(locale)
            if (needle.isEmpty()) return emptyList()
            return contacts.filter { user -> listOf(user.displayName, user.username).any { it.lowercase(locale).contains(needle) } }
        }

    /** The signed-in user, null when signed out. */
    fun currentUser(): User? = activeSession?.user

    /** The call peer's name, beside its avatar url ([blockedState]). */
    fun getDeviceLabel(): String = callPeerName

    /** The sign-in buttons' busy flags, and the story share's. */
    fun isProcessing(): Boolean = isBusy()
    fun isVerifying(): Boolean = isBusy()
    fun isSharing(): Boolean = isStoryUploading

    /** The add-contact sheet: the sub-sheet it shows, the typed search and the users it found. */
    var inviteSubSheet by mutableStateOf(InviteSheetKind.NONE)
    var contactSearch by mutableStateOf("")
    var contactResults by mutableStateOf<List<User>?>(null)

    /** A chat type ("secret" or "normal") chosen for a user, by user id; it wins over the default. */
    val chatTypeOverrides = mutableStateMapOf<String, String>()

    /** A user the server answered with replaces [session]'s own while that session is signed in. */
    fun applyMemberUpdate(session: Session, user: User) {
        if (activeSession?.sessionId != session.sessionId) return
        activeSession = session.copy(user = user)
        saveSession(session.copy(user = user))
    }

    /** The 1:1 call's own and the peer's video as the session hands them over (CallSignalCallback). */
    fun setLocalVideoTrack(track: org.webrtc.VideoTrack?) {
        localVideoTrack.value = track
    }

    fun setRemoteVideoTrack(track: org.webrtc.VideoTrack?) {
        remoteVideoTrack.value = track
    }

    /** The offer made for the outgoing call [callId] goes to the callee in call.invite. */
    fun startDirectChat(callId: String, sdp: String) {
        if (activeCallId != callId) return
        val payload = JSONObject().put("call_id", callId).put("conversation_id", conversationId)
            .put("media", if (isVideoCall) "video" else "audio").put("sdp", sdp)
        signalingClient?.send("call.invite", callId, payload)
    }

    /** The stories as a status post's refresh read them (null: that read failed, the shown ones stay), then [onDone]. */
    fun cacheStatuses(statuses: List<app.chat2.StatusRow>?, unused: Any?, onDone: () -> Unit) {
        if (statuses != null) {
            stories.clear()
            stories.addAll(statuses)
        }
        onDone()
    }

    /** A request named [action] failed: its error shows on the status line. */
    fun reportNetworkError(action: String, error: Exception) {
        setErrorMessage(JsonMappers.errorMessage(error, error.message ?: "Bağlantı hatası"))
    }

    fun setStatusUploading(value: Boolean) {
        storyUploading.value = value
    }

    /** After a wrong app PIN: while the lockout AccountStore.checkPin set still runs, the lock screen says how long. */
    fun enforceCooldown() {
        val left = (app.chat2.AccountStore.getLockPrefs(appContext).getLong("until", 0L) - System.currentTimeMillis()) / 1000L
        if (left > 0) setErrorMessage("Çok fazla deneme: $left sn bekle")
    }

    /** Sets the account's password through the credentials route; [notify] shows that it was saved, [onDone] gets the user. */
    fun savePassword(password: String, notify: Boolean, onDone: (Any?) -> Unit) =
        runAccountRequest("Şifre kaydedilemedi", if (notify) "Şifre kaydedildi" else null) {
            apiClient.setCredentials(it.sessionId, null, null, password, null, null).also(onDone)
        }

    /** An invite opened by its code, waiting for the user's answer: the code and its preview. */
    val presenceState = mutableStateOf<Pair<String, app.chat2.InvitePreview>?>(null)

    /** Lists a background load replaces whole (ListReplaceAction): the call history the calls tab shows, and the stories (mode 1). */
    @JvmField val incomingQueue = mutableStateListOf<app.chat2.CallRow>()
    @JvmField val cancelQueue = stories

    /** Set while a profile photo goes up; the profile result (ProfileUpdateAction) clears it with the picked file. */
    @JvmField val profileBusy = mutableStateOf(false)

    fun setPendingUpload(file: File?) {
        pendingAvatar = file
    }

    /** The registration-lock PIN step of a stopped sign-in; sending the PIN closes it. */
    val callCandidates = mutableStateOf(false)

    /** Lets restored keys in only while the account that asked for them is still signed in. */
    val keyGate = KeyGate()

    fun switchConversation2(chat: Conversation) = openConversation(chat)

    /** Runs a chat's result on the main thread while [owner] is signed in and [conversationId] is still the open chat. */
    suspend fun updateConversation(owner: SessionEpochOwner, conversationId: String, action: () -> Any?): Boolean =
        withContext(Dispatchers.Main) { currentConversation()?.id == conversationId && runOnMain(owner, action) }

    suspend fun applyUpdate(owner: SessionEpochOwner, action: () -> Any?): Boolean = runOnMain(owner, action)

    /** After a key restore: the signed-in user as the server has it now, and the chat list again. */
    fun reloadAccount(token: String) {
        val user = apiClient.fetchSession(token).user
        viewModelScope.launch(Dispatchers.Main) {
            val session = activeSession
            if (session != null && session.sessionId == token) setActiveSession(session.copy(user = user))
            refresh()
        }
    }

    // The calls list's rows (GET /v1/calls, newest first) go to incomingQueue (above), each with its media and peer.
    fun loadCallHistory() {
        val session = activeSession ?: return
        launchOnIo(session, ApiActionLambda(this, session, 4))
    }

    /** The screen share asked for has started; false once starting it failed. */
    val startCaptureReady = mutableStateOf(false)

    /** The open chat's voice chat is no longer live: this phone is no longer in it. */
    fun refreshVoiceState() {
        if (voiceChatId.value == currentConversation()?.id) voiceChatId.value = null
    }

    /** Whether the registration lock is on, as this phone last set it (the security settings' card). */
    val registrationLock: RegLockState = mutableStateOf(false)
    /** Whether the server offers passkey sign-in (loadPasskeyEnabled). */
    val passkeyEnabled = mutableStateOf(false)
    /** A search's people and message hits, shown by ConversationListBuilder modes 1 and 3 (no search in the tree fills them yet). */
    val columnEntries = mutableStateListOf<User>()
    val bottomSectionEntries = mutableStateListOf<app.chat2.HistoryHit>()

    /** The Plus part of the account (/v1/me's "plus", a purchase claim's answer). */
    data class PlusInfo(val isActive: Boolean, val isCredentialsSet: Boolean)

    fun parseAccountInfo(json: JSONObject) = PlusInfo(json.optBoolean("active"), json.optBoolean("credentials_set"))

    /** Google Play's Plus purchases: made on first use, closed and dropped by setCaptchaClient(null). */
    private var captchaClient: purchases.CaptchaClient? = null

    fun getCaptchaClient(): purchases.CaptchaClient =
        captchaClient ?: purchases.CaptchaClient(appContext, ::onCaptchaItemsLoaded).also { captchaClient = it }

    fun setCaptchaClient(client: purchases.CaptchaClient?) {
        if (client !== captchaClient) runCatching { captchaClient?.close() }
        captchaClient = client
    }

    /** The Plus card's opening: the server's Plus state, and a bought subscription Play holds claimed (ApiActionLambda kind 7). */
    fun loadPlus() {
        val session = activeSession ?: return
        launchOnIo(session, ApiActionLambda(this, session, 7))
    }

    /** Opens Play's buy flow for Plus (ActionRunner kind 4) with the offer Play gives; a store that can't be reached is told. */
    fun buyPlus(context: Context) {
        val session = activeSession ?: return
        launchOnIo(session) {
            val offer = runCatching { getCaptchaClient().fetchOffer("plus") }
            runOnMain(toSessionRef(session)) {
                offer.onSuccess { ActionRunner(context, this@ChatViewModel, it, 4).invoke() }
                    .onFailure { showMessage(it.message ?: "Google Play satın alma ekranı açılamadı") }
            }
        }
    }

    /** Subscriptions bought on Play that Play hasn't seen acknowledged yet are claimed on the server (POST /v1/billing/play). */
    fun onCaptchaItemsLoaded(items: List<com.android.billingclient.api.Purchase>) {
        val session = activeSession ?: return
        val tokens = items.filter { it.purchaseState == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }.map { it.purchaseToken }
        if (tokens.isEmpty()) return
        launchOnIo(session) {
            for (token in tokens) {
                val claimed = runCatching {
                    parseAccountInfo(apiClient.callApi("/v1/billing/play", session.sessionId, "POST", JSONObject().put("purchase_token", token)).getJSONObject("plus"))
                }
                runOnMain(toSessionRef(session)) {
                    claimed.onSuccess { if (it.isActive) showNotice("Plus etkin") }
                        .onFailure { reportStatus("Satın alma doğrulanamadı; Plus kartını yeniden açınca tekrar denenir") }
                }
            }
        }
    }

    /** Reads the privacy choices the server keeps (the settings screen shows them). */
    fun loadPrivacy() {
        val session = activeSession ?: return
        launchOnIo(session, ApiActionLambda(this, session, 8))
    }

    /** Sends a friend request to the user named [username] (an @ in front is dropped). */
    fun callUser(username: String) {
        val session = activeSession ?: return
        val handle = username.trim().removePrefix("@")
        if (handle.isBlank()) return
        launchOnIo(session, AccountActionJob(this, session, handle, null, 2))
    }

    /** Whether a call may turn the camera on: the camera permission is granted (toggleCamera asks). */
    val hasCameraPermission: Boolean
        get() = appContext.checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    /** The outgoing 1:1 session's EGL context as StartOutgoingCall sets it (eglBaseContext derives it for the feeds). */
    val cameraState = mutableStateOf<org.webrtc.EglBase.Context?>(null)

    /**
     * Changes the account's password: the current one is checked first (step-up), then the new one is set.
     * Done, [onDone] runs on the main thread and the change is reported; a refusal shows as the error.
     */
    suspend fun changePassword(session: Session, current: String, next: String, onDone: () -> Unit) {
        val answer = runCatching {
            apiClient.callApi("/v1/auth/step-up", session.sessionId, "POST", ApiClient.buildJson("password" to current))
            apiClient.setCredentials(session.sessionId, null, null, next, null, null)
        }
        runOnMain(toSessionRef(session)) {
            answer.onSuccess { setErrorMessage(null); onDone(); showMessage("Şifren değişti") }
                .onFailure { setErrorMessage(it.message ?: "Şifre değiştirilemedi") }
        }
    }

    /** Runs [action], then [onDone]. */
    fun runAction(action: () -> Unit, onDone: () -> Unit) {
        action()
        onDone()
    }

    /** The signed-in user's broadcast lists, kept on this phone. */
    fun getBroadcastLists(): List<app.chat2.BroadcastList> {
        val saved = JSONArray(prefs.getString("broadcast_lists_${activeSession?.user?.id}", null) ?: "[]")
        return (0 until saved.length()).map { i ->
            val row = saved.getJSONObject(i)
            val members = row.getJSONArray("members")
            app.chat2.BroadcastList(row.getString("id"), row.getString("name"), (0 until members.length()).map { members.getString(it) })
        }
    }

    fun saveBroadcastLists(lists: List<app.chat2.BroadcastList>) {
        val json = JSONArray(lists.map { JSONObject().put("id", it.id).put("name", it.name).put("members", JSONArray(it.members)) })
        prefs.edit().putString("broadcast_lists_${activeSession?.user?.id}", json.toString()).apply()
    }

    /** The opened invite's answers (ChatScreenActions kinds 0 and 1): joining sends its code once (AccountActionJob's join). */
    fun acceptInvite() {
        val session = activeSession ?: return
        val code = presenceState.value?.first ?: return
        presenceState.value = null
        launchOnIo(session, AccountActionJob(this, session, code, null, 1))
    }

    fun dismissInvite() {
        presenceState.value = null
    }

    /** Whether a call keeps the screen on (CallUiLambda kind 0); on unless turned off. */
    fun keepScreenOnEnabled(): Boolean = prefs.getBoolean("keep_screen_on", true)

    /** Sends [file] with [caption] to the open chat, then [onDone] clears the form that picked it (ActionTask2 task 3). */
    fun sendMessage(caption: String, file: File, mime: String, onDone: () -> Unit) {
        sendMediaFile(file, mime, caption, false)
        onDone()
    }

    /** Drops a temporary file the app made (a prepared upload, a recording); nothing if it is gone already. */
    fun deleteFile(file: File) {
        file.delete()
    }

    /** A group call's microphone toggle while it runs (CallActionReference kind 7): a second tap waits for it. */
    var pollJob2: Job? = null

    /**
     * A Play purchase's token claimed on the server for [session] (PurchaseClaimCoroutine kind 2); with [showResult]
     * the claimed Plus or the failure is shown on the main thread. The server decides: an unverified purchase stays
     * unpaid.
     */
    suspend fun purchaseClaimCoroutine(session: Session, token: String, showResult: Boolean) {
        kotlinx.coroutines.coroutineScope {
            (app.call.PurchaseClaimCoroutine(this@ChatViewModel, session, token, showResult, null, 2) as suspend CoroutineScope.() -> Any?).invoke(this)
        }
    }

    // --- w3b ---
    /** The GIF search's line under the field: the last search's failure text, empty when it worked. */
    val gifSearchMessage: State<String> = derivedStateOf { gifError.value.orEmpty() }

    // --- media ---
    /** Runs [job] on IO for [session] (ActionRunner's relation button), dropped once another account takes over. */
    fun runForSession(session: Session, job: suspend (CoroutineScope) -> Any?): Job = launchOnIo(session, job)

    /**
     * Asks whether to join the community that [prompt] names (ArgAction kind 13): confirming joins its announcement
     * channel, and the joined chat goes to [onJoined]; a failure is shown.
     */
    fun showJoinPrompt(prompt: app.common.ArgAction, onJoined: (Any?) -> Unit) {
        val community = prompt.arg as app.chat2.Community
        val join: () -> Unit = {
            activeSession?.let { session ->
                val ref = toSessionRef(session)
                launchOnIo(session) {
                    val joined = runCatching { apiClient.joinConversation(session.sessionId, community.announce_conversation_id) }
                    runOnMain(ref) { joined.onSuccess(onJoined).onFailure { showMessage(it.message ?: "Topluluğa katılınamadı") } }
                }
            }
        }
        confirm(prompt, join)
    }

    /**
     * Opens an app link (ActionRunner's last kind): an invite link's code (AccountStore.parseLink's Join), else the
     * link's last part; a chat already listed under it opens, and any other code is looked up as an invite, whose
     * join prompt shows (AccountActionJob kind 8). [onResult] gets what opened or was looked up, or null when the
     * link names nothing. [from] is the chat the link was tapped in.
     */
    fun openLink(link: String, from: Conversation?, onResult: (Any?) -> Unit) {
        val code = (app.chat2.AccountStore.parseLink(link) as? app.chat2.Join)?.code
            ?: link.trim().trimEnd('/').substringAfterLast('/').removePrefix("@")
        val chat = conversations.firstOrNull { it.id == code }
        val session = activeSession
        when {
            chat != null -> {
                openConversation(chat)
                onResult(chat)
            }
            code.isBlank() || session == null -> onResult(null)
            else -> {
                launchOnIo(session, AccountActionJob(this, session, code, null, 8))
                onResult(code)
            }
        }
    }

    /**
     * Runs [request] with the API client and the session's token on IO (PipClickAction's call link); the answer and
     * the failure (one of them null) reach [onResult] on the main thread.
     */
    fun launchAction(request: (ApiClient, String) -> Any?, onResult: (Any?, Any?) -> Any?) {
        val session = activeSession ?: return
        val ref = toSessionRef(session)
        launchOnIo(session) {
            val answer = runCatching { request(apiClient, session.sessionId) }
            runOnMain(ref) { onResult(answer.getOrNull(), answer.exceptionOrNull()) }
        }
    }

    // --- call ---
    /** The channel post opened from a chat (EngineActionTask kind 13). */
    val messageStore = PostStore()

    /** The action waiting for the user's pick, set with [pendingText] (EngineActionTask kind 14). */
    var pendingAction: ee.e_2? = null

    /** Drops the pending action and its text before a new one is set. */
    fun resetPending() {
        pendingAction = null
        pendingText.value = null
    }

    // --- cama ---
    /** Whether the main activity is in front: it marks itself active (a5.CameraTaskDispatcher kind 12). */
    val appActive = mutableStateOf(false)

    fun setActive(active: Boolean) {
        appActive.value = active
    }

    // --- actions ---
    /** A call's participants by id: each one's name and endpoint (TaskCoroutine kind 5 stores them). */
    val callParticipants: MutableMap<String, Pair<String, app.session2.Endpoint>> = mutableMapOf()

    /** Opens the chat [chatId] from the list (MultiActionCallback kind 3); a chat not in the list is reported. */
    fun openChat(chatId: String) {
        val chat = conversations.firstOrNull { it.id == chatId }
        if (chat == null) {
            setErrorMessage("Sohbet bulunamadı")
            return
        }
        openConversation(chat)
    }

    /** Opens a result with no chat of its own by its id: joins it, as a found channel is joined, and opens it. */
    fun openTarget(id: String) {
        val session = activeSession ?: return
        launchOnIo(session, AccountActionJob(this, session, id, null, 5))
    }

    /** Drops the chat list's search under way: the channel lookup still running and the chats it matched. */
    fun resetSearch() {
        channelSearchJob?.cancel()
        searchResults.clear()
    }

    /**
     * Deletes the passkey [credential] with the session token [token], sending the step-up token a password re-check
     * gave (DangerousActionTask's retry); the passkey card reloads its list on the status.
     */
    fun deletePasskey(token: String, credential: app.passkey.PasskeyCredential) {
        viewModelScope.launch {
            val deleted = withContext(Dispatchers.IO) {
                runCatching {
                    apiClient.callApi(
                        "/v1/auth/passkeys/" + app.chat2.ApiClient.encodePathSegment(credential.id), token, "DELETE", null,
                        stepUpToken?.takeIf { it.isNotBlank() }?.let { mapOf("X-Step-Up-Token" to it) } ?: emptyMap(),
                    )
                }
            }
            deleted.onSuccess {
                stepUpToken = null
                reportStatus("Passkey kaldırıldı")
            }.onFailure { setErrorMessage(it.message ?: "Passkey kaldırılamadı") }
        }
    }

    // --- tasks ---
    /**
     * The call's connection generation: support.CallbackAdapter kind 6 drops a media-connection result whose
     * generation (captured when its watch began) is not this one any more; a new watch bumps it.
     */
    var callGeneration = 0L

    /** The call's media connection dropped and is being made again (CallbackAdapter kind 6, ChatJob kind 3). */
    val callReconnecting = mutableStateOf(false)

    fun setReconnecting(value: Boolean) {
        callReconnecting.value = value
    }

    /** The call's media connection came (back) up: the call's status line follows. */
    fun onCallConnected() = refreshCallStatus()

    /** Reloads [conversation]'s latest page while it is the open chat (what a dropped connection may have missed). */
    fun refreshConversation(conversation: Conversation) {
        if (getActiveConversation()?.id == conversation.id) openConversation(conversation)
    }

    /**
     * A chat action picked by name for [conversationId] (CallbackAdapter kind 7): pin, archive, mute, read, unread,
     * delete; an unknown name or a chat no longer listed does nothing.
     */
    fun handleAction(action: String, conversationId: String, source: d0.o_2) {
        val chat = conversations.firstOrNull { it.id == conversationId } ?: return
        when (action) {
            "pin" -> togglePin(chat)
            "archive" -> toggleArchive(chat)
            "mute" -> toggleMute(chat)
            "read" -> markConversationRead(chat)
            "unread" -> markUnread(chat)
            "delete" -> deleteChat(chat)
        }
    }

    /** A sign-in that ran on its own (SuspendActions kind 5, the passkey) ends: its session becomes the active account, or its failure shows. */
    fun finishSignIn(result: Result<Session>) {
        setScreenSharing(false)
        result.onSuccess { applySignedIn(it) }.onFailure { setErrorMessage(it.message ?: "Giriş yapılamadı") }
    }

    // --- rest ---
    /** A value looked up for the session [sessionId] from the caller's own [source] (LookupTask); none without one. */
    suspend fun resolveWith(sessionId: String, source: app.lookup.LookupSource?): Any? = source?.lookup(sessionId)

    /** The value kept on this device under [key]: what LookupTask gives when the backend can't be asked. */
    fun localFallback(key: String): String? = prefs.getString(key, null)
}
