package app.media2

import android.Manifest
import android.graphics.Bitmap
import androidx.activity.result.ActivityResultLauncher
import android.net.Uri
import android.widget.VideoView
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.AudioEffect
import android.media.audiofx.NoiseSuppressor
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FilterChip
import androidx.compose.material3.RadioButton
import app.ui.callbacks.BoxPolicy
import org.json.JSONObject
import androidx.compose.material3.Switch
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import app.camera.accountTextFieldColors
import app.chat2.SessionPrefs
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.chat2.User
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Community
import com.google.android.gms.maps.MapView
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/** The account and picker screens' helpers, under the facade name their Kotlin and Java callers use. */
object AccountScreens {
    /**
     * A setting edited as text: [name] labels the field holding [value], and each edit goes to [onChange]. The
     * hand-expanded callers pass the changed flags first and the composer last.
     */
    @JvmStatic
    fun SettingsItem(changed: Int, name: String, value: String, onChange: (String) -> Unit, composer: androidx.compose.runtime.Composer) =
        u2.q_2.call(composer, changed) {
            OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), label = { Text(name) }, singleLine = true, colors = accountTextFieldColors())
        }

    /**
     * The in-app camera's photo/video switch (CaptureTypeAction): while a recording runs or is being finished the
     * mode stays; otherwise [mode] becomes [type] and the last error goes, and video asks for the microphone once
     * ([micAsked]) through [micPermission].
     */
    @JvmStatic
    fun onMediaTypeSelected(
        micPermission: ActivityResultLauncher<String>,
        mode: MutableState<CallType>,
        recording: MutableState<Any?>,
        finishing: MutableState<Boolean>,
        micAsked: MutableState<Boolean>,
        error: MutableState<String?>,
        type: CallType,
    ) {
        if (recording.value != null || finishing.value) return
        mode.value = type
        error.value = null
        if (type == CallType.VIDEO && !micAsked.value) {
            micAsked.value = true
            micPermission.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    /** A boolean state's value, as the camera shutter's semantics read its finishing and recording flags. */
    @JvmStatic
    fun readBooleanFlag(state: MutableState<Boolean>): Boolean = state.value

    @JvmStatic
    fun readBooleanState(state: MutableState<Boolean>): Boolean = state.value

    /** Loads the signed-in user's sticker packs (installed and own) into [state]. */
    @JvmStatic
    fun loadPacks(viewModel: ChatViewModel, state: MutableState<Any?>) {
        viewModel.sendCallAction(ApiLambdaDispatcher(4)) { state.value = it }
    }

    /**
     * The blur editor over [bitmap] (PrivacyEditorContent): finished strokes are burnt into the photo it shows,
     * and Save hands that photo to [onResult]; [onDismiss] leaves the photo as it was.
     */
    @JvmStatic
    @Composable
    fun showBlurEditor(bitmap: Bitmap, onDismiss: () -> Unit, onResult: (Bitmap) -> Unit) {
        val canvasSize = remember { mutableStateOf(IntSize.Zero) }
        val mode = remember { mutableStateOf(EffectType.BLUR) }
        val currentStroke = remember { mutableStateOf<List<Offset>>(emptyList()) }
        val strokes = remember(bitmap) { mutableStateListOf<EditorStroke>() }
        val strokeVersion = remember { mutableIntStateOf(0) }
        val shown = remember(bitmap, strokes.toList(), strokeVersion.intValue) { renderStrokes(bitmap, strokes) }
        PrivacyEditorContent(shown, onDismiss, onResult, canvasSize, mode, currentStroke, strokes, strokeVersion)
    }

    // A bubble video's states, as its listeners pass them: playing (asked to play), started (the
    // view really plays), ready (prepared), sourceSet (the view has its address) and failed.

    /** Stops [view] for good (ended, lifecycle stop): it lets go of the slot and needs its source again. */
    @JvmStatic
    fun stopVideo(view: VideoView, playing: MutableState<Boolean>, started: MutableState<Boolean>, ready: MutableState<Boolean>, sourceSet: MutableState<Boolean>) {
        runCatching {
            view.keepScreenOn = false
            view.stopPlayback()
        }
        MediaComposables.playbackSlot.release(view)
        playing.value = false
        started.value = false
        ready.value = false
        sourceSet.value = false
    }

    /** Gives [view] its address; it prepares, and its prepared listener starts it if still asked to. */
    @JvmStatic
    fun startPlayback(sourceSet: MutableState<Boolean>, ready: MutableState<Boolean>, failed: MutableState<Boolean>, url: String, playing: MutableState<Boolean>, view: VideoView) {
        sourceSet.value = true
        ready.value = false
        failed.value = false
        // An address the view refuses ends the request with the error shown.
        runCatching { view.setVideoURI(Uri.parse(url)) }.onFailure {
            sourceSet.value = false
            playing.value = false
            failed.value = true
        }
    }

    @JvmStatic
    fun setFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    @JvmStatic
    fun setEnabledState(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    // The map view's lifecycle steps (AuthLifecycleObserver, LifecycleEffectDisposer kind 1): each flag records the step the
    // map has had, so no step runs twice and the map is ended only once.

    /** Pauses a resumed map. */
    @JvmStatic
    fun stopTracking(resumed: Ref.BooleanRef, mapView: MapView) {
        if (resumed.element) {
            mapView.onPause()
            resumed.element = false
        }
    }

    /** Pauses a resumed map, then stops a started one. */
    @JvmStatic
    fun stopTrackingAndReset(started: Ref.BooleanRef, mapView: MapView, resumed: Ref.BooleanRef) {
        stopTracking(resumed, mapView)
        if (started.element) {
            mapView.onStop()
            started.element = false
        }
    }

    /** Ends the map once: while [active] is set it is cleared, the map paused, stopped and destroyed. */
    @JvmStatic
    fun cancelOnce(active: Ref.BooleanRef, started: Ref.BooleanRef, mapView: MapView, resumed: Ref.BooleanRef) {
        if (!active.element) return
        active.element = false
        stopTrackingAndReset(started, mapView, resumed)
        mapView.onDestroy()
    }
    /** Ends the in-app camera's capture held in [ref] as finishCapture does: [produced] keeps its file for [onCaptured]. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun consumeAndDispatch(ref: AtomicReference<*>, onCaptured: (Any?) -> Unit, onDiscarded: (Any?) -> Unit, produced: Boolean) =
        finishCapture(ref as AtomicReference<InAppCameraTarget?>, onCaptured, onDiscarded, produced)

    /**
     * Starts the processed voice capture of [profile] into [file]: the microphone's PCM (with the device's noise
     * suppressor and echo canceller where it has them) through the level limiter into an AAC encoder and an MPEG-4
     * muxer, on its own thread. Anything that fails to start is released and the error thrown.
     */
    @JvmStatic
    fun startCapture(file: File, profile: VoiceCaptureProfile): PlayerHandle {
        val minBuffer = AudioRecord.getMinBufferSize(profile.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        if (minBuffer <= 0) throw IllegalStateException("Mikrofon bu örnekleme hızını desteklemiyor")
        val recorder = AudioRecord(
            MediaRecorder.AudioSource.VOICE_COMMUNICATION, profile.sampleRate,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, maxOf(minBuffer, profile.sampleRate / 5 * 2),
        )
        var encoder: MediaCodec? = null
        var muxer: MediaMuxer? = null
        val effects = ArrayList<AudioEffect>()
        try {
            if (recorder.state != AudioRecord.STATE_INITIALIZED) throw IllegalStateException("Mikrofon açılamadı")
            runCatching { if (NoiseSuppressor.isAvailable()) NoiseSuppressor.create(recorder.audioSessionId)?.let { it.enabled = true; effects.add(it) } }
            runCatching { if (AcousticEchoCanceler.isAvailable()) AcousticEchoCanceler.create(recorder.audioSessionId)?.let { it.enabled = true; effects.add(it) } }
            val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, profile.sampleRate, 1)
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            format.setInteger(MediaFormat.KEY_BIT_RATE, profile.bitRate)
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            muxer = MediaMuxer(file.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            encoder.start()
            recorder.startRecording()
            if (recorder.recordingState != AudioRecord.RECORDSTATE_RECORDING) throw IllegalStateException("Mikrofon kayda başlamadı")
            val capture = AacRecorder(recorder, encoder, muxer, profile, effects)
            Thread(capture, "voice-capture").start()
            return capture
        } catch (e: Exception) {
            runCatching { recorder.stop() }
            effects.forEach { runCatching { it.release() } }
            runCatching { recorder.release() }
            runCatching { encoder?.release() }
            runCatching { muxer?.release() }
            throw e
        }
    }

    /** The communities the user belongs to, loaded once from the server; back closes the screen. */
    @JvmStatic
    @Composable
    fun showCommunities(viewModel: ChatViewModel, onBack: () -> Unit) {
        val communities = remember { mutableStateOf<List<Community>?>(null) }
        @Suppress("UNCHECKED_CAST")
        val reload = { viewModel.sendCallAction(ApiLambdaDispatcher(3)) { communities.value = it as List<Community> } }
        LaunchedEffect(Unit) { reload() }
        val title = remember { mutableStateOf<Any?>("") }
        val description = remember { mutableStateOf<Any?>("") }
        val joined = remember { mutableStateOf<Any?>(null) }
        Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onBack) { Text("← Geri") }
            Text("Topluluklar", fontSize = 20.sp, fontWeight = FontWeight.Bold)
            val list = communities.value
            when {
                list == null -> LoadingIndicator(true)
                list.isEmpty() -> Text("Henüz bir topluluğa katılmadın")
                else -> list.forEach { community ->
                    Text(community.title, fontWeight = FontWeight.SemiBold)
                    Text("${community.member_count} üye", fontSize = 13.sp)
                    // Each group of the community joins (GroupMembershipAction 0) and lands in the chat list (SaveCallback).
                    community.groups.forEach { group ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(group.title, Modifier.weight(1f))
                            TextButton({ viewModel.sendCallAction(GroupMembershipAction(community, group, 0), SaveCallback(viewModel, community, joined)) }) {
                                (TextButtonContent(29) as @Composable androidx.compose.foundation.layout.RowScope.() -> Unit)()
                            }
                        }
                    }
                }
            }
            // A new community (ActionDispatcher2 kind 3): the list reloads with it.
            OutlinedTextField(title.value as String, { title.value = it }, Modifier.fillMaxWidth(), label = { Text("Topluluk adı") }, singleLine = true)
            OutlinedTextField(description.value as String, { description.value = it }, Modifier.fillMaxWidth(), label = { DialogTextLambda(15).invoke(u2.q_2.of(currentComposer), 0) })
            Button(
                { viewModel.sendCallAction(ActionDispatcher2(title, description, 3)) { title.value = ""; description.value = ""; reload() } },
                Modifier.fillMaxWidth(),
                enabled = (title.value as String).isNotBlank()
            ) { Text("Topluluk oluştur") }
        }
    }

    /**
     * The user's bots: a new one from a user name and a display name (ActionTask2 kind 13), and for each a new token
     * or its deletion (ListenerRegistrar kinds 0 and 1). A bot's token shows once, beside its name, when it is made.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    @Composable
    fun showBots(viewModel: ChatViewModel, onBack: () -> Unit) {
        val bots = remember { mutableStateOf<Any?>(null) }
        val username = remember { mutableStateOf<Any?>("") }
        val displayName = remember { mutableStateOf<Any?>("") }
        val shownToken = remember { mutableStateOf<Any?>(null) }
        LaunchedEffect(Unit) { viewModel.sendCallAction(ApiLambdaDispatcher(2), StateSetter(6, bots)) }
        Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onBack) { Text("← Geri") }
            Text("Botlar", fontSize = 20.sp, fontWeight = FontWeight.Bold)
            (shownToken.value as Pair<String, String>?)?.let { (name, token) -> Text("@$name: $token", fontSize = 13.sp) }
            (bots.value as List<app.chat2.BotInfo>?)?.forEach { bot ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(bot.display_name.ifBlank { bot.username }, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                    TextButton({ ListenerRegistrar(viewModel, bot, shownToken, 0).invoke() }) { with(ActionButtonContent(4)) { Content() } }
                    TextButton({ ListenerRegistrar(viewModel, bot, bots, 1).invoke() }) { with(ActionButtonContent(5)) { Content() } }
                }
            }
            OutlinedTextField(
                username.value as String, { username.value = it }, Modifier.fillMaxWidth(),
                label = { DialogTextLambda(18).invoke(u2.q_2.of(currentComposer), 0) }, singleLine = true
            )
            OutlinedTextField(displayName.value as String, { displayName.value = it }, Modifier.fillMaxWidth(), label = { Text("Görünen ad") }, singleLine = true)
            Button(
                { app.actions.ActionTask2(viewModel, bots, username, displayName, shownToken, 13).invoke() },
                Modifier.fillMaxWidth(),
                enabled = (username.value as String).isNotBlank()
            ) { Text("Bot oluştur") }
        }
    }

    /** A new chat by user name (with or without "@"): starting sends the friend request, opens the chat and closes. */
    @JvmStatic
    @Composable
    fun NewChatScreen(viewModel: ChatViewModel, onBack: () -> Unit) {
        val handle = remember { mutableStateOf("") }
        Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            TextButton(onBack) { Text("← Geri") }
            Text("Yeni sohbet", fontSize = 20.sp, fontWeight = FontWeight.Bold)
            OutlinedTextField(handle.value, { handle.value = it }, Modifier.fillMaxWidth(), label = { Text("Kullanıcı adı") }, singleLine = true)
            Button(
                { viewModel.startChatWith(handle.value) { onBack() } },
                Modifier.fillMaxWidth(),
                enabled = handle.value.trim().removePrefix("@").isNotBlank()
            ) { Text("Sohbet başlat") }
        }
    }

    /**
     * The PIN step of a phone sign-in that the registration lock stopped (ChatViewModel.onRegistrationLock):
     * the account's PIN, which ActionInvoker's kind 21 sends with what the stopped try kept.
     */
    @JvmStatic
    @Composable
    fun showRegistrationLock(viewModel: ChatViewModel, modifier: Modifier) {
        val pin = remember { mutableStateOf<Any?>("") }
        Text("Kayıt kilidi", modifier.padding(top = 8.dp), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text("Bu numara kayıt kilidiyle korunuyor. Girişi bitirmek için hesabın PIN'ini yaz.", modifier, fontSize = 13.sp)
        OutlinedTextField(
            value = pin.value as String,
            onValueChange = { pin.value = it },
            modifier = modifier,
            label = { Text("PIN") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            singleLine = true
        )
        Button(
            onClick = remember(viewModel) { app.actions.ActionInvoker(viewModel, pin, 21) },
            modifier = modifier.padding(top = 12.dp),
            enabled = (pin.value as String).isNotEmpty() && !viewModel.isBusy()
        ) { Text("PIN ile gir") }
    }

    /** The proxy form (SOCKS5 or HTTP, optional login); ActionTask checks and stores it. */
    @JvmStatic
    @Composable
    fun proxySettings(modifier: Modifier) {
        val context = LocalContext.current
        val saved = remember { runCatching { SessionPrefs.getEncryptedPrefs(context, "whyo.proxy") }.getOrNull() }
        val enabled = remember { mutableStateOf(saved?.getBoolean("enabled", false) ?: false) }
        val socks = remember { mutableStateOf(saved?.getString("type", "socks") != "http") }
        val host = remember { mutableStateOf(saved?.getString("host", "") ?: "") }
        val port = remember { mutableStateOf(saved?.getInt("port", 0)?.takeIf { it > 0 }?.toString() ?: "") }
        val user = remember { mutableStateOf(saved?.getString("user", "") ?: "") }
        val pass = remember { mutableStateOf(saved?.getString("pass", "") ?: "") }
        val status = remember { mutableStateOf<String?>(null) }
        Column(modifier) {
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Proxy kullan", color = app.actions.getTextColor(), modifier = Modifier.weight(1f))
                Switch(checked = enabled.value, onCheckedChange = { enabled.value = it })
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(selected = socks.value, onClick = { socks.value = true }, label = { Text("SOCKS5") })
                FilterChip(selected = !socks.value, onClick = { socks.value = false }, label = { Text("HTTP") })
            }
            OutlinedTextField(host.value, { host.value = it }, Modifier.fillMaxWidth(), label = { Text("Sunucu adresi") }, singleLine = true, colors = accountTextFieldColors())
            OutlinedTextField(port.value, { port.value = it.filter(Char::isDigit).take(5) }, Modifier.fillMaxWidth(), label = { Text("Port") }, singleLine = true, colors = accountTextFieldColors())
            OutlinedTextField(user.value, { user.value = it }, Modifier.fillMaxWidth(), label = { Text("Kullanıcı (isteğe bağlı)") }, singleLine = true, colors = accountTextFieldColors())
            OutlinedTextField(pass.value, { pass.value = it }, Modifier.fillMaxWidth(), label = { Text("Şifre (isteğe bağlı)") }, singleLine = true, visualTransformation = PasswordVisualTransformation(), colors = accountTextFieldColors())
            TextButton(onClick = app.actions.ActionTask(context, enabled, socks, host, port, user, pass, status)) { Text("Proxy kaydet") }
            status.value?.let { Text(it, color = app.actions.getSecondaryColor(), fontSize = 13.sp) }
        }
    }

    /** A video player choice: its name, marked when it is the one chosen, dimmed when it can't be chosen. */
    @JvmStatic
    @Composable
    fun videoPlayer(title: String, selected: Boolean, enabled: Boolean, modifier: Modifier) {
        Row(modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            RadioButton(selected = selected, onClick = null, enabled = enabled)
            Text(title, Modifier.padding(start = 8.dp), color = if (enabled) app.actions.getTextColor() else app.actions.getSecondaryColor())
        }
    }

    /** A choice button: filled when [selected], tappable while [enabled]. */
    @JvmStatic
    @Composable
    fun ActionButton(title: String, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
        FilterChip(selected = selected, onClick = onClick, label = { Text(title) }, enabled = enabled)
    }

    /** Whether new chats start as secret (end-to-end encrypted) chats; ChatActionHandler2's last branch keeps the choice, on the phone and on the server. */
    @JvmStatic
    @Composable
    fun EndToEndEncryptionSetting(viewModel: ChatViewModel) {
        val prefs = viewModel.callStateFlow.value
        Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Uçtan uca şifreleme", color = app.actions.getTextColor())
                Text("Yeni sohbetler gizli sohbet olarak başlar", color = app.actions.getSecondaryColor(), fontSize = 13.sp)
            }
            Switch(
                checked = prefs.defaultSecretChats,
                onCheckedChange = { app.actions.ChatActionHandler2(viewModel, 19)(it) }
            )
        }
    }

    /** When each kind of incoming media downloads by itself (ChatViewModel.getAutoDownloadPolicy). */
    @JvmStatic
    @Composable
    fun MediaAutoDownloadSettings(viewModel: ChatViewModel) {
        // The choices made here show at once; the rest are read from the preferences.
        val chosen = remember { mutableStateMapOf<String, BoxPolicy>() }
        Column(Modifier.fillMaxWidth()) {
            Text("Otomatik medya indirme", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = app.actions.getTextColor())
            @Suppress("UNCHECKED_CAST")
            for (kind in app.chat2.MediaTypeLabels.MEDIA_TYPES as List<String>) {
                val policy = chosen[kind] ?: viewModel.getAutoDownloadPolicy(kind)
                Text((app.chat2.MediaTypeLabels.PLURAL_LABELS as Map<String, String>)[kind] ?: kind, Modifier.padding(top = 8.dp), color = app.actions.getTextColor())
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for ((value, label) in listOf(BoxPolicy.ALWAYS to "Her zaman", BoxPolicy.WIFI to "Wi-Fi'da", BoxPolicy.NEVER to "Asla")) {
                        FilterChip(
                            selected = policy == value,
                            onClick = {
                                viewModel.setAutoDownloadPolicy(kind, value)
                                chosen[kind] = value
                            },
                            label = { Text(label) }
                        )
                    }
                }
            }
        }
    }

    /** The code a development backend sent back with the sign-in request, while there is one. */
    @JvmStatic
    @Composable
    fun showAccountState(viewModel: ChatViewModel) {
        viewModel.accountState.value?.let { code ->
            Text("Geliştirme kodu: $code", color = app.actions.getSecondaryColor(), fontSize = 12.sp)
        }
    }

    /** The password reset by e-mail (AccountRecoverySection); going back drops the error it raised. */
    @JvmStatic
    @Composable
    fun ResetPasswordRoute(viewModel: ChatViewModel) {
        AccountRecoverySection(viewModel, Modifier.fillMaxWidth(), onBack = { viewModel.clearError() })
    }

    // A status's media in the hand-expanded form of its card (ContentLambda2Rest selector 1): the bubbles' server
    // video and photo. Both flags come false from the only caller; what they would switch isn't told, so they
    // change nothing here. Bit 2 of defaults set means no modifier was given.

    @JvmStatic
    fun VideoPlayer(
        viewModel: ChatViewModel, url: String, modifier: Modifier?, flag1: Boolean, flag2: Boolean,
        composer: androidx.compose.runtime.Composer, changed: Int, defaults: Int,
    ) = u2.q_2.call(composer, changed) {
        VideoNoteMessage(viewModel, url, if (defaults and 4 == 0 && modifier != null) modifier else Modifier.fillMaxWidth())
    }

    @JvmStatic
    fun RemoteImage(
        viewModel: ChatViewModel, url: String, modifier: Modifier?, flag1: Boolean, flag2: Boolean,
        composer: androidx.compose.runtime.Composer, changed: Int, defaults: Int,
    ) = u2.q_2.call(composer, changed) {
        ServerMediaMessage(viewModel, url, if (defaults and 4 == 0 && modifier != null) modifier else Modifier.fillMaxWidth())
    }

    // Two info panels whose restart lambdas are ContentLambda2 selectors 11 and 12; each shows what its
    // arguments hold and closes with onDismiss.

    /** The open chat's panel: its name, description and member count. */
    @JvmStatic
    fun ChatPanel(viewModel: ChatViewModel, modifier: Modifier, onDismiss: () -> Any?, composer: androidx.compose.runtime.Composer, changed: Int) =
        u2.q_2.call(composer, changed) {
            val chat = viewModel.currentConversation()
            Column(modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (chat == null) {
                    Text("Açık sohbet yok")
                } else {
                    Text(chat.title ?: chat.peer?.displayName.orEmpty(), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    if (chat.description.isNotBlank()) Text(chat.description)
                    if (chat.peer == null) Text("${chat.memberCount} üye", fontSize = 13.sp)
                }
                TextButton({ onDismiss() }) { Text("Kapat") }
            }
        }

    /**
     * An account's panel (restarted by ComposeLambda kind 10): its name and @handle; a tap on "Bu hesabı kullan"
     * hands the account to onAction.
     */
    @JvmStatic
    fun AccountPanel(state: AccountScreenState, onAction: (Any?) -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) =
        u2.q_2.call(composer, changed) {
            val account = state.account
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (account == null) {
                    Text("Oturum açılmadı")
                } else {
                    Text(account.displayName.ifBlank { account.username }, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text("@" + account.username, fontSize = 13.sp)
                    TextButton({ onAction(account) }) { Text("Bu hesabı kullan") }
                }
            }
        }

    /** A user's panel: name, @handle and bio. */
    @JvmStatic
    fun UserPanel(viewModel: ChatViewModel, user: User, onDismiss: () -> Any?, composer: androidx.compose.runtime.Composer, changed: Int) =
        u2.q_2.call(composer, changed) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(user.displayName.ifBlank { user.username }, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text("@" + user.username, fontSize = 13.sp)
                if (user.bio.isNotBlank()) Text(user.bio)
                TextButton({ onDismiss() }) { Text("Kapat") }
            }
        }
}
