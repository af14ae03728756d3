package app.media2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.chat2.ApiClient
import app.chat2.ApiException
import app.chat2.BackupMeta
import app.chat2.CloudCache
import app.chat2.Conversation
import app.chat2.JsonMappers
import app.chat2.LiveLocationState
import app.chat2.Message
import app.chat2.MessageReminder
import app.chat2.Outbox
import app.chat2.OutboxSyncSocket
import app.chat2.Session
import app.chat2.SessionEpochOwner
import app.chat2.SessionPrefs
import app.chat2.TerminalLiveLocationState
import app.chat2.User
import app.sync.JobLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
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
    val apiClient = ApiClient(prefs.getString("api_base", null) ?: "https://api.example", OkHttpClient())
    val api: ApiClient get() = apiClient
    val repository: ApiClient get() = apiClient

    /** ApiClient under the name the media and socket code reads it by. */
    fun getSettings(): ApiClient = apiClient

    /** Account generation: bumped on every session switch so work for an older one is dropped. */
    var accountId = 0L
    var supervisorJob: Job = SupervisorJob(viewModelScope.coroutineContext[Job])
    var pollJob: Job? = null
    private var activeSession: Session? = null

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
        viewModelScope.launch {
            val sent = withContext(Dispatchers.IO) { runCatching { apiClient.sendPhoneCode(phone, channel, "", recaptcha) } }
            sent.onSuccess { onOtpRequested(requestId, it) }.onFailure { onOtpRequestFailed(requestId, it as Exception) }
        }
    }

    fun requestCode(context: Context, phone: String, googleVerification: String) =
        requestRegistrationCode(phone, "sms", googleVerification)

    fun resendCode(phone: String) = requestRegistrationCode(phone, "sms", "")

    suspend fun onOtpRequested(requestId: Long, response: JSONObject) =
        DevCodeResponseHandler(requestId, this, response, 1)()

    fun onOtpRequestFailed(requestId: Long, error: Exception) {
        if (requestId != lastUpdateTime) return
        setScreenSharing(false)
        setErrorMessage(error.message ?: "Kod gönderilemedi")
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

    /** A registration-lock answer keeps what the PIN step needs to retry. */
    fun onRegistrationLock(e: ApiException, store: app.state.AppDataStore) {
        if (e.errorType == "reglock_required") pendingRegistration = store
    }

    /** Makes [session] the active account: a new generation, its chat list polled, its socket opened. */
    private fun applySignedIn(session: Session) {
        SessionPrefs.getEncryptedPrefs(appContext, "whyo.session.secure").edit().putString("session", sessionJson(session).toString()).apply()
        accountId++
        supervisorJob.cancel()
        supervisorJob = SupervisorJob(viewModelScope.coroutineContext[Job])
        setActiveSession(session)
        purgeExpiredReminders(System.currentTimeMillis())
        val ref = toSessionRef(session)
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            loadConversations(ref, showLoading = true)
            while (true) {
                delay(10_000L)
                loadConversations(ref, showLoading = false)
            }
        }
        connectSignaling(session.sessionId)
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
        SessionPrefs.getEncryptedPrefs(appContext, "whyo.session.secure").edit().remove("session").apply()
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
            conversations.clear()
            conversations.addAll(it)
        }.onFailure { if (showLoading) setErrorMessage(it.message ?: "Sohbetler yüklenemedi") }
    }

    /** Opens [conversation] and loads its latest page of messages. */
    fun openConversation(conversation: Conversation) {
        openConversationState.value = conversation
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
        launchOnIo(session) {
            val page = runCatching { apiClient.listMessages(session.sessionId, conversation.id, before) }
            page.onSuccess { chatDao.insertMessages(session.user.id, conversation.id, it) }
            // Opened without the server, the chat shows what the cache holds.
            val cached = if (page.isFailure && before == null) chatDao.loadMessages(session.user.id, conversation.id) else emptyList()
            withContext(Dispatchers.Main) {
                if (currentConversation()?.id != conversation.id) return@withContext
                page.onSuccess { older ->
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

    /** A loaded chat joins the list, then the messages that waited for it are handled. */
    fun applyLoadedConversation(
        requestId: Long, session: Session, socket: OutboxSyncSocket, conversationId: String,
        conversation: Conversation?, generation: Long, userId: String,
    ) {
        val pending = recentCache.remove(conversationId).orEmpty()
        if (requestId != accountId || socket !== signalingClient || activeSession?.user?.id != userId) return
        if (conversation == null) return
        if (conversations.none { it.id == conversation.id }) conversations.add(0, conversation)
        pending.forEach { onSocketFrame(generation, it) }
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

    fun deleteTempFile(file: File) {
        file.delete()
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
        conversations.add(0, row.copy(lastMessagePreview = message.body, lastMessageAt = message.createdAt, unread = unread))
    }

    // --- Sending and the socket ---

    var signalingClient: OutboxSyncSocket? = null
    val jobLock = JobLock()
    private val outbox by lazy { Outbox(appContext as Application) }

    /** Sends a message of [kind] to [conversation] (the open one when null) through the socket outbox. */
    fun sendMessage(kind: String, body: String, conversation: Conversation?) {
        val session = activeSession ?: return
        val target = conversation ?: currentConversation() ?: return
        if (body.isBlank()) return
        val clientId = UUID.randomUUID().toString()
        val payload = JSONObject().put("conversation_id", target.id).put("client_id", clientId).put("kind", kind).put("body", body)
        if (target.id == currentConversation()?.id) {
            messages.add(Message(clientId, target.id, session.user.id, 0L, kind, body, "", clientId))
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
        sendMessage(kind.ifBlank { "text" }, text.trim(), null)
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

    /** New messages join the open conversation and the chat list; msg.ok settles an optimistic copy. */
    fun onSocketFrame(generation: Long, event: JSONObject) {
        if (generation != accountId) return
        val payload = event.optJSONObject("payload") ?: return
        when (event.optString("type")) {
            "msg.new" -> {
                val message = JsonMappers.parseWireMessage(payload)
                if (currentConversation()?.id == message.conversationId &&
                    messages.none { it.id == message.id || it.clientId == message.clientId }
                ) messages.add(message)
                val session = activeSession ?: return
                val socket = signalingClient ?: return
                if (conversations.none { it.id == message.conversationId }) {
                    // Messages of a chat not loaded yet wait (100 at most) until one loader brings it.
                    val pending = recentCache.getOrPut(message.conversationId) { mutableListOf() }
                    if (pending.size < 100) pending.add(event)
                    if (pending.size == 1) {
                        val loader = ConversationLoader(this, session, message.conversationId, accountId, socket, generation, session.user.id)
                        viewModelScope.launch(Dispatchers.IO) { loader.load() }
                    }
                    return
                }
                addMessageToChat(message)
            }
            "msg.ok" -> {
                val index = messages.indexOfFirst { it.clientId == event.optString("id") || it.clientId == payload.optString("client_id") }
                if (index >= 0) {
                    messages[index] = messages[index].copy(
                        id = payload.optString("message_id").ifBlank { messages[index].id },
                        seq = payload.optLong("seq"),
                        createdAt = payload.optString("created_at"),
                    )
                }
            }
            "msg.deleted" -> {
                // Deleted for everyone: the entry stays in place as a placeholder.
                val index = messages.indexOfFirst { it.id == payload.optString("message_id") }
                if (index >= 0) messages[index] = messages[index].copy(body = "Bu mesaj silindi")
            }
            "error" -> setErrorMessage(payload.optString("message").ifBlank { "Mesaj gönderilemedi" })
        }
    }

    val connectedState = mutableStateOf(false)

    fun startSync() {
        signalingClient?.ensureConnected()
    }

    /** Schedules [body] to be sent in the open conversation at [sendAtMs]. */
    fun scheduleMessage(body: String, sendAtMs: Long) {
        val session = activeSession ?: return
        val conversation = currentConversation() ?: return
        if (body.isBlank()) return
        launchOnIo(session) {
            val result = runCatching { apiClient.scheduleMessage(sendAtMs, session.sessionId, conversation.id, body) }
            withContext(Dispatchers.Main) {
                result.onSuccess { reportStatus("Mesaj zamanlandı") }.onFailure { setErrorMessage(it.message ?: "Mesaj zamanlanamadı") }
            }
        }
    }

    /** Creates a group with [memberIds] and opens it. */
    fun createGroup(title: String, memberIds: List<*>, encrypted: Boolean) {
        val session = activeSession ?: return
        if (title.isBlank()) {
            setErrorMessage("Grup adı gerekli")
            return
        }
        launchOnIo(session) {
            val created = runCatching { apiClient.createGroup(session.sessionId, title, memberIds.map { it?.toString() }, encrypted) }
            withContext(Dispatchers.Main) {
                created.onSuccess {
                    conversations.add(0, it)
                    openConversation(it)
                }.onFailure { setErrorMessage(it.message ?: "Grup oluşturulamadı") }
            }
        }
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
        if (sendSignal && callId != null) signalingClient?.send("call.hangup", payload = JSONObject().put("call_id", callId))
        activeCallId = null
        callPayload = null
        callConnected.value = false
        pendingDownloads.clear()
        setCallDirection("idle")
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
    // location being started, "locked" the password re-check, whose error shows as the draft text.
    val cameraEnabled = mutableStateOf(false)
    val verified = mutableStateOf(false)
    val locked = mutableStateOf(false)
    val draftText = mutableStateOf<String?>(null)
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

    fun setDraftText(text: String?) {
        draftText.value = text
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

    /** Reloads the pending friend requests (after sign-in and on every friend event). */
    fun startCallAsCaller() {
        val session = activeSession ?: return
        launchOnIo(session) {
            val loaded = runCatching {
                JsonMappers.parseArray(apiClient.callApi("/v1/friends/requests", session.sessionId), "incoming") { JsonMappers.parseUser(it) }
            }
            withContext(Dispatchers.Main) {
                loaded.onSuccess {
                    friendRequests.clear()
                    friendRequests.addAll(it)
                }
            }
        }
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

    /** Drops the reminders whose time has come before [nowMs]. */
    fun purgeExpiredReminders(nowMs: Long) {
        blockedUsers.removeAll { it.dueAtMs <= nowMs }
    }

    /** Keeps the phone from listening on the front camera when sending is not possible. */
    fun canSend(): Boolean = activeSession != null && connectedState.value

    val cameraFront = mutableStateOf(true)

    fun setCameraFront(front: Boolean) {
        cameraFront.value = front
    }

    fun scheduleDelayedRefresh(delayMs: Long) {
        val session = activeSession ?: return
        val ref = toSessionRef(session)
        viewModelScope.launch(supervisorJob) {
            delay(delayMs)
            if (isCurrentConnection(ref)) loadConversations(ref, showLoading = false)
        }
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
    val isCallConnected: Boolean get() = callConnected.value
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
        val ref = toSessionRef(session)
        viewModelScope.launch(supervisorJob) {
            val loaded = withContext(Dispatchers.IO) {
                runCatching {
                    JsonMappers.parseArray(apiClient.callApi("/v1/statuses", ref.accessToken), "statuses") {
                        app.chat2.StatusRow(
                            JsonMappers.optStringOr("id", "", it), JsonMappers.optStringOr("user_id", "", it),
                            JsonMappers.optStringOr("body", "", it), JsonMappers.optStringOr("media_url", "", it),
                            JsonMappers.optStringOr("created_at", "", it), it.optInt("views"), it.optBoolean("viewed"),
                            it.optJSONObject("author")?.let(JsonMappers::parseUser), JsonMappers.optStringOr("media_kind", "", it),
                        )
                    }
                }
            }
            if (!isCurrentConnection(ref)) return@launch
            loaded.onSuccess { stories.clear(); stories.addAll(it) }.onFailure { setErrorMessage(it.message ?: "Hikâyeler yüklenemedi") }
        }
    }

    fun postTextStory(text: String) = postStory(null, "", text)

    fun postMediaStory(file: java.io.File, mimeType: String, caption: String) = postStory(file, mimeType, caption)

    /** Uploads the file first when there is one; the file is a cache copy and goes afterwards. */
    private fun postStory(file: java.io.File?, mimeType: String, body: String) {
        val session = activeSession ?: return
        storyUploading.value = true
        viewModelScope.launch(supervisorJob) {
            val posted = withContext(Dispatchers.IO) {
                runCatching {
                    val mediaId = file?.let { apiClient.uploadMedia(it, session.sessionId, mimeType, false).first }.orEmpty()
                    apiClient.postStatus(session.sessionId, body.trim(), mediaId)
                }.also { file?.delete() }
            }
            storyUploading.value = false
            posted.onSuccess { refreshStories() }.onFailure { setErrorMessage(it.message ?: "Hikâye paylaşılamadı") }
        }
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
            updated.onSuccess { user -> if (activeSession?.sessionId == session.sessionId) activeSession = session.copy(user = user) }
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

    suspend fun toggleDeleteEvent(session: Session, message: Message, enable: Boolean) {
        runOnMain(toSessionRef(session)) {
            if (enable) deleteEvents[message.id] = message.createdAt else deleteEvents.remove(message.id)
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

    // --- home (home) ---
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
            1 -> loadCallLog()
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
                apiClient.openDirectConversation(session.sessionId, user.id, false)
            }
            withContext(Dispatchers.Main) {
                opened.onSuccess { chat ->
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
                updated.onSuccess { row -> updateConversation(chat.id) { row } }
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
        launchOnIo(session) {
            val updated = runCatching {
                JsonMappers.parseConversation(
                    apiClient.callApi(ApiClient.conversationPath(chat.id) + "/unread", session.sessionId, "POST", JSONObject())
                        .getJSONObject("conversation")
                )
            }
            withContext(Dispatchers.Main) {
                updated.onSuccess { row -> updateConversation(chat.id) { it.copy(unread = maxOf(row.unread, 1L)) } }
                    .onFailure { setErrorMessage(it.message ?: "İşlem başarısız") }
            }
        }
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
        launchOnIo(session) {
            val removed = runCatching { apiClient.callApi("/v1/friends/" + ApiClient.encodePathSegment(peer.id), session.sessionId, "DELETE") }
            withContext(Dispatchers.Main) {
                removed.onSuccess { showNotice(peer.displayName + " arkadaşlıktan çıkarıldı") }
                    .onFailure { setErrorMessage(it.message ?: "Kişi silinemedi") }
            }
        }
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
        getFolders()
        folders.clear()
        folders.addAll(list)
        val json = JSONArray(list.map { JSONObject().put("id", it.id).put("name", it.name).put("chats", JSONArray(it.chats)) })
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

    /** Reminders whose time has come, first due first (the home screen's banner). */
    val dueReminders: List<MessageReminder>
        get() = blockedUsers.filter { it.dueAtMs <= System.currentTimeMillis() }.sortedBy { it.dueAtMs }

    /** Opens the reminder's chat; the reminder is done. */
    fun openReminder(reminder: MessageReminder) {
        blockedUsers.remove(reminder)
        conversations.firstOrNull { it.id == reminder.conversationId }?.let { openConversation(it) }
    }

    /** Asks again in 15 minutes. */
    fun snoozeReminder(reminder: MessageReminder) {
        val index = blockedUsers.indexOf(reminder)
        if (index >= 0) blockedUsers[index] = reminder.copy(dueAtMs = System.currentTimeMillis() + 15 * 60_000L)
    }

    fun dismissReminder(reminder: MessageReminder) {
        blockedUsers.remove(reminder)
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

    /** The call screen is shown; hidden, the home screen shows the ongoing-call banner instead. */
    val callStageVisible = mutableStateOf(true)

    fun isCallStageVisible(): Boolean = callStageVisible.value

    fun showCallStage() {
        callStageVisible.value = true
    }

    fun callPeerName(): String = callerName2.value

    fun isVideoCall(): Boolean = callPayload?.optBoolean("video") == true

    /** Seconds of the connected call, for the banner; 0 while none is connected. */
    val callSeconds = androidx.compose.runtime.mutableIntStateOf(0)
    private val callTicker = viewModelScope.launch {
        while (true) {
            delay(1000L)
            callSeconds.intValue = if (callConnected.value) callSeconds.intValue + 1 else 0
        }
    }

    /** The camera is refused during a call: any call state other than "idle". */
    val callStatus: String get() = callState()

    /** The capture waiting to be sent, if any (the camera flow keeps it per user). */
    val pendingCaptureState = mutableStateOf<PendingCaptureRecord?>(null)
    val pendingCapture: PendingCaptureRecord? get() = pendingCaptureState.value

    /** A call started: a capture waiting from before is dropped. */
    fun resetIfNotIdle() {
        if (callState() != "idle") pendingCaptureState.value = null
    }

    /** The signed-in session and its user, as the photo picker checks that nothing changed meanwhile. */
    val selectedChat: Session? get() = activeSession
    val account: User? get() = activeSession?.user

    /** Checks the chat-lock password (the app PIN's store, with its lockout); right, the lock goes. */
    fun unlockChatLock(password: String, onFailure: (String) -> Unit) {
        viewModelScope.launch {
            val ok = withContext(Dispatchers.IO) { app.chat2.AccountStore.checkPin(appContext, password) }
            if (ok) chatLockVisible.value = false else onFailure("Şifre yanlış ya da çok fazla deneme yapıldı")
        }
    }

    /** Offers the fingerprint or face unlock; success takes the chat lock away. */
    fun promptBiometricUnlock(activity: androidx.fragment.app.FragmentActivity, context: Context) {
        val manager = androidx.biometric.BiometricManager.from(context)
        val authenticators = androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
        if (manager.canAuthenticate(authenticators) != androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS) return
        val prompt = androidx.biometric.BiometricPrompt(
            activity,
            androidx.core.content.ContextCompat.getMainExecutor(context),
            object : androidx.biometric.BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: androidx.biometric.BiometricPrompt.AuthenticationResult) {
                    chatLockVisible.value = false
                }
            }
        )
        prompt.authenticate(
            androidx.biometric.BiometricPrompt.PromptInfo.Builder()
                .setTitle("Sohbet kilidi")
                .setNegativeButtonText("Şifre kullan")
                .setAllowedAuthenticators(authenticators)
                .build()
        )
    }
}
