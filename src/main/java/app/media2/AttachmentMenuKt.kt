/*
 * Holds the chat screen's top-level helpers, exposed to Java under the class name
 * AttachmentMenuKt. They start and finish voice notes, share a location, page the shared-media
 * sheet, and render the parts of the chat screen that the screen body and its menu call. Recording
 * start and finish meet on one LatestIdTracker: startRecording claims an id under the tracker's
 * lock, and finishRecording first drops that claim through resetPending, under the same lock,
 * before it finalises the clip on ExecutorHolder.executor. ChatScreenContent reads the
 * conversation, the view model and dozens of screen states once per pass and chooses from them
 * which menu, banners, panels and input bar appear. showLockedChat, themeBackground and
 * ChatScreenContent carry no @Composable annotation and drive the composer they are handed
 * directly.
 */
@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import support.CallbackAdapter
import android.content.Context
import app.chat2.Conversation
import java.io.File
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import app.welvitro.android.R
import components.AttachmentSheetItems
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.camera.currentThemeName
import app.chat2.AccountStore
import app.chat2.Message
import app.chat2.SafetyState
import app.crypto.EnvelopeCrypto
import app.crypto.RatchetManager
import org.json.JSONObject
import java.time.Instant
import java.time.ZoneId
import actions.AddTopicConfirmButton
import actions.ComposerAction
import actions.DialogContent
import actions.DismissingAction
import actions.DispatchAction
import actions.PanelAction
import actions.ReminderAction
import actions.StatePairAction
import actions.StateTripleAction
import actions.ViewModelPanelAction
import actions.ViewModelStateCallback
import java.util.ArrayList
import app.chat2.Conversation as Chat
import app.chat2.User as Member
import app.chat2.MessageReminder as Reminder
import app.chat2.Topic

/**
 * Pairs each theme key with its Turkish display label for a theme picker. Every key except the
 * first has its own branch in themeBackground. The first key, and any key not listed in
 * themeBackground's when, falls to that function's else branch and gets the colours of the current
 * UI mode.
 */
val themeOptions = listOf(
    "" to "Varsayılan",
    "ocean" to "Okyanus",
    "forest" to "Orman",
    "ember" to "Kor",
    "night" to "Gece",
    "dots" to "Noktalı",
    "grid" to "Izgara",
    "aurora" to "Aurora",
)

val urlPattern = Regex("""https?://[^\s<>"')\]]+""")


/** A chat's own wallpaper image for the account. */
fun wallpaperFile(context: Context, accountId: String, chatId: String): File {
    // Each id is cut to at most its first eight characters, so account "0123456789" with chat "xy"
    // gives "wallpaper_01234567_xy.jpg". Ids that agree in their first eight characters therefore
    // map to the same file under filesDir.
    return File(context.filesDir, "wallpaper_" + accountId.take(8) + "_" + chatId.take(8) + ".jpg")
}


/**
 * Gets the chat ready for a capture and then calls onLaunch with captureFlag. A call that is not
 * idle stops it early with a status message. A voice note still recording is finished unsent
 * before launch, so onLaunch never runs while isRecording is still true.
 */
fun launchCapture(
    chatViewModel: ChatViewModel,
    onLaunch: (Boolean) -> Unit,
    isRecording: androidx.compose.runtime.MutableState<Boolean>,
    latestIdTracker: LatestIdTracker,
    pendingRecordId: androidx.compose.runtime.MutableState<Boolean>,
    currentClip: androidx.compose.runtime.MutableState<PlayerHandle?>,
    recordedClip: androidx.compose.runtime.MutableState<java.io.File?>,
    captureFlag: Boolean,
) {
    // Any direction other than "idle" counts as an active call. The view model is reset and the
    // user is told the app went back to the ongoing call ("Devam eden görüşmeye dönüldü").
    // onLaunch is not invoked.
    if (chatViewModel.getCallDirection() != "idle") {
        chatViewModel.resetIfNotIdle()
        chatViewModel.reportStatus("Devam eden görüşmeye dönüldü")
        return
    }
    // Süren bir ses kaydı gönderilmeden iptal edilir
    if (isRecording.value) {
        // send is false here, so finishRecording skips queuePendingMedia and its finalizer gets a
        // null attachment id. pendingRecordId is passed as the flag that resetPending sets to
        // false.
        finishRecording(chatViewModel, latestIdTracker, pendingRecordId, currentClip, recordedClip, isRecording, false)
    }
    // The call state is reset only on the path that reaches onLaunch. The early return above never
    // gets here.
    chatViewModel.resetCallState()
    onLaunch.invoke(captureFlag)
}

/**
 * Starts a voice note unless a recording or a send is already under way, a call is active, or
 * captured media is still waiting for the active call's user. The active-call and pending-media
 * cases post a status message and the first case returns silently. The recorder itself runs in
 * RecordingJob on scope. RecordingJob gets the id claimed here, the target file, the session id
 * and every UI state it updates.
 */
fun startRecording(
    context: Context,
    lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    scope: CoroutineScope,
    isRecording: androidx.compose.runtime.MutableState<Boolean>,
    isSending: androidx.compose.runtime.MutableState<Boolean>,
    currentClip: androidx.compose.runtime.MutableState<PlayerHandle?>,
    recordedClip: androidx.compose.runtime.MutableState<java.io.File?>,
    timerSeconds: androidx.compose.runtime.MutableLongState,
    conversation: Conversation,
    chatViewModel: ChatViewModel,
    latestIdTracker: LatestIdTracker,
) {
    // A second tap while isSending is true is ignored. isSending is set at 176 before the job
    // launches, so this also blocks double starts during setup.
    if (isRecording.value || isSending.value) return
    // A live call rejects a separate recording with the message "Görüşme sürerken ayrı bir ses
    // kaydı başlatılamaz" after the view model is reset.
    if (chatViewModel.getCallDirection() != "idle") {
        chatViewModel.resetIfNotIdle()
        chatViewModel.reportStatus("Görüşme sürerken ayrı bir ses kaydı başlatılamaz")
        return
    }
    val call = chatViewModel.activeCall
    // True only when there is an active call and loadPendingCapture returns an entry whose userId
    // equals that call's user id. With no active call the check is false even if media is pending.
    val hasPendingCapture = call != null &&
        chatViewModel.loadPendingCapture()?.userId == call.user.id
    if (hasPendingCapture) {
        chatViewModel.reportStatus("Önce bekleyen medyayı gönder veya sil")
        return
    }

    // This reset runs before the id claim. activeCall is read again at 170 after it, so sessionId
    // reflects the state after the reset.
    chatViewModel.resetCallState()
    // Yeni kayıt kimliği yalnızca bekleyen bir kayıt yoksa alınır
    var recordId: Long? = null
    // This lock is the same monitor resetPending uses, so a claim and a reset never interleave.
    // Example: counter 5 and pendingId null gives newId 6, and pendingId and currentId both become
    // 6. While pendingId stays non-null, a later call leaves recordId null.
    synchronized(latestIdTracker) {
        if (latestIdTracker.pendingId == null) {
            val newId = latestIdTracker.counter.incrementAndGet()
            latestIdTracker.pendingId = newId
            latestIdTracker.currentId = newId
            recordId = newId
        }
    }
    // With no fresh id the function returns before isSending is touched, so a start that found a
    // claim already pending changes no UI state.
    val id = recordId ?: return
    val conversationId = conversation.id
    // Null when no call is active after the reset. RecordingJob receives the nullable value as is.
    val sessionId = chatViewModel.activeCall?.sessionId
    val file = java.io.File(
        /* parent = */ ImageUtils.getPendingMediaDir(context),
        /* child = */ s.g0_2.e(System.currentTimeMillis(), "voice-", ".m4a"),
    )
    // Starts empty and is handed only to RecordingJob, which gets a holder it can fill from inside
    // the coroutine.
    val sessionHolder = AtomicReference<Any?>(null)
    // Set before launch and not cleared here. Clearing it is left to RecordingJob, which receives
    // isSending.
    isSending.value = true
    // completion is passed as null, so RecordingJob is started as a plain launch block and nothing
    // here waits for it.
    scope.launch(
        block = RecordingJob(
            /* idTracker = */ latestIdTracker,
            /* recordId = */ id,
            /* lifecycleOwner = */ lifecycleOwner,
            /* chatViewModel = */ chatViewModel,
            /* sessionId = */ sessionId,
            /* conversationId = */ conversationId,
            /* sessionHolder = */ sessionHolder,
            /* targetFile = */ file,
            /* context = */ context,
            /* currentClip = */ currentClip,
            /* recordedClip = */ recordedClip,
            /* timerSeconds = */ timerSeconds,
            /* isRecording = */ isRecording,
            /* isSending = */ isSending,
            /* completion = */ null,
        ),
    )
}

/**
 * Ends the current voice note at once on the UI side and hands the slow part to
 * ExecutorHolder.executor. With send true and both a clip and a file present, the file is first
 * queued as pending "audio/mp4" media. Otherwise nothing is queued and the finalizer gets a null
 * attachment id.
 */
fun finishRecording(
    chatViewModel: ChatViewModel,
    latestIdTracker: LatestIdTracker,
    pendingRecordId: androidx.compose.runtime.MutableState<Boolean>,
    currentClip: androidx.compose.runtime.MutableState<PlayerHandle?>,
    recordedClip: androidx.compose.runtime.MutableState<java.io.File?>,
    isRecording: androidx.compose.runtime.MutableState<Boolean>,
    send: Boolean,
) {
    // Dropping the claim comes first, before the states below are read and cleared, so a start
    // still setting up finds its id gone.
    resetPending(latestIdTracker, pendingRecordId)
    // Önce referansları yakala ve UI durumunu temizle.
    val activeClip = currentClip.value
    val targetFile = recordedClip.value
    var attachmentId: String? = null
    currentClip.value = null
    recordedClip.value = null
    isRecording.value = false
    // Both must be present. Example: send true with recordedClip already null leaves attachmentId
    // null, yet the finalizer still runs with the clip.
    if (send && activeClip != null && targetFile != null) {
        attachmentId = chatViewModel.queuePendingMedia(targetFile.absolutePath, "audio/mp4", "", false)
    }

    // The handler receives send, the queued id (possibly null), the view model and the file. It is
    // the callback VoiceNoteFinalizer is constructed with.
    val callback = CallResultHandler(send, attachmentId, chatViewModel, targetFile)
    // Finalizing is handed to the shared executor rather than run inline, so this function returns
    // as soon as the UI states are cleared.
    ExecutorHolder.executor.execute(
        VoiceNoteFinalizer(activeClip, targetFile, callback),
    )
}

/** Ends a recording's claim: a start still under way finds its id gone and drops its recorder. */
fun resetPending(tracker: LatestIdTracker, flag: androidx.compose.runtime.MutableState<Boolean>) {
    // The counter bump and the clearing of currentId happen under the same lock as
    // startRecording's claim. pendingId is not changed here.
    synchronized(tracker) {
        tracker.counter.incrementAndGet()
        tracker.currentId = null
    }
    // The flag is written after the lock is released. It is a Compose state, not part of the
    // tracker.
    flag.value = false
}

/**
 * Draws the locked-chat gate through the composer it is handed. It shows a title "Sohbet kilitli",
 * a PIN field, an error line shown only when the error is not blank, and submit and cancel
 * buttons. A correct PIN adds the conversation id to viewModel.unlockedChats. Cancel calls
 * closeConversation.
 */
fun showLockedChat(viewModel: ChatViewModel, conversationId: String, composer: u2.q_2, idx: Int) {
    composer.c0(-1431321641)
    // Bit pairs record whether each argument was reported changed: 4 or 2 for viewModel, 32 or 16
    // for conversationId. Example: idx 0, viewModel reported changed and conversationId not gives
    // 4 | 16 = 20.
    val dirty = idx or (if (composer.h(viewModel)) 4 else 2) or (if (composer.f(conversationId)) 32 else 16)
    // (dirty and 0x13) equals 18 only when bits 2 and 16 are set and bit 1 is clear. idx 0 with
    // neither argument reported changed gives 2 | 16 = 18 and a false second argument. When
    // composer.S returns false, only composer.V() runs and nothing below is emitted.
    if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
        val empty = u2.l_2.a
        // The PIN holder is created from "" only while the slot holds the empty marker u2.l_2.a.
        // Later passes reuse the same object, so the typed PIN is kept across passes.
        var pinValue = composer.P()
        if (pinValue == empty) {
            pinValue = u2.x_2.n("")
            composer.l0(pinValue)
        }
        val pinState = pinValue as androidx.compose.runtime.MutableState<String>
        // The error text uses the same create-once slot pattern as the PIN. It stays blank until a
        // failed submit writes into it.
        var errorValue = composer.P()
        if (errorValue == empty) {
            errorValue = u2.x_2.n("")
            composer.l0(errorValue)
        }
        val errorState = errorValue as androidx.compose.runtime.MutableState<String>
        // The column's background comes from getBackgroundColor() at each pass, with 24f passed as
        // the padding value.
        val columnModifier = androidx.compose.foundation.layout.a_2.j(
            androidx.compose.foundation.a_2.b(
                androidx.compose.foundation.layout.d_2.c,
                getBackgroundColor().value.toLong(),
                n3.g0_2.a_3,
            ),
            24f,
        )
        val measurePolicy = d2.w_2.a(d2.j_2.d, g3.c_2.p, composer, 54)
        val keyHash = composer.T.hashCode()
        val localMap = composer.l()
        val materializedModifier = g3.a_2.c(columnModifier, composer)
        val nodeFactory = f4.j_2.b
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        u2.x_2.u(measurePolicy, f4.j_2.f, composer)
        u2.x_2.u(localMap, f4.j_2.e, composer)
        val keyHashSetter = f4.j_2.g
        if (composer.S || composer.P() != keyHash) {
            s.g0_2.n(keyHash, composer, keyHash, keyHashSetter)
        }
        u2.x_2.u(materializedModifier, f4.j_2.d, composer)
        // The title uses size 22 and the tile text colour. Its colour is read again on every pass,
        // so a theme change repaints it.
        r2.u4_2.b(
            "Sohbet kilitli", null, getTileTextColor().value.toLong(), r0.f_2.s(22), null, u4.k_2.f, null, 0L, null, 0L,
            0, false, 0, 0, null, composer, 199686, 0, 131026,
        )
        val pin = pinState.value
        // Only the top value (16f) is non-zero, placing the field below the title.
        val fieldModifier = androidx.compose.foundation.layout.a_2.n(
            androidx.compose.foundation.layout.d_2.a, 0f, 16f, 0f, 0f, 13,
        )
        val fieldColors: androidx.compose.material3.TextFieldColors? = null
        // The change handler is built once and bound to pinState. Because pinState is itself
        // reused, a single handler suffices.
        var onPinChange = composer.P()
        if (onPinChange == empty) {
            onPinChange = StateUpdater(1, pinState as androidx.compose.runtime.MutableState<Any?>)
            composer.l0(onPinChange)
        }
        r2.p2_2.a(
            pin, onPinChange as Function1<*, *>, fieldModifier, false, null, ChatComposables.pinLabel, null, null, null, null,
            null, true, 0, 0, null, fieldColors, composer, 1573296, 12582912, 4063160,
        )
        // The error line appears only for non-blank text. Nothing shown here clears errorState, so
        // a failed-PIN message stays until the composition holding the state is discarded.
        if (!errorState.value.isBlank()) {
            composer.b0(-2014944078)
            val error = errorState.value
            val errorColor = getErrorColor().value.toLong()
            r2.u4_2.b(
                error, androidx.compose.foundation.layout.a_2.n(androidx.compose.ui.Modifier, 0f, 8f, 0f, 0f, 13), errorColor, 0L,
                null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 48, 0, 131064,
            )
        } else {
            composer.b0(-2014868159)
        }
        composer.p(false)
        // (dirty and 0x70) == 32 holds when conversationId was reported changed. The submit lambda
        // captures conversationId, so rebuilding it here keeps a new chat id from being unlocked
        // with an old lambda.
        val submitInvalid = composer.h(viewModel) or ((dirty and 0x70) == 32)
        var onSubmit = composer.P()
        if (submitInvalid || onSubmit == empty) {
            // The right PIN opens this chat (it joins unlockedChats, which the chat root reads).
            val runner = { if (app.chat2.AccountStore.checkPin(viewModel.appContext, pinState.value)) viewModel.unlockedChats.add(conversationId) else errorState.value = "PIN hatalı ya da çok fazla deneme yapıldı" }
            composer.l0(runner)
            onSubmit = runner
        }
        r2.b3_2.h(onSubmit as Function0<*>, null, false, null, null, null, ChatComposables.submitContent, composer, 805306368, 510)
        // The cancel lambda captures only viewModel, so only a viewModel change rebuilds it.
        val dismissInvalid = composer.h(viewModel)
        var onDismiss = composer.P()
        if (dismissInvalid || onDismiss == empty) {
            // Cancelling leaves the locked chat.
            onDismiss = { viewModel.closeConversation() }
            composer.l0(onDismiss)
        }
        r2.b3_2.h(onDismiss as Function0<*>, null, false, null, null, null, ChatComposables.cancelContent, composer, 805306368, 510)
        composer.p(true)
    } else {
        composer.V()
    }
    val scopeUpdate = composer.t()
    if (scopeUpdate != null) {
        // The lambda stored in scopeUpdate.d calls showLockedChat again with the same viewModel
        // and conversationId, and idx with bit 1 set.
        scopeUpdate.d = { c: u2.q_2, _: Int -> showLockedChat(viewModel, conversationId, c, u2.x_2.w(idx or 1)) }
    }
}

/**
 * Fills modifier with a pattern drawn by BackgroundPatternDrawer. The pattern takes a base colour,
 * a gradient colour and a dot colour from the chat theme and the UI mode. The theme key picks a
 * fixed gradient colour. The UI mode ("classic" or not) picks the background, the accent and the
 * dot strength.
 */
fun themeBackground(modifier: androidx.compose.ui.Modifier, theme: String, composer: u2.q_2, idx: Int) {
    composer.c0(2021233976)
    // Only the theme argument adds to the dirty bits (32 or 16). The modifier is not compared, so
    // a different modifier alone does not change the second argument given to composer.S.
    val dirty = (if (composer.f(theme)) 32 else 16) or idx
    if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
        // Each listed theme maps to one colour. "dots" and "grid" share a colour. Example:
        // "forest" yields its own entry, while an unlisted key such as "sunset" yields null.
        val palette = when (theme) {
            "aurora" -> n3.q_2(n3.g0_2.d(4279384634L))
            "forest" -> n3.q_2(n3.g0_2.d(4279116310L))
            "ember" -> n3.q_2(n3.g0_2.d(4280947212L))
            "night" -> n3.q_2(n3.g0_2.d(4279043864L))
            "ocean" -> n3.q_2(n3.g0_2.d(4278658350L))
            "dots", "grid" -> n3.q_2(n3.g0_2.d(4279113249L))
            else -> null
        }
        // ThemeManager.theme is read directly at each pass. It is not part of the dirty bits, so
        // this mode is only re-read when the function body runs again.
        val isClassicUiMode = ThemeManager.theme == "classic"
        val primary = palette?.value?.toLong()
            ?: if (isClassicUiMode) CallColors.primary else ColorPalette.colorPrimary
        val background = if (isClassicUiMode) CallColors.background else ColorPalette.colorSurface
        val accent = if (isClassicUiMode) CallColors.accent else ColorPalette.colorSuccess
        // The dot colour is built from accent with a factor of 0.035 in classic mode and 0.055
        // otherwise.
        val patternColor = n3.q_2.b(
            if (isClassicUiMode) 0.035f else 0.055f,
            accent,
        )
        // A new drawer is made when any of the three colours differs from the last pass, or when
        // the slot still holds the empty marker. Otherwise the stored drawer object is reused.
        val drawerCacheKey = composer.e(primary) or
            composer.e(background) or
            composer.e(patternColor)
        var pattern = composer.P()
        if (drawerCacheKey || pattern == u2.l_2.a) {
            val drawer = BackgroundPatternDrawer(
                backgroundColor = n3.q_2(background),
                gradientColor = n3.q_2(primary),
                dotColor = n3.q_2(patternColor),
            )
            composer.l0(drawer)
            pattern = drawer
        }
        a.a_2.C(modifier, pattern as Function1<*, *>, composer, 6)
    } else {
        composer.V()
    }
    val scopeUpdate = composer.t()
    if (scopeUpdate != null) {
        // Same re-invocation scheme as showLockedChat: same modifier and theme, and idx with bit 1
        // set.
        scopeUpdate.d = { c: u2.q_2, _: Int -> themeBackground(modifier, theme, c, u2.x_2.w(idx or 1)) }
    }
}

/**
 * A plain cast. A null value or one of another type throws, for example NullPointerException for
 * null and ClassCastException for an Int.
 */
fun stringValue(state: MutableState<*>): String = state.value as String

/**
 * With show false nothing is launched and the state keeps its old value. The load runs in
 * viewModelScope, so its write is dropped if the view model is cleared first.
 */
fun addConditional(state: MutableState<*>, conversationData: Conversation, chatViewModel: ChatViewModel, show: Boolean) {
    if (show) {
        // The group's pending join requests replace the state's list.
        chatViewModel.viewModelScope.launch { (state as MutableState<Any?>).value = chatViewModel.loadJoinRequests(conversationData) }
    }
}

/**
 * A 48 dp round icon button. The Box carries the click, the ripple and the content description,
 * and the inner icon gets a null description so only one label is exposed. The default tint is
 * evaluated at each call from the current theme: the classic accent or the default success colour.
 */
@Composable
@JvmName("ThemeIcon")
fun ThemeIcon(
    iconRes: Int,
    contentDesc: String,
    onClick: () -> Unit,
    tint: Color = Color((if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.colorSuccess).toULong()),
) {
    Box(
        modifier = Modifier.size(48.dp).clip(CircleShape)
            .semantics(mergeDescendants = false) { contentDescription = contentDesc }
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false, radius = 22.dp),
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        IconLabel(iconRes, size = 22.dp, contentDescription = null, tint = tint)
    }
}

@Composable
fun attachmentSheet(
    modifier: Modifier,
    onSingleUse: (() -> Unit),
    onGallery: (() -> Unit),
    onCamera: (() -> Unit),
    onVideo: (() -> Unit),
    onVideoMessage: (() -> Unit),
    onDocument: (() -> Unit),
    onLocation: (() -> Unit),
    onPoll: (() -> Unit),
    onEvent: (() -> Unit),
    onSticker: (() -> Unit),
    onContact: (() -> Unit),
    onCall: (() -> Unit)
) {
    // Each option pairs a drawable, a Turkish label, a tile colour and the callback for that
    // entry. The list built at 438 sets the order shown.
    val gallery = AttachmentOption(R.drawable.ic_vec_gallery, "Galeri", Color(4290925282L), onGallery)
    // This colour is shared by the single-use photo entry and the "Etkinlik" (event) entry.
    val value = Color(4294937149L)
    val singleUse = AttachmentOption(R.drawable.ic_vec_lock, "Tek kullanımlık fotoğraf", value, onSingleUse)
    val camera = AttachmentOption(R.drawable.ic_vec_camera, "Kamera", Color(4294913652L), onCamera)
    val video = AttachmentOption(R.drawable.ic_vec_video, "Video", Color(4294007917L), onVideo)
    val videoMessage = AttachmentOption(R.drawable.ic_vec_video, "Video mesajı", Color(4286208760L), onVideoMessage)
    val document = AttachmentOption(R.drawable.ic_vec_file, "Belge", Color(4286539519L), onDocument)
    val location = AttachmentOption(R.drawable.ic_vec_location, "Konum", Color(4280264789L), onLocation)
    // Used only by the "Anket" (poll) entry.
    val value2 = Color(4294949944L)
    // The contact entry takes its colour from the active theme
    val contactColor = if (ThemeManager.theme == "classic") ClassicColors.primary else DefaultColors.primary
    // Order shown in the sheet: gallery, single-use photo, camera, video, video message, document,
    // location, contact, poll, event, stickers, call link. Twelve entries, each rendered once by
    // AttachmentOptionItem.
    val items = listOf(gallery, singleUse, camera, video, videoMessage, document, location, AttachmentOption(R.drawable.ic_vec_people, "Kişi", contactColor, onContact), AttachmentOption(R.drawable.ic_vec_poll, "Anket", value2, onPoll), AttachmentOption(R.drawable.ic_vec_event, "Etkinlik", value, onEvent), AttachmentOption(R.drawable.ic_vec_sticker, "Pelko çıkartmaları", Color(4293676170L), onSticker), AttachmentOption(R.drawable.ic_vec_call, "Arama bağlantısı", Color(4278230498L), onCall))
    // The background follows the theme at each call, with 12 dp horizontal and 10 dp vertical
    // padding inside the caller's modifier.
    AttachmentSheetItems(
        modifier = modifier.fillMaxWidth().background(if (ThemeManager.theme == "classic") ClassicColors.background else DefaultColors.background).padding(12.dp, 10.dp),
        null
    ) {
        items.forEach { AttachmentOptionItem(it) }
    }
}

/**
 * Shows the secret-chat banner and the security-code dialog. It keeps a per-conversation record of
 * the peer key fingerprint in SharedPreferences and compares it on first composition for each
 * conversation and peer key. The result is one of NONE, CHANGED or VERIFIED, which picks the
 * banner colour and text.
 */
@Composable
fun renderSafetyBanner(chatViewModel: ChatViewModel, conversation: Conversation) {
    val context = LocalContext.current
    // Our public key is read once and kept for the life of this composition, with no remember key.
    val ourPub = remember { EnvelopeCrypto.getPublicKey(context) }
    // A conversation without a peer or without an identity key yields a blank key, which at 454
    // gives NONE and at 514 hides the verify button.
    val peerKey = conversation.peer?.identityPubkey ?: ""
    // The check reruns only when the conversation id or the peer key changes. A key change for the
    // same chat therefore re-evaluates against the stored fingerprint.
    val safetyState = remember(conversation.id, peerKey) {
        // The read, compare and first-time save all happen under the AccountStore monitor, so two
        // banners cannot both find no record and both save.
        val state = synchronized(AccountStore) {
            if (ourPub.isBlank() || peerKey.isBlank()) {
                SafetyState.NONE
            } else {
                // Spaces are stripped before the compare, so the stored "fp" is the compact form.
                // The dialog at 535 shows the spaced form.
                val fp = RatchetManager.fingerprint(ourPub, peerKey).replace(" ", "")
                val sp = context.getSharedPreferences("whyo.safety", Context.MODE_PRIVATE)
                val raw = sp.getString("whyo.safety.${conversation.id}", null)
                // Malformed JSON is treated like a missing record. It takes the first-sighting
                // branch, and the record is rewritten as unverified.
                val obj = raw?.let { runCatching { JSONObject(it) }.getOrNull() }
                if (obj == null) {
                    // First sighting of this peer key: remember its fingerprint as unverified
                    AccountStore.saveSafetyState(context, conversation.id, fp, verified = false)
                    SafetyState.NONE
                } else if (obj.optString("fp") != fp) {
                    SafetyState.CHANGED
                } else if (obj.optBoolean("verified")) {
                    SafetyState.VERIFIED
                } else {
                    SafetyState.NONE
                }
            }
        }
        // Wrapped in a MutableState so the confirm action at 525, which receives this holder, has
        // a state it can write to.
        mutableStateOf(state)
    }
    // Despite its name, true means the verify dialog is open. The "Doğrula" button sets it, and
    // both dialog dismissals clear it.
    val dismissed = remember { mutableStateOf(false) }

    val changed = safetyState.value == SafetyState.CHANGED
    val verified = safetyState.value == SafetyState.VERIFIED

    // A changed key gets a fixed red tint. Otherwise the theme accent is used, with the background
    // at 13% alpha of the tint.
    val bannerTint = if (changed) {
        Color(0xFFF15C6D)
    } else if (currentThemeName() == "classic") {
        ClassicColors.accent
    } else {
        DefaultColors.accent
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 28.dp, vertical = 8.dp)
            .background(bannerTint.copy(alpha = 0.13f), RoundedCornerShape(10.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // CHANGED warns not to send sensitive data until the contact is verified another way.
        // VERIFIED and the default both say the server cannot open the body. The default adds that
        // new messages use Double Ratchet.
        val bannerMessage = when {
            changed -> "Bu kişinin güvenlik kodu değişti. Kişiyi başka bir yoldan doğrulayana kadar hassas bilgi göndermeyin."
            verified -> "Gizli sohbet. Güvenlik kodu doğrulandı. Sunucu gövdeyi açamaz."
            else -> "Gizli sohbet. Sunucu gövdeyi açamaz. Yeni mesajlar Double Ratchet kullanır."
        }
        Text(
            bannerMessage,
            color = if (changed) {
                Color(0xFFF15C6D)
            } else if (currentThemeName() == "classic") {
                ClassicColors.secondaryText
            } else {
                DefaultColors.secondaryText
            },
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
        // The verify button appears only when a peer key exists, so no dialog can be opened with a
        // blank key.
        if (!peerKey.isBlank()) {
            TextButton(onClick = { dismissed.value = true }) {
                Text("Doğrula")
            }
        }
    }

    if (dismissed.value) {
        AlertDialog(
            onDismissRequest = { dismissed.value = false },
            confirmButton = {
                TextButton(onClick = app.chat.DeferredAction(context, ourPub, peerKey, safetyState, dismissed, conversation) as () -> Unit) {
                    Text("Doğrulandı")
                }
            },
            dismissButton = {
                TextButton(onClick = { dismissed.value = false }) {
                    Text("Kapat")
                }
            },
            title = { Text("Güvenlik kodu") },
            text = { Text(RatchetManager.fingerprint(ourPub, peerKey)) },
        )
    }
}

/**
 * A bottom sheet listing the conversation's media or its links, loaded a page at a time. Switching
 * tab, conversation or secure status restarts the first load. "Daha fazla" appends older pages
 * through loadMessagesBefore.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun renderMediaSection(chatViewModel: ChatViewModel, conversation: Conversation, onDismiss: () -> Unit) {
    val conversationId = conversation.id
    // All four states are keyed on conversationId, so opening another chat starts again on the
    // media tab with an empty list.
    val mode = remember(conversationId) { mutableStateOf("media") }
    val items = remember(conversationId) { mutableStateOf(emptyList<Message>()) }
    val loading = remember(conversationId) { mutableStateOf(false) }
    val hasMore = remember(conversationId) { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current

    val currentMode = mode.value
    val isSecure = conversation.isSecure

    // Restarts whenever the tab, the chat or its secure flag changes. The load is run by calling
    // MediaLoadCoroutine's invokeSuspend directly inside the effect, so it is cancelled with the
    // effect.
    LaunchedEffect(currentMode, conversationId, isSecure) {
        app.actions.MediaLoadCoroutine(conversation, chatViewModel, mode as MutableState<Any?>, items as MutableState<Any?>,
            hasMore as MutableState<Any?>, loading as MutableState<Any?>, null).invokeSuspend(Unit)
    }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column {
            Row {
                TextButton(onClick = { mode.value = "media" }) { Text("Medya") }
                TextButton(onClick = { mode.value = "links" }) { Text("Bağlantılar") }
            }
            // Each row decides its view from the current tab. In "links" mode the url below is
            // null, so every row falls through to the text branch.
            items.value.forEach { message ->
                val body = message.body ?: ""
                // The media tab shows each photo and video itself, as the chat's bubble does.
                val url = chatViewModel.mediaUrlOf(message).takeIf { mode.value == "media" }
                if (url != null && message.kind == "image") ServerMediaMessage(chatViewModel, url, Modifier.fillMaxWidth())
                else if (url != null && message.kind == "video") VideoNoteMessage(chatViewModel, url, Modifier.fillMaxWidth())
                else Text(
                    body,
                    modifier = Modifier.clickable(enabled = mode.value == "links") { urlPattern.find(body)?.value?.let { uriHandler.openUri(it) } },
                )
            }
            // The button is hidden while a load is in flight, so one tap cannot start two
            // overlapping pages.
            if (hasMore.value && !loading.value) {
                TextButton(onClick = {
                    loadMessagesBefore(chatViewModel, items, loading, conversation, mode, hasMore, false)
                }) {
                    Text("Daha fazla")
                }
            }
        }
    }
}

/**
 * The shared media sheet's title row (CallActionFunction variant 0, beside renderMediaSection): its name and a close
 * button that calls [onClose].
 */
@Composable
fun renderMediaHeader(chatViewModel: ChatViewModel, conversation: Conversation, onClose: () -> Unit) {
    // weight(1f) lets the title take the free width, keeping the close button at the row's end.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("Medya ve bağlantılar", modifier = Modifier.weight(1f), fontWeight = FontWeight.Medium)
        TextButton(onClick = onClose) { Text("Kapat") }
    }
}

/**
 * Asks the view model for one page of messages in the current tab and merges it into items. With
 * fromStart the page replaces the list and no cursor is sent. Otherwise the page is appended after
 * the last item's seq. loading is set before the request and cleared only in the page callback.
 */
fun loadMessagesBefore(
    chatViewModel: ChatViewModel,
    items: MutableState<List<Message>>,
    loading: MutableState<Boolean>,
    conversation: Conversation,
    mode: MutableState<String>,
    hasMore: MutableState<Boolean>,
    fromStart: Boolean,
) {
    // Example: items with seqs 50, 49, 48 gives cursor 48. An empty list with fromStart false
    // gives a null cursor, the same as a start load.
    val cursor = if (!fromStart) items.value.lastOrNull()?.seq else null
    loading.value = true
    chatViewModel.loadMore(
        { Triple(conversation.id, cursor, mode.value) },
        { page: List<Message> ->
            items.value = if (fromStart) page else items.value + page
            // Paging stops only after an empty page: a short final page still sets hasMore, and
            // one more tap fetches the empty page that turns it off.
            hasMore.value = page.isNotEmpty()
            loading.value = false
        },
    )
}

/**
 * Shares the current or live location unless a share is already running or the peer's video is
 * shown. In a secure chat a mode above zero only posts a status message: live location is off
 * there, and mode 0 still sends the current location. liveFlag stays true for the whole coroutine,
 * and busy is cleared only when shareLocation returns normally.
 */
fun sendLocation(chatViewModel: ChatViewModel, conversation: Conversation, scope: CoroutineScope, liveFlag: MutableState<Boolean>, context: Context, busy: MutableState<Boolean>, mode: Int) {
    if (liveFlag.value || chatViewModel.peerVideoShown.value) return
    // The status text says live location is off in a secret chat and that the current location can
    // be sent encrypted. Nothing is launched and liveFlag is untouched.
    if (mode > 0 && conversation.isSecure) {
        chatViewModel.reportStatus("Gizli sohbette canlı konum kapalı; mevcut konumun şifreli gönderilebilir")
    } else {
        // Set before launch so the guard at 620 rejects a second tap while the share runs.
        liveFlag.value = true
        // The session and the chat id are read before launch, so the coroutine uses the values
        // current at the tap.
        val session = chatViewModel.getActiveCall()
        val conversationId = conversation.id
        scope.launch {
            try {
                chatViewModel.shareLocation(context, session, conversationId, mode)
                busy.value = false
            } finally {
                // Runs on normal return, exception or cancellation, so the share can always be
                // started again. busy is not reset on failure.
                liveFlag.value = false
            }
        }
    }
}

fun setBoolState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@Composable
fun renderImagePreview(text: String) {
    val context = LocalContext.current
    // Keyed on text, so a new path clears the old bitmap before the new load finishes.
    val image = remember(text) { mutableStateOf<ImageBitmap?>(null) }

    // ImageLoader.load receives the holder and is given the job of filling it. The effect restarts
    // when the path changes.
    LaunchedEffect(text) {
        ImageLoader.load(text, context, image)
    }

    val loaded = image.value
    // Nothing is drawn until a bitmap arrives. A loaded image is fitted into a 140 dp square.
    if (loaded != null) {
        Image(
            loaded,
            contentDescription = null,
            modifier = Modifier.size(140.dp),
            contentScale = ContentScale.Fit,
        )
    }
}

fun readUiState(state: State<MessageTimeline>): MessageTimeline {
    return state.value
}

/**
 * Shows a view-once message. Once opened or without a body it shows only "Açıldı" (opened) in
 * italics. Otherwise a tap label asks the view model to open the item and shows the result in a
 * full-width dialog. Closing the dialog marks the message expired and discards it.
 */
@Composable
fun renderImageMessage(chatViewModel: ChatViewModel, message: Message) {
    val messageId = message.id
    val image = remember(messageId) { mutableStateOf<String?>(null) }
    val status = remember(messageId) { mutableStateOf("image") }
    // The starting value is true for a message already viewed or with a null or blank body. All
    // three holders are keyed on the message id, so a reused slot does not carry another message's
    // state.
    val expired = remember(messageId) { mutableStateOf(message.viewed || message.body.isNullOrBlank()) }

    // The early return means nothing below, including the effect at 707, runs for an expired
    // message.
    if (expired.value) {
        Text(
            "Açıldı",
            color = if (currentThemeName() == "classic") ClassicColors.secondaryText else DefaultColors.secondaryText,
            fontSize = 13.sp,
            fontStyle = FontStyle.Italic,
        )
        return
    }
    // Clicking is disabled while the media is being fetched and no path has been received.
    val preparing = chatViewModel.viewOnceOpen.value && image.value == null
    Column {
        val label = if (preparing) "Hazırlanıyor…" else "Bir kez görüntüle"
        Text(
            label,
            modifier = Modifier
                .clickable(enabled = !preparing) {
                    // The callback gives a path and a type. A null path marks the message expired,
                    // as if already opened. Otherwise the type picks image or text display in the
                    // dialog.
                    chatViewModel.openViewOnce(message) { path, type ->
                        if (path == null) {
                            expired.value = true
                        } else {
                            status.value = type
                            image.value = path
                        }
                    }
                }
                .padding(vertical = 6.dp),
            color = if (currentThemeName() == "classic") ClassicColors.action else DefaultColors.action,
            fontWeight = FontWeight.Medium,
        )
    }

    // Read on each pass. The effect below is keyed on it, so it reruns each time the value flips.
    val playing = chatViewModel.viewOnceOpen.value
    // When the fetch ends and an image is open, the message is marked viewed.
    LaunchedEffect(playing) {
        // The effect also runs on first composition, when image is null, so it does nothing until
        // a path has been received.
        if (!playing && image.value != null) {
            chatViewModel.markViewed(message)
        }
    }

    val path = image.value
    if (path != null) {
        // Full width because the platform default width is turned off. Dismissing by back or
        // outside tap does the same three steps as the close button.
        Dialog(
            onDismissRequest = {
                image.value = null
                expired.value = true
                chatViewModel.discardViewOnce(message)
            },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            Column {
                // Any type other than "image" shows the path as plain text instead of a picture.
                if (status.value == "image") {
                    renderImagePreview(path)
                } else {
                    Text(path)
                }
                TextButton(onClick = {
                    image.value = null
                    expired.value = true
                    chatViewModel.discardViewOnce(message)
                }) {
                    Text("Kapat")
                }
            }
        }
    }
}

fun readBoolState(state: State<Boolean>): Boolean {
    return state.value
}

val urlRegex = ud.h_2("https?://[^\\s<>\"')\\]]+")


/**
 * Content of the chat screen's BoxWithConstraints: wallpaper, header or message action menu, banners,
 * message list, suggestion and preview bars, bottom panels and the input bar.
 */
fun ChatScreenContent(
    skipInsetsPadding: Boolean,
    chat: Chat,
    viewModel: ChatViewModel,
    wallpaperVersion: androidx.compose.runtime.MutableIntState,
    context: Context,
    myUserId: String,
    chatTitle: String,
    recorder: VoiceRecorder,
    onAction: Function1<Any?, Any?>,
    showTopics: Boolean,
    listItems: ArrayList<*>,
    scope: CoroutineScope,
    listState: androidx.compose.foundation.lazy.LazyListState,
    scrollOffset: Int,
    inputState: androidx.compose.runtime.MutableState<Any?>,
    captureLauncher: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
    onPickGallery: Function0<Unit>,
    onPickFile: Function0<Unit>,
    onOpenCamera: Function0<Unit>,
    onShareLocation: Function0<Unit>,
    onShareContact: Function0<Unit>,
    showPollDialog: androidx.compose.runtime.MutableState<Any?>,
    inputEnabled: Boolean,
    hapticFeedback: androidx.compose.ui.hapticfeedback.HapticFeedback,
    editingMessage: androidx.compose.runtime.MutableState<Any?>,
    focusManager: androidx.compose.ui.focus.FocusManager,
    keyboardController: androidx.compose.ui.platform.SoftwareKeyboardController,
    lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    permissionLauncher: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
    selectedMessage: androidx.compose.runtime.MutableState<Any?>,
    reminderMessage: androidx.compose.runtime.MutableState<Any?>,
    messagesState: androidx.compose.runtime.State<Any?>,
    forwardMessage: androidx.compose.runtime.MutableState<Any?>,
    isRecording: androidx.compose.runtime.MutableState<Any?>,
    isRecordingLocked: androidx.compose.runtime.MutableState<Any?>,
    recorderState: androidx.compose.runtime.MutableState<Any?>,
    recordingPath: androidx.compose.runtime.MutableState<Any?>,
    showChatMenu: androidx.compose.runtime.MutableState<Any?>,
    selectedTopicId: String?,
    pendingRequest: androidx.compose.runtime.MutableState<Any?>,
    showStarred: androidx.compose.runtime.MutableState<Any?>,
    showSearch: androidx.compose.runtime.MutableState<Any?>,
    searchQuery: androidx.compose.runtime.MutableState<Any?>,
    userNames: Map<*, *>,
    lastIndex: Int,
    atBottomState: androidx.compose.runtime.State<Any?>,
    showEmojiPanel: androidx.compose.runtime.MutableState<Any?>,
    showStickerPanel: androidx.compose.runtime.MutableState<Any?>,
    pendingCapture: androidx.compose.runtime.MutableState<Any?>,
    stickerQuery: androidx.compose.runtime.MutableState<Any?>,
    showAttachPanel: androidx.compose.runtime.MutableState<Any?>,
    showContactPicker: androidx.compose.runtime.MutableState<Any?>,
    showLocationPicker: androidx.compose.runtime.MutableState<Any?>,
    showRequestDialog: androidx.compose.runtime.MutableState<Any?>,
    recordingDuration: androidx.compose.runtime.MutableLongState,
    inputMode: androidx.compose.runtime.MutableIntState,
    showChatInfo: androidx.compose.runtime.MutableState<Any?>,
    showGroupSettings: androidx.compose.runtime.MutableState<Any?>,
    wallpaperLauncher: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
    exportLauncher: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
    muteDialogState: androidx.compose.runtime.MutableState<Any?>,
    boxScope: androidx.compose.foundation.layout.BoxWithConstraintsScope,
    composer: u2.q_2,
    changed: Int
) {
    val verticalAlignment = g3.c_2.k
    val centeredAlignment = g3.c_2.l
    // Chat fields used in several branches are read once into locals at the start of each pass. A
    // branch never sees a mixed old and new value.
    val chatType = chat.type
    val noForwards = chat.protectContent
    val voiceChatActive = chat.voiceLive
    val myRole = chat.myRole
    val isChannel = chat.channel
    val horizontalAlignment = g3.c_2.n
    // If bits 1 and 2 of changed are both clear, bit 4 or 2 is added from whether boxScope was
    // reported changed. Example: changed 0 with a new boxScope gives 4. (4 and 0x13) is 0, not 18,
    // so the body runs. Only boxScope is tracked this way.
    var flags = changed
    if ((flags and 6) == 0) {
        flags = flags or if (composer.f(boxScope)) 4 else 2
    }
    if (composer.S(flags and 1, (flags and 0x13) != 18)) {
        // Panel height from width: below 500 dp the factor is 0.42, else 0.35. Example: 400 dp
        // gives 168 dp and 600 dp gives 210 dp. Each value is then passed to q0.p_2.m with 148 dp
        // and 280 dp. The emoji, sticker and attach panels all use the result.
        val maxWidth = boxScope.maxWidth.value
        val widthFactor = if (boxScope.maxWidth.value.compareTo(500f) < 0) 0.42f else 0.35f
        val panelHeight = (q0.p_2.m(androidx.compose.ui.unit.Dp(maxWidth * widthFactor), androidx.compose.ui.unit.Dp(148f), androidx.compose.ui.unit.Dp(280f)) as androidx.compose.ui.unit.Dp).value
        val modifier = androidx.compose.ui.Modifier
        // skipInsetsPadding true leaves the plain modifier. Otherwise d2.c_2.e is applied to it,
        // and the main column below gets the result.
        val contentModifier: androidx.compose.ui.Modifier = if (skipInsetsPadding) modifier else d2.c_2.e(modifier)
        // Drawn first, so the wallpaper and the column that follow in this box are placed over it.
        themeBackground(androidx.compose.foundation.layout.d_2.c(modifier), chat.theme, composer, 6)
        val wallpaperChatId = chat.id
        // The wallpaper is reloaded when the chat id or wallpaperVersion changes. Bumping the
        // version makes a newly picked image show without leaving the chat.
        val wallpaperKey = readWallpaperVersion(wallpaperVersion)
        val wallpaperChanged = composer.f(wallpaperChatId) or composer.d(wallpaperKey)
        var wallpaperSlot = composer.P()
        val empty = u2.l_2.a
        if (wallpaperChanged || wallpaperSlot === empty) {
            wallpaperSlot = u2.x_2.n(loadWallpaper(context, myUserId, chat.id))
            composer.l0(wallpaperSlot)
        }
        val wallpaper = readWallpaper(wallpaperSlot as androidx.compose.runtime.MutableState<Any?>)
        // No wallpaper means only the theme background shows. With one, the image fills the box
        // and a dark layer at 0.35 is drawn over it for legibility.
        if (wallpaper == null) {
            composer.b0(1030482551)
            composer.s()
        } else {
            composer.b0(1030482552)
            d9.a_2.b(wallpaper, null, androidx.compose.foundation.layout.d_2.c(modifier), d4.i_2.a, composer, 25008, 232)
            val scrimModifier = androidx.compose.foundation.layout.d_2.c(modifier)
            d2.q_2.a(androidx.compose.foundation.a_2.c(scrimModifier, n3.q_2.b(0.35f, n3.g0_2.n())), composer, 6)
            composer.s()
        }
        val columnModifier = androidx.compose.foundation.layout.d_2.c(modifier).then(contentModifier)
        val columnPolicy = d2.w_2.a(d2.j_2.c, horizontalAlignment, composer, 0)
        val columnKeyHash = u2.x_2.i(composer)
        val columnLocals = composer.y()
        val columnMaterialized = g3.a_2.c(columnModifier, composer)
        val columnFactory = f4.j_2.a()
        composer.e0()
        if (composer.C()) {
            composer.k(columnFactory)
        } else {
            composer.o0()
        }
        u2.x_2.u(columnPolicy, f4.j_2.c(), composer)
        u2.x_2.u(columnLocals, f4.j_2.e(), composer)
        val setColumnKeyHash = f4.j_2.b()
        if (composer.C() || composer.P() != columnKeyHash) {
            s.g0_2.n(columnKeyHash, composer, columnKeyHash, setColumnKeyHash)
        }
        u2.x_2.u(columnMaterialized, f4.j_2.d(), composer)
        // A long-pressed message in selectedMessage replaces the top bar with the message action
        // sheet and reaction picker. With no selection the normal top bar shows.
        val menuMessage = selectedMessage.value as Message?
        var commandPrefix: String? = null
        if (menuMessage != null) {
            composer.b0(-1316259322)
            val message = (selectedMessage.value as Message?)!!
            var dismissSlot = composer.P()
            if (dismissSlot === empty) {
                // The dismiss action wraps only selectedMessage, so it is built once and reused.
                dismissSlot = StateAction(7, selectedMessage)
                composer.l0(dismissSlot)
            }
            val onDismissMenu = dismissSlot as () -> Unit
            // Actions offered for the long-pressed message.
            composer.b0(-1982117504)
            // Items are added in this order: reply, edit, star, remind, pin, forward, comments,
            // translate, copy, report, delete for me, delete for everyone. Each optional item
            // checks its own condition.
            val menuItems = a8.a_2.o<MenuAction>()
            val replyChanged = composer.h(viewModel) or composer.f(message)
            var replySlot = composer.P()
            if (replyChanged || replySlot === empty) {
                // Each MessageActionTask gets the view model, the message, the selection holder
                // and a kind number matched to its label: 2 reply, 3 star, 6 comments, 5
                // translate, 4 report, 0 delete for me, 1 delete for everyone.
                replySlot = MessageActionTask(viewModel, message, selectedMessage as androidx.compose.runtime.MutableState<Message?>, 2)
                composer.l0(replySlot)
            }
            menuItems.add(MenuAction("reply", "Yan\u0131tla", R.drawable.ic_vec_reply, 0L, replySlot as () -> Unit, 24))
            // Edit appears only when MessageUtils.isEditableMessage allows it for this message and user.
            if (MessageUtils.isEditableMessage(message, myUserId)) {
                composer.b0(541988929)
                val editChanged = composer.f(editingMessage) or composer.f(message) or composer.f(inputState)
                var editSlot = composer.P()
                if (editChanged || editSlot === empty) {
                    // The edit action gets the message, the editing holder, the input holder and
                    // the selection, so it can load the text into the input and close the menu.
                    editSlot = ComposerAction(message, editingMessage, inputState, selectedMessage, 15)
                    composer.l0(editSlot)
                }
                menuItems.add(MenuAction("edit", "D\u00fczenle", R.drawable.ic_vec_reply, 0L, editSlot as () -> Unit, 24))
                composer.s()
            } else {
                composer.b0(542325279)
                composer.s()
            }
            // Messages whose seq is 0L get no star, remind, forward, comments, report or
            // delete-for-everyone entries. Reply, pin, translate, copy and delete-for-me do not
            // check seq.
            if (message.seq != 0L) {
                composer.b0(542393634)
                // The label flips to "Yıldızı kaldır" when viewModel.deleteEvents has the message
                // id as a key. The starred dialog at 1349 uses the same map, so both agree.
                val starLabel = if (viewModel.deleteEvents.containsKey(message.id)) "Y\u0131ld\u0131z\u0131 kald\u0131r"
                else "Y\u0131ld\u0131zla"
                val starColor = n3.g0_2.d(4294949944L)
                val starChanged = composer.h(viewModel) or composer.f(message)
                var starSlot = composer.P()
                if (starChanged || starSlot === empty) {
                    starSlot = MessageActionTask(viewModel, message, selectedMessage as androidx.compose.runtime.MutableState<Message?>, 3)
                    composer.l0(starSlot)
                }
                menuItems.add(MenuAction("star", starLabel, R.drawable.ic_vec_star, starColor, starSlot as () -> Unit, 8))
                val remindColor = if (ThemeManager.theme == "classic") ClassicPalette.accent else DefaultPalette.accent
                val remindChanged = composer.f(message)
                var remindSlot = composer.P()
                if (remindChanged || remindSlot === empty) {
                    // The remind action sets reminderMessage from the message and clears the
                    // selection. It captures only the message and the two holders, so a message
                    // change alone rebuilds it.
                    remindSlot = MessageStateAction(message, reminderMessage, selectedMessage, 0)
                    composer.l0(remindSlot)
                }
                menuItems.add(MenuAction("remind", "Hat\u0131rlat", R.drawable.ic_vec_schedule, remindColor, remindSlot as () -> Unit, 8))
                composer.s()
            } else {
                composer.b0(542944287)
                composer.s()
            }
            // The pinned test reads pinnedIds at each pass. isPinned is part of the rebuild test,
            // so the toggle action never keeps a stale pin direction.
            val isPinned = readMessagesState(messagesState).pinnedIds.contains(message.id)
            val pinLabel = if (isPinned) "Sabitlemeyi kald\u0131r" else "Sabitle"
            val pinChanged = composer.h(viewModel) or composer.f(message) or composer.g(isPinned)
            var pinSlot = composer.P()
            if (pinChanged || pinSlot === empty) {
                pinSlot = PinToggleAction(viewModel, message, isPinned, selectedMessage)
                composer.l0(pinSlot)
            }
            menuItems.add(MenuAction("pin", pinLabel, R.drawable.ic_vec_reply, 0L, pinSlot as () -> Unit, 24))
            // Forwarding is blocked in secure chats for the media kinds listed here. noForwards
            // (chat.protectContent) blocks it for every kind.
            val forwardBlocked = chat.isSecure && zc.l_2.j0(arrayOf("image", "video", "video_note", "audio", "file", "view_once"))
                .contains(message.kind)
            if (message.seq != 0L && !forwardBlocked && !noForwards) {
                composer.b0(543512362)
                val forwardChanged = composer.f(message)
                var forwardSlot = composer.P()
                if (forwardChanged || forwardSlot === empty) {
                    forwardSlot = MessageStateAction(message, forwardMessage, selectedMessage, 1)
                    composer.l0(forwardSlot)
                }
                menuItems.add(MenuAction("forward", "\u0130let", R.drawable.ic_vec_reply, 0L, forwardSlot as () -> Unit, 24))
                composer.s()
            } else {
                composer.b0(543747807)
                composer.s()
            }
            // Comments are offered only in channels, for messages with non-zero seq, and when
            // ud.j_2.R0 is false for the channel's discussion id.
            if (isChannel && !ud.j_2.R0(chat.discussionId) && message.seq != 0L) {
                composer.b0(543850913)
                val commentsChanged = composer.h(viewModel) or composer.f(message)
                var commentsSlot = composer.P()
                if (commentsChanged || commentsSlot === empty) {
                    commentsSlot = MessageActionTask(viewModel, message, selectedMessage as androidx.compose.runtime.MutableState<Message?>, 6)
                    composer.l0(commentsSlot)
                }
                menuItems.add(MenuAction("comments", "Yorumlar", R.drawable.ic_vec_reply, 0L, commentsSlot as () -> Unit, 24))
                composer.s()
            } else {
                composer.b0(544095007)
                composer.s()
            }
            val translateText = message.body
            // Translate needs a text message with a body for which ud.j_2.R0 is false, in a
            // non-secure chat. Its label switches to "Çeviriyi gizle" when a translation is
            // already held for the id.
            if (translateText != null && !ud.j_2.R0(translateText) && message.kind == "text" && !chat.isSecure) {
                composer.b0(544188627)
                val translateLabel = if (viewModel.translations.containsKey(message.id)) "\u00c7eviriyi gizle" else "\u00c7evir"
                val translateChanged = composer.h(viewModel) or composer.f(message)
                var translateSlot = composer.P()
                if (translateChanged || translateSlot === empty) {
                    translateSlot = MessageActionTask(viewModel, message, selectedMessage as androidx.compose.runtime.MutableState<Message?>, 5)
                    composer.l0(translateSlot)
                }
                menuItems.add(MenuAction("translate", translateLabel, R.drawable.ic_vec_reply, 0L, translateSlot as () -> Unit, 24))
                composer.s()
            } else {
                composer.b0(544476927)
                composer.s()
            }
            val copyText = message.body
            // Copy has the same body and kind test as translate, but it is gated on protectContent
            // rather than on the secure flag.
            if (copyText != null && !ud.j_2.R0(copyText) && message.kind == "text" && !noForwards) {
                composer.b0(544579940)
                val copyChanged = composer.h(context) or composer.f(message)
                var copySlot = composer.P()
                if (copyChanged || copySlot === empty) {
                    copySlot = DispatchAction(context, message, selectedMessage)
                    composer.l0(copySlot)
                }
                menuItems.add(MenuAction("copy", "Kopyala", R.drawable.ic_vec_copy, 0L, copySlot as () -> Unit, 24))
                composer.s()
            } else {
                composer.b0(544821151)
                composer.s()
            }
            // Another member's stored message can be reported (MessageActionTask kind 4).
            if (message.senderId != myUserId && message.seq != 0L) {
                // Unlike the other entries, this action is built fresh on every pass instead of
                // being kept in a slot.
                menuItems.add(MenuAction("report", "\u015eik\u00e2yet et", R.drawable.ic_vec_info, 0L,
                    MessageActionTask(viewModel, message, selectedMessage as androidx.compose.runtime.MutableState<Message?>, 4), 16))
            }
            // Delete for me is added for every selected message, whoever sent it and whatever its
            // seq.
            val deleteMineChanged = composer.h(viewModel) or composer.f(message)
            var deleteMineSlot = composer.P()
            if (deleteMineChanged || deleteMineSlot === empty) {
                deleteMineSlot = MessageActionTask(viewModel, message, selectedMessage as androidx.compose.runtime.MutableState<Message?>, 0)
                composer.l0(deleteMineSlot)
            }
            menuItems.add(MenuAction("del-me", "Benden sil", R.drawable.ic_vec_trash, 0L, deleteMineSlot as () -> Unit, 16))
            // Delete for everyone needs our own message with a non-zero seq.
            if (message.senderId == myUserId && message.seq != 0L) {
                composer.b0(545129260)
                val deleteAllChanged = composer.h(viewModel) or composer.f(message)
                var deleteAllSlot = composer.P()
                if (deleteAllChanged || deleteAllSlot === empty) {
                    deleteAllSlot = MessageActionTask(viewModel, message, selectedMessage as androidx.compose.runtime.MutableState<Message?>, 1)
                    composer.l0(deleteAllSlot)
                }
                menuItems.add(MenuAction("del-all", "Herkesten sil", R.drawable.ic_vec_sweep, 0L, deleteAllSlot as () -> Unit, 16))
                composer.s()
            } else {
                composer.b0(545393535)
                composer.s()
            }
            val menuActions = a8.a_2.j(menuItems)
            composer.s()
            MessageMenus.ActionSheet(onDismissMenu, menuActions, composer, 54)
            // The reaction map is keyed by message id, then by user id. With no entry for the
            // message, or none from us, myReaction is null.
            val reactions = readMessagesState(messagesState).reactions()
            val messageId = message.id
            val messageReactions = reactions[messageId] as Map<*, *>?
            val myReaction = if (messageReactions != null) messageReactions[myUserId] as String? else null
            val reactChanged = composer.f(message) or composer.f(myUserId) or composer.h(viewModel)
            var reactSlot = composer.P()
            if (reactChanged || reactSlot === empty) {
                // A picked emoji is passed to toggleReaction and then the selection is cleared,
                // which closes this menu on the next pass.
                val onReact = { emoji: Any? -> viewModel.toggleReaction(message, emoji as String); selectedMessage.value = null }
                composer.l0(onReact)
                reactSlot = onReact
            }
            ChatWidgets.ReactionPicker(myReaction, reactSlot as (Any?) -> Unit, composer, 0)
            composer.s()
        } else {
            composer.b0(-1312127053)
            val backChanged = composer.h(viewModel)
            var backSlot = composer.P()
            if (backChanged || backSlot === empty) {
                backSlot = ViewModelAction(viewModel, 17)
                composer.l0(backSlot)
            }
            val onBack = backSlot as () -> Unit
            // The top-bar handler captures the recording holders as well as the view model, so
            // header actions get the same recording state the input bar uses.
            val headerChanged = composer.h(viewModel) or composer.h(recorder) or composer.f(onAction)
            var headerSlot = composer.P()
            if (headerChanged || headerSlot === empty) {
                val handler = TopBarActionHandler(viewModel, onAction, isRecording, recorder, isRecordingLocked, recorderState, recordingPath)
                composer.l0(handler)
                headerSlot = handler
            }
            val onHeaderAction = headerSlot as (Any?) -> Unit
            var menuSlot = composer.P()
            if (menuSlot === empty) {
                // Opening the chat menu only writes showChatMenu. The sheet itself is drawn at the
                // end of this function.
                menuSlot = StateAction(13, showChatMenu)
                composer.l0(menuSlot)
            }
            val onMenu = menuSlot as () -> Unit
            u2.q_2.call(composer, 196608) { ChatTopBar(viewModel, chat, chatTitle, onBack, onHeaderAction, onMenu) }
            composer.s()
        }
        // Channels show a voice-chat row when a voice chat is live or when we are an admin.
        // Example: a member in a channel with no live chat sees no row.
        if (isChannel && (voiceChatActive || myRole == "admin")) {
            composer.b0(-1311618064)
            val voiceRowModifier = androidx.compose.foundation.layout.a_2.l(androidx.compose.foundation.layout.d_2.d(modifier), 12f, 0.0f, 2)
            val voiceRowPolicy = d2.v0.a(d2.j_2.a, centeredAlignment, composer, 48)
            val voiceRowKeyHash = u2.x_2.i(composer)
            val voiceRowLocals = composer.y()
            val voiceRowMaterialized = g3.a_2.c(voiceRowModifier, composer)
            val voiceRowFactory = f4.j_2.a()
            composer.e0()
            if (composer.C()) {
                composer.k(voiceRowFactory)
            } else {
                composer.o0()
            }
            u2.x_2.u(voiceRowPolicy, f4.j_2.c(), composer)
            u2.x_2.u(voiceRowLocals, f4.j_2.e(), composer)
            val setVoiceRowKeyHash = f4.j_2.b()
            if (composer.C() || composer.P() != voiceRowKeyHash) {
                s.g0_2.n(voiceRowKeyHash, composer, voiceRowKeyHash, setVoiceRowKeyHash)
            }
            u2.x_2.u(voiceRowMaterialized, f4.j_2.d(), composer)
            // The label gets " açık" (on) appended only while the voice chat is live.
            val voiceLabel = "\ud83c\udf99 Canl\u0131 sesli sohbet" + (if (voiceChatActive) " a\u00e7\u0131k" else "")
            val voiceColor = if (ThemeManager.theme == "classic") ClassicPalette.textSecondary else DefaultPalette.textSecondary
            val voiceSize = r0.f_2.s(13)
            if (!(1.0f > 0.0)) {
                e2.a_2.a("invalid weight; must be greater than zero")
            }
            r2.u4_2.b(voiceLabel, androidx.compose.foundation.layout.b_2.weight(1.0f), voiceColor, voiceSize, null, null, null, 0L, null, 0L, 0, false, 0,
                0, null, composer, 3072, 0, 131056)
            if (voiceChatActive) {
                composer.b0(888826641)
                // If the live voice chat we are in belongs to this chat, a leave button shows.
                // Otherwise a join button shows, built with the chat.
                if (viewModel.activeVoiceChatId() == chat.id) {
                    composer.b0(2106883413)
                    val leaveChanged = composer.h(viewModel)
                    var leaveSlot = composer.P()
                    if (leaveChanged || leaveSlot === empty) {
                        leaveSlot = ViewModelAction(viewModel, 20)
                        composer.l0(leaveSlot)
                    }
                    r2.b3_2.h(leaveSlot as () -> Unit, null, false, null, null, null, ChatLabels.leaveVoiceChatLabel, composer, 805306368, 510)
                    composer.s()
                } else {
                    composer.b0(2106886313)
                    val joinChanged = composer.h(viewModel) or composer.h(chat)
                    var joinSlot = composer.P()
                    if (joinChanged || joinSlot === empty) {
                        joinSlot = ChatAction(viewModel, chat, 10)
                        composer.l0(joinSlot)
                    }
                    r2.b3_2.h(joinSlot as () -> Unit, null, false, null, null, null,
                        c3.o_2.d(80564662, VoiceChatButtonContent(chat, 0), composer), composer, 805306368, 510)
                    composer.s()
                }
                composer.s()
            } else {
                composer.b0(889094760)
                composer.s()
            }
            // Admins get an extra button (ChatAction kind 11) whether or not a voice chat is live.
            if (myRole == "admin") {
                composer.b0(2106892217)
                val adminChanged = composer.h(viewModel) or composer.h(chat)
                var adminSlot = composer.P()
                if (adminChanged || adminSlot === empty) {
                    adminSlot = ChatAction(viewModel, chat, 11)
                    composer.l0(adminSlot)
                }
                r2.b3_2.h(adminSlot as () -> Unit, null, false, null, null, null,
                    c3.o_2.d(-2043767031, VoiceChatButtonContent(chat, 1), composer), composer, 805306368, 510)
                composer.s()
            } else {
                composer.b0(889394344)
                composer.s()
            }
            composer.r()
            composer.s()
        } else {
            composer.b0(-1310712802)
            composer.s()
        }
        if (showTopics) {
            composer.b0(-1310644633)
            // Both topic holders are rebuilt when chat.id changes. Switching chats therefore
            // closes the add-topic dialog and clears the typed name.
            val dialogKeyChanged = composer.f(chat.id)
            var addTopicSlot = composer.P()
            if (dialogKeyChanged || addTopicSlot === empty) {
                addTopicSlot = u2.x_2.n(false)
                composer.l0(addTopicSlot)
            }
            val showAddTopic = addTopicSlot as androidx.compose.runtime.MutableState<Any?>
            val nameKeyChanged = composer.f(chat.id)
            var topicNameSlot = composer.P()
            if (nameKeyChanged || topicNameSlot === empty) {
                topicNameSlot = u2.x_2.n("")
                composer.l0(topicNameSlot)
            }
            val topicName = topicNameSlot as androidx.compose.runtime.MutableState<Any?>
            val topicsRowModifier = androidx.compose.foundation.layout.a_2.l(
                f9.f_2.C(androidx.compose.foundation.layout.d_2.d(modifier), f9.f_2.H(composer)), 8f, 0.0f, 2)
            val topicsRowPolicy = d2.v0.a(d2.j_2.g(6f), verticalAlignment, composer, 6)
            val topicsRowKeyHash = u2.x_2.i(composer)
            val topicsRowLocals = composer.y()
            val topicsRowMaterialized = g3.a_2.c(topicsRowModifier, composer)
            val topicsRowFactory = f4.j_2.a()
            composer.e0()
            if (composer.C()) {
                composer.k(topicsRowFactory)
            } else {
                composer.o0()
            }
            u2.x_2.u(topicsRowPolicy, f4.j_2.c(), composer)
            u2.x_2.u(topicsRowLocals, f4.j_2.e(), composer)
            val setTopicsRowKeyHash = f4.j_2.b()
            if (composer.C() || composer.P() != topicsRowKeyHash) {
                s.g0_2.n(topicsRowKeyHash, composer, topicsRowKeyHash, setTopicsRowKeyHash)
            }
            u2.x_2.u(topicsRowMaterialized, f4.j_2.d(), composer)
            composer.b0(875587122)
            // The topic chips are built from Topics.fromMessages over the current messages, joined
            // by zc.n_2.m0 with a list holding one Topic with the label "Genel".
            val generalTopic = a8.a_2.D(Topic("", "Genel"))
            val topics = zc.n_2.m0(Topics.fromMessages(readMessagesState(messagesState).messages()), generalTopic)
            val topicCount = topics.size
            var topicIndex = 0
            while (topicIndex < topicCount) {
                val topicItem = topics[topicIndex]
                topicIndex++
                val topic = topicItem as Topic
                // A chip is selected when selectedTopicId equals its id. Tapping it runs
                // DispatchAction with the view model, the chat and that topic.
                val isSelected = selectedTopicId == topic.id
                val topicChanged = composer.h(viewModel) or composer.h(chat) or composer.f(topic)
                var selectSlot = composer.P()
                if (topicChanged || selectSlot === empty) {
                    selectSlot = DispatchAction(viewModel, chat, topic, 23)
                    composer.l0(selectSlot)
                }
                r2.m0_2.a(isSelected, selectSlot as () -> Unit, c3.o_2.d(2071795782, TopicLabel(topic, 12), composer), null, false, null, null,
                    null, null, composer, 384, 4088)
            }
            composer.s()
            // Only admins get the add-topic chip, which sets showAddTopic through StateAction kind
            // 19.
            if (myRole == "admin") {
                composer.b0(875594391)
                val addChanged = composer.f(showAddTopic)
                var addSlot = composer.P()
                if (addChanged || addSlot === empty) {
                    addSlot = StateAction(19, showAddTopic)
                    composer.l0(addSlot)
                }
                r2.m0_2.a(false, addSlot as () -> Unit, ChatLabels.addTopicChip, null, false, null, null, null, null, composer, 390, 4088)
            } else {
                composer.b0(1373710759)
            }
            composer.s()
            composer.r()
            // The add dialog gets a confirm button bound to the view model, the typed name, the
            // chat and the dialog flag. The title is ChatLabels.addTopicTitle and the body edits
            // topicName.
            if (isAddTopicDialogShown(showAddTopic)) {
                composer.b0(-1981915979)
                val closeChanged = composer.f(showAddTopic)
                var closeSlot = composer.P()
                if (closeChanged || closeSlot === empty) {
                    closeSlot = StateAction(21, showAddTopic)
                    composer.l0(closeSlot)
                }
                r2.b3_2.a(closeSlot as () -> Unit, c3.o_2.d(1838463530, AddTopicConfirmButton(viewModel, topicName, chat, showAddTopic), composer), null,
                    c3.o_2.d(-1449434008, DialogContent(9, showAddTopic), composer), ChatLabels.addTopicTitle,
                    c3.o_2.d(-2086313019, DialogContent(10, topicName), composer), null, 0L, 0L, 0L, 0L, 0.0f, null, composer,
                    1772592, 16276)
                composer.s()
            } else {
                composer.b0(-1309283330)
                composer.s()
            }
            composer.s()
        } else {
            composer.b0(-1309269442)
            composer.s()
        }
        // Resolves each pinned id to a message by a linear scan of the current messages, keeping
        // pinnedIds order. Ids with no loaded message are dropped. Example: pinned ["m7","m2"]
        // over messages m1, m2, m3 gives [m2].
        val pinnedIds = readMessagesState(messagesState).pinnedIds
        val pinnedMessages = ArrayList<Any>()
        val pinnedCount = pinnedIds.size
        var pinnedIndex = 0
        while (pinnedIndex < pinnedCount) {
            val pinnedItem = pinnedIds[pinnedIndex]
            pinnedIndex++
            val pinnedId = pinnedItem as String
            val messages = readMessagesState(messagesState).messages()
            val messageCount = messages.size
            var messageIndex = 0
            var found: Any? = null
            // The do-while takes the next message until its id equals pinnedId. Running past the
            // end sets found to null, so a missing id adds nothing.
            do {
                if (messageIndex >= messageCount) {
                    found = null
                    break
                }
                found = messages[messageIndex]
                messageIndex++
            } while ((found as Message).id != pinnedId)
            val pinned = found as Message?
            if (pinned != null) {
                pinnedMessages.add(pinned)
            }
        }
        var pinnedKeySlot = composer.P()
        if (pinnedKeySlot === empty) {
            pinnedKeySlot = KeySelector(0)
            composer.l0(pinnedKeySlot)
        }
        val pinnedKey = pinnedKeySlot as (Any?) -> Unit
        val pinnedScrollChanged = composer.h(listItems) or composer.h(scope) or composer.f(listState) or composer.d(scrollOffset)
        var pinnedScrollSlot = composer.P()
        if (pinnedScrollChanged || pinnedScrollSlot === empty) {
            // Tapping a pinned message scrolls the list. The action captures listItems, scope,
            // listState and scrollOffset, and is rebuilt when any of them changes.
            val onPinnedClick = PinnedScrollAction(scrollOffset, listItems, scope, listState)
            composer.l0(onPinnedClick)
            pinnedScrollSlot = onPinnedClick
        }
        ChatWidgets.PinnedMessagesBar(pinnedMessages, pinnedKey, pinnedScrollSlot as (Any?) -> Unit, composer, 48)
        val forwarding = readForwardingMessage(forwardMessage)
        if (forwarding != null) {
            composer.b0(-1308783021)
            // Only non-archived conversations are offered as forward targets. The list is rebuilt
            // on every pass while a message is being forwarded.
            val chats = viewModel.conversations
            val targets = ArrayList<Any>()
            for (item in chats) {
                if (!(item as Chat).archived) {
                    targets.add(item)
                }
            }
            var targetKeySlot = composer.P()
            if (targetKeySlot === empty) {
                targetKeySlot = KeySelector(1)
                composer.l0(targetKeySlot)
            }
            val targetKey = targetKeySlot as (Any?) -> Unit
            val forwardChanged = composer.f(forwarding) or composer.h(viewModel)
            var forwardSlot = composer.P()
            if (forwardChanged || forwardSlot === empty) {
                // The forward callback gets the message, the view model and the forwardMessage
                // holder. The close action (StateAction kind 29) writes only that holder.
                forwardSlot = CallbackAdapter(forwarding, viewModel, forwardMessage, 10)
                composer.l0(forwardSlot)
            }
            val onForward = forwardSlot as (Any?) -> Unit
            var closeForwardSlot = composer.P()
            if (closeForwardSlot === empty) {
                closeForwardSlot = StateAction(29, forwardMessage)
                composer.l0(closeForwardSlot)
            }
            ChatWidgets.ForwardDialog(targets, targetKey, onForward, closeForwardSlot as () -> Unit, composer, 3120)
            composer.s()
        } else {
            composer.b0(-1308783022)
            composer.s()
        }
        if (isRequestPending(pendingRequest)) {
            composer.b0(-1307997171)
            val localContext = composer.j(g4.u0_2.c()) as Context
            val effectChanged = composer.h(localContext) or composer.h(viewModel) or composer.h(chat) or composer.f(inputState)
            var effectSlot = composer.P()
            if (effectChanged || effectSlot === empty) {
                // Picks the date, then the time, and schedules the draft (ScheduleTimeSetListener).
                val task = app.ui.relocation.SelectionAnimationTask(localContext, viewModel, chat, inputState, pendingRequest)
                val effect: suspend (CoroutineScope) -> Unit = { task.invokeSuspend(it) }
                composer.l0(effect)
                effectSlot = effect
            }
            u2.j0_2.g(Unit, effectSlot as Function2<*, *, *>, composer)
            composer.s()
        } else {
            composer.b0(-1306843010)
            composer.s()
        }
        if (isStarredDialogShown(showStarred)) {
            composer.b0(-1306768176)
            // The starred dialog lists, in message order, the messages whose id is a key in
            // viewModel.deleteEvents. Tapping one uses the same scroll inputs as the pinned bar.
            val allMessages = readMessagesState(messagesState).messages()
            val starred = ArrayList<Any>()
            val starredCount = allMessages.size
            var starredIndex = 0
            while (starredIndex < starredCount) {
                val item = allMessages[starredIndex]
                starredIndex++
                val candidate = item as Message
                if (viewModel.deleteEvents.containsKey(candidate.id)) {
                    starred.add(item)
                }
            }
            var closeStarredSlot = composer.P()
            if (closeStarredSlot === empty) {
                closeStarredSlot = StateCommand(0, showStarred)
                composer.l0(closeStarredSlot)
            }
            r2.b3_2.a(closeStarredSlot as () -> Unit, c3.o_2.d(678606929, DialogContent(11, showStarred), composer), null, null,
                ChatLabels.starredTitle,
                c3.o_2.d(1346541484, StarredListContent(starred, listItems, scope, listState, scrollOffset, showStarred), composer), null,
                0L, 0L, 0L, 0L, 0.0f, null, composer, 1769526, 16284)
            composer.s()
        } else {
            composer.b0(-1305370882)
            composer.s()
        }
        if (isSearchVisible(showSearch)) {
            composer.b0(-1305310711)
            // The query is cast straight to String. searchQuery must hold a non-null String
            // whenever search is visible.
            val query = searchQuery.value as String
            val searchModifier = androidx.compose.foundation.layout.a_2.k(androidx.compose.foundation.layout.d_2.d(modifier), 12f, 4f)
            val fieldColors = SearchFieldStyle.colors(composer)
            var querySlot = composer.P()
            if (querySlot === empty) {
                querySlot = StateUpdate(14, searchQuery)
                composer.l0(querySlot)
            }
            r2.p2_2.a(query, querySlot as (Any?) -> Unit, searchModifier, false, null, null, ChatLabels.searchPlaceholder,
                c3.o_2.d(-1305449903, StateIconContent(showSearch, searchQuery, 2), composer), null, null, null, true, 0, 0, null,
                fieldColors, composer, 817889712, 12582912, 4062584)
            composer.s()
        } else {
            composer.b0(-1304784610)
            composer.s()
        }
        // The offline banner needs both a lost connection and an undismissed banner flag. Either
        // one alone hides it.
        val showOffline = !viewModel.connectedState.value && !(viewModel.connectionBannerDismissed.value as Boolean)
        if (showOffline) {
            composer.b0(-1981749598)
            ConnectionBanners.Offline(true, composer, 54)
        } else {
            composer.b0(-1304635810)
        }
        composer.s()
        // The error takes the error banner; else the chat's last status notice shows as the home shows it.
        val connectionError = viewModel.errorMessage.value
        val notice = viewModel.statusMessage.value
        if (connectionError == null) {
            composer.b0(-1304609120)
            // A notice is hidden only when the offline banner already shows and isConnectionNotice
            // accepts it, so the same fact is not shown twice.
            if (notice != null && !(showOffline && isConnectionNotice(notice))) u2.q_2.call(composer, 0) { StatusNoticeBanner(notice, noticeKind(notice)) }
            composer.s()
        } else {
            composer.b0(-1304609119)
            // Likewise an error that ConnectionBanners counts as an offline error is left to the
            // offline banner. Any other error gets its own banner with a matching icon.
            if (showOffline && ConnectionBanners.isOfflineError(connectionError)) {
                composer.b0(1079754181)
            } else {
                composer.b0(1143208259)
                ConnectionBanners.ErrorBanner(connectionError, ConnectionBanners.errorIcon(connectionError), composer, 0)
            }
            composer.s()
            composer.s()
        }
        // One reminder is shown at a time: the one zc.n_2.c0 returns from viewModel.reminders. A
        // null result shows no banner.
        val reminder = zc.n_2.c0(viewModel.reminders) as Reminder?
        if (reminder == null) {
            composer.b0(-1304408612)
            composer.s()
        } else {
            val note = reminder.preview
            composer.b0(-1304408611)
            val reminderModifier = androidx.compose.foundation.layout.a_2.k(
                androidx.compose.foundation.a_2.c(androidx.compose.foundation.layout.d_2.d(modifier), ChatWidgets.reminderBannerColor()),
                12f, 8f)
            val reminderRowPolicy = d2.v0.a(d2.j_2.g(6f), centeredAlignment, composer, 54)
            val reminderRowKeyHash = u2.x_2.i(composer)
            val reminderRowLocals = composer.y()
            val reminderRowMaterialized = g3.a_2.c(reminderModifier, composer)
            val reminderRowFactory = f4.j_2.a()
            composer.e0()
            if (composer.C()) {
                composer.k(reminderRowFactory)
            } else {
                composer.o0()
            }
            u2.x_2.u(reminderRowPolicy, f4.j_2.c(), composer)
            u2.x_2.u(reminderRowLocals, f4.j_2.e(), composer)
            val setReminderRowKeyHash = f4.j_2.b()
            if (composer.C() || composer.P() != reminderRowKeyHash) {
                s.g0_2.n(reminderRowKeyHash, composer, reminderRowKeyHash, setReminderRowKeyHash)
            }
            u2.x_2.u(reminderRowMaterialized, f4.j_2.d(), composer)
            if (!(1.0f > 0.0)) {
                e2.a_2.a("invalid weight; must be greater than zero")
            }
            val weightElement = androidx.compose.foundation.layout.b_2.weight(1.0f)
            val reminderColumnPolicy = d2.w_2.a(d2.j_2.c, horizontalAlignment, composer, 0)
            val reminderColumnKeyHash = u2.x_2.i(composer)
            val reminderColumnLocals = composer.y()
            val reminderColumnMaterialized = g3.a_2.c(weightElement, composer)
            val reminderColumnFactory = f4.j_2.a()
            composer.e0()
            if (composer.C()) {
                composer.k(reminderColumnFactory)
            } else {
                composer.o0()
            }
            u2.x_2.u(reminderColumnPolicy, f4.j_2.c(), composer)
            u2.x_2.u(reminderColumnLocals, f4.j_2.e(), composer)
            val setReminderColumnKeyHash = f4.j_2.b()
            if (composer.C() || composer.P() != reminderColumnKeyHash) {
                s.g0_2.n(reminderColumnKeyHash, composer, reminderColumnKeyHash, setReminderColumnKeyHash)
            }
            u2.x_2.u(reminderColumnMaterialized, f4.j_2.d(), composer)
            // The due time is shown in the device's zone with a Turkish locale: day number,
            // abbreviated month and 24-hour time after "⏰ Hatırlatıcı · ".
            val reminderTitle = "\u23f0 Hat\u0131rlat\u0131c\u0131 \u00b7 " +
                DateTimeFormatter.ofPattern("d MMM HH:mm", java.util.Locale("tr")).format(java.time.Instant.ofEpochMilli(reminder.dueAtMs).atZone(java.time.ZoneId.systemDefault()))
            val titleColor = ChatWidgets.primaryTextColor()
            val titleSize = r0.f_2.s(12)
            r2.u4_2.b(reminderTitle, null, titleColor, titleSize, null, h0.c_2.p(), null, 0L, null, 0L, 2, false, 1, 0, null, composer, 199680,
                3120, 120786)
            // The preview line is drawn only when ud.j_2.R0 is false for it, capped at 2 lines
            // like the title.
            if (!ud.j_2.R0(note)) {
                composer.b0(640195402)
                r2.u4_2.b(note, null, ChatWidgets.secondaryTextColor(), r0.f_2.s(13), null, null, null, 0L, null, 0L, 2, false, 1, 0, null,
                    composer, 3072, 3120, 120818)
                composer.s()
            } else {
                composer.b0(640326904)
                composer.s()
            }
            composer.r()
            // Complete, snooze and dismiss are ReminderAction kinds 3, 4 and 5 for the same
            // reminder. Each is rebuilt when the view model or the reminder changes.
            val completeChanged = composer.h(viewModel) or composer.f(reminder)
            var completeSlot = composer.P()
            if (completeChanged || completeSlot === empty) {
                completeSlot = ReminderAction(viewModel, reminder, 3)
                composer.l0(completeSlot)
            }
            r2.b3_2.h(completeSlot as () -> Unit, null, false, null, null, null, ChatLabels.reminderCompleteLabel, composer, 805306368, 510)
            val snoozeChanged = composer.h(viewModel) or composer.f(reminder)
            var snoozeSlot = composer.P()
            if (snoozeChanged || snoozeSlot === empty) {
                snoozeSlot = ReminderAction(viewModel, reminder, 4)
                composer.l0(snoozeSlot)
            }
            r2.b3_2.h(snoozeSlot as () -> Unit, null, false, null, null, null, ChatLabels.reminderSnoozeLabel, composer, 805306368, 510)
            val dismissChanged = composer.h(viewModel) or composer.f(reminder)
            var dismissReminderSlot = composer.P()
            if (dismissChanged || dismissReminderSlot === empty) {
                dismissReminderSlot = ReminderAction(viewModel, reminder, 5)
                composer.l0(dismissReminderSlot)
            }
            r2.b3_2.h(dismissReminderSlot as () -> Unit, null, false, null, null, null, ChatLabels.reminderDismissLabel, composer, 805306368, 510)
            composer.r()
            composer.s()
        }
        if (!(1.0f > 0.0)) {
            e2.a_2.a("invalid weight; must be greater than zero")
        }
        // The message box takes weight 1, so banners above and bars below keep their natural
        // heights and the list gets the remaining space.
        val boxModifier = androidx.compose.foundation.layout.d_2.d(androidx.compose.foundation.layout.b_2.weight(1.0f))
        val boxPolicy = d2.q_2.d(g3.c_2.a, false)
        val boxKeyHash = u2.x_2.i(composer)
        val boxLocals = composer.y()
        val boxMaterialized = g3.a_2.c(boxModifier, composer)
        val boxFactory = f4.j_2.a()
        composer.e0()
        if (composer.C()) {
            composer.k(boxFactory)
        } else {
            composer.o0()
        }
        u2.x_2.u(boxPolicy, f4.j_2.c(), composer)
        u2.x_2.u(boxLocals, f4.j_2.e(), composer)
        val setBoxKeyHash = f4.j_2.b()
        if (composer.C() || composer.P() != boxKeyHash) {
            s.g0_2.n(boxKeyHash, composer, boxKeyHash, setBoxKeyHash)
        }
        u2.x_2.u(boxMaterialized, f4.j_2.d(), composer)
        val listModifier = androidx.compose.foundation.layout.d_2.c(modifier)
        val gapSmall = 8f
        val paddedListModifier = androidx.compose.foundation.layout.a_2.l(listModifier, gapSmall, 0.0f, 2)
        val gapMedium = 10f
        val contentPadding = androidx.compose.foundation.layout.a_2.c(gapSmall, gapMedium, 5)
        // The list content block captures the user names, the selection holder, the messages state
        // and haptics. It is rebuilt when the chat, view model, items, names, user id or haptics
        // change.
        val listChanged = composer.h(chat) or composer.h(viewModel) or composer.h(listItems) or composer.h(userNames) or
            composer.f(myUserId) or composer.h(hapticFeedback)
        var listContentSlot = composer.P()
        if (listChanged || listContentSlot === empty) {
            val listContent = MapScreenBlock(myUserId, listItems, userNames, selectedMessage, messagesState, chat, hapticFeedback, viewModel)
            composer.l0(listContent)
            listContentSlot = listContent
        }
        r0.f_2.a(paddedListModifier, listState, contentPadding, null, null, null, false, null, listContentSlot as (Any?) -> Unit, composer, 390, 504)
        // The scroll-down button shows only when the list is not at the bottom and has items. It
        // sits at the bottom-end corner with 12 dp margins and a 48 dp size.
        if (!isAtBottom(atBottomState) && !listItems.isEmpty()) {
            composer.b0(1377674810)
            val scrollChanged = composer.h(scope) or composer.f(listState) or composer.d(lastIndex)
            var scrollSlot = composer.P()
            if (scrollChanged || scrollSlot === empty) {
                // Scrolls to lastIndex using scope and listState. All three are rebuild keys, so a
                // grown list updates the target.
                scrollSlot = ScrollToBottomAction(scope, listState, lastIndex)
                composer.l0(scrollSlot)
            }
            val onScrollDown = scrollSlot as () -> Unit
            val bottomEnd = g3.c_2.j
            val fabMargin = 12f
            r2.b3_2.e(onScrollDown,
                androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.d_2.k(androidx.compose.foundation.layout.a_2.n(
                    androidx.compose.foundation.layout.b_2.a.a(modifier, bottomEnd), 0.0f, 0.0f, fabMargin, fabMargin, 3), 48f),
                    if (ThemeManager.theme == "classic") ClassicPalette.fabContainer else DefaultPalette.fabContainer, k2.e_2.d()),
                false, null, ChatLabels.scrollDownIcon, composer, 196608, 28)
            composer.s()
        } else {
            composer.b0(1378410936)
            composer.s()
        }
        composer.r()
        // While editing, a "Düzenleniyor" bar shows the message being edited. Cancel
        // (StatePairAction kind 8) gets both the editing and the input holders.
        val editing = readEditingMessage(editingMessage)
        if (editing == null) {
            composer.b0(-1300181235)
            composer.s()
        } else {
            composer.b0(-1300181234)
            val cancelEditChanged = composer.f(editingMessage) or composer.f(inputState)
            var cancelEditSlot = composer.P()
            if (cancelEditChanged || cancelEditSlot === empty) {
                cancelEditSlot = StatePairAction(editingMessage, inputState, 8)
                composer.l0(cancelEditSlot)
            }
            MessagePreviewBar(editing, "D\u00fczenleniyor", cancelEditSlot as () -> Unit, composer, 48)
            composer.s()
        }
        // Mentions are looked up only in group chats, at the caret: findMentionAt gets the
        // selection end and the full input text.
        val mentionQuery = if (chatType == "group") {
            val inputText = readInputValue(inputState).text
            MentionPatterns.findMentionAt(readInputValue(inputState).selection.end, inputText)
        } else {
            null
        }
        if (mentionQuery != null) {
            composer.b0(-1299895476)
            val members = chat.members
            val candidates = ArrayList<Any>()
            // Every member except us is offered. MentionSuggestions filters them by the typed
            // query.
            for (member in members) {
                if ((member as Member).id != myUserId) {
                    candidates.add(member)
                }
            }
            val query = mentionQuery.query
            val mentionChanged = composer.f(inputState) or composer.f(mentionQuery)
            var mentionSlot = composer.P()
            if (mentionChanged || mentionSlot === empty) {
                // Picking a member passes the mention and the input holder to MultiActionCallback
                // kind 23, which is rebuilt when either changes.
                mentionSlot = app.action.MultiActionCallback(23, mentionQuery, inputState)
                composer.l0(mentionSlot)
            }
            ChatWidgets.MentionSuggestions(candidates, query, mentionSlot as (Any?) -> Unit, composer, 0)
            composer.s()
        } else {
            composer.b0(-1299601410)
            composer.s()
        }
        // Bot commands are never suggested in secure chats, because commandPrefix stays null
        // there.
        if (!chat.isSecure) {
            commandPrefix = Commands.prefixOf(readInputValue(inputState).text)
        }
        // Without a prefix, commands stays at the initial zc.u_2.a and the list is hidden. With a
        // prefix, the cached commands for this chat, if any, are filtered by Commands.matching.
        var commands: List<*> = zc.u_2.a
        if (commandPrefix != null) {
            val botCommands = viewModel.botCommandsCache[chat.id] as List<*>?
            if (botCommands != null) {
                commands = botCommands
            }
            commands = Commands.matching(commandPrefix, commands)
        }
        if (!commands.isEmpty()) {
            composer.b0(-1299162419)
            val commandsWidthModifier = androidx.compose.foundation.layout.d_2.d(modifier)
            val commandPadding = 12f
            val commandsModifier = androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.a_2.k(commandsWidthModifier, commandPadding, 4f),
                if (ThemeManager.theme == "classic") ClassicPalette.surfaceVariant else DefaultPalette.surfaceVariant,
                k2.e_2.a(gapMedium))
            val commandsPolicy = d2.w_2.a(d2.j_2.c, horizontalAlignment, composer, 0)
            val commandsKeyHash = u2.x_2.i(composer)
            val commandsLocals = composer.y()
            val commandsMaterialized = g3.a_2.c(commandsModifier, composer)
            val commandsFactory = f4.j_2.a()
            composer.e0()
            if (composer.C()) {
                composer.k(commandsFactory)
            } else {
                composer.o0()
            }
            u2.x_2.u(commandsPolicy, f4.j_2.c(), composer)
            u2.x_2.u(commandsLocals, f4.j_2.e(), composer)
            val setCommandsKeyHash = f4.j_2.b()
            if (composer.C() || composer.P() != commandsKeyHash) {
                s.g0_2.n(commandsKeyHash, composer, commandsKeyHash, setCommandsKeyHash)
            }
            u2.x_2.u(commandsMaterialized, f4.j_2.d(), composer)
            composer.b0(1443088064)
            // Each matching command is a clickable row showing "/" and its name in the accent
            // colour, with the description under it when ud.j_2.R0 is false for that description.
            for (command in commands as List<BotCommand>) {
                val commandRowModifier = androidx.compose.foundation.layout.d_2.d(modifier)
                val buttonRole = n4.h_2.a(0)
                val commandChanged = composer.f(command) or composer.f(inputState)
                var commandSlot = composer.P()
                if (commandChanged || commandSlot === empty) {
                    // Tapping a row runs InputAction kind 7 with the command and the input holder.
                    commandSlot = InputAction(7, command, inputState)
                    composer.l0(commandSlot)
                }
                val clickableModifier = androidx.compose.foundation.layout.a_2.k(androidx.compose.foundation.a_2.f(commandRowModifier,
                    false, null, buttonRole, commandSlot as () -> Unit, 3), commandPadding, gapSmall)
                val commandPolicy = d2.w_2.a(d2.j_2.c, horizontalAlignment, composer, 0)
                val commandKeyHash = u2.x_2.i(composer)
                val commandLocals = composer.y()
                val commandMaterialized = g3.a_2.c(clickableModifier, composer)
                val commandFactory = f4.j_2.a()
                composer.e0()
                if (composer.C()) {
                    composer.k(commandFactory)
                } else {
                    composer.o0()
                }
                u2.x_2.u(commandPolicy, f4.j_2.c(), composer)
                u2.x_2.u(commandLocals, f4.j_2.e(), composer)
                val setCommandKeyHash = f4.j_2.b()
                if (composer.C() || composer.P() != commandKeyHash) {
                    s.g0_2.n(commandKeyHash, composer, commandKeyHash, setCommandKeyHash)
                }
                u2.x_2.u(commandMaterialized, f4.j_2.d(), composer)
                val commandName = command.name()
                val description = command.description
                val commandLabel = "/" + commandName
                val commandColor = if (ThemeManager.theme == "classic") ClassicPalette.accent else DefaultPalette.accent
                val commandSize = r0.f_2.s(14)
                r2.u4_2.b(commandLabel, null, commandColor, commandSize, null, h0.c_2.p(), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680,
                    0, 131026)
                if (!ud.j_2.R0(description)) {
                    r2.u4_2.b(description, null,
                        if (run { composer.b0(-1692100606); ThemeManager.theme == "classic" })
                            ClassicPalette.textSecondary else DefaultPalette.textSecondary,
                        r0.f_2.s(12), null, null, null, 0L, null, 0L, 2, false, 1, 0, null,
                        composer, 3072, 3120, 120818)
                    composer.s()
                } else {
                    composer.b0(-1691958409)
                    composer.s()
                }
                composer.r()
            }
            composer.s()
            composer.r()
            composer.s()
        } else {
            composer.b0(-1297946754)
            composer.s()
        }
        // A reply target shows a preview bar labelled by senderName for its sender. Cancel runs
        // ViewModelAction kind 24.
        val replyTo = viewModel.replyTarget.value as Message?
        if (replyTo == null) {
            composer.b0(-1297917584)
            composer.s()
        } else {
            composer.b0(-1297917583)
            val replyLabel = senderName(replyTo.senderId, myUserId, chat)
            val cancelReplyChanged = composer.h(viewModel)
            var cancelReplySlot = composer.P()
            if (cancelReplyChanged || cancelReplySlot === empty) {
                cancelReplySlot = ViewModelAction(viewModel, 24)
                composer.l0(cancelReplySlot)
            }
            MessagePreviewBar(replyTo, replyLabel, cancelReplySlot as () -> Unit, composer, 0)
            composer.s()
        }
        // The emoji panel uses panelHeight. Picks go to the input through StateUpdate kind 15, and
        // the delete key uses StateCommand kind 1 on the same holder.
        if (showEmojiPanel.value as Boolean) {
            composer.b0(-1297745564)
            val emojiChanged = composer.f(inputState)
            var emojiSlot = composer.P()
            if (emojiChanged || emojiSlot === empty) {
                emojiSlot = StateUpdate(15, inputState)
                composer.l0(emojiSlot)
            }
            val onEmoji = emojiSlot as (Any?) -> Unit
            val backspaceChanged = composer.f(inputState)
            var backspaceSlot = composer.P()
            if (backspaceChanged || backspaceSlot === empty) {
                backspaceSlot = StateCommand(1, inputState)
                composer.l0(backspaceSlot)
            }
            EmojiPanel.Content(onEmoji, backspaceSlot as () -> Unit, androidx.compose.foundation.layout.d_2.e(modifier, panelHeight), composer, 0)
            composer.s()
        } else {
            composer.b0(-1297474562)
            composer.s()
        }
        if (showStickerPanel.value as Boolean) {
            composer.b0(-1297408594)
            val stickerModifier = androidx.compose.foundation.layout.d_2.e(modifier, panelHeight)
            val stickerChanged = composer.h(viewModel) or composer.h(chat) or composer.h(captureLauncher)
            var stickerSlot = composer.P()
            if (stickerChanged || stickerSlot === empty) {
                // The sticker panel's capture action gets the capture launcher, the chat,
                // pendingCapture and the panel flag. It is rebuilt when the view model, chat or
                // launcher changes.
                val onCapture = PanelAction(viewModel, captureLauncher, chat, pendingCapture, showStickerPanel)
                composer.l0(onCapture)
                stickerSlot = onCapture
            }
            val onStickerCapture = stickerSlot as () -> Unit
            var stickerCloseSlot = composer.P()
            if (stickerCloseSlot === empty) {
                // Closing the sticker panel (StatePairAction kind 9) gets both the sticker query
                // and the panel flag.
                stickerCloseSlot = StatePairAction(stickerQuery, showStickerPanel, 9)
                composer.l0(stickerCloseSlot)
            }
            val onStickerClose = stickerCloseSlot as () -> Unit
            val stickerContent = c3.o_2.d(2067866664, StickerPanelContent(viewModel, inputState, showStickerPanel, 2), composer)
            val stickerSendChanged = composer.h(viewModel)
            var stickerSendSlot = composer.P()
            if (stickerSendChanged || stickerSendSlot === empty) {
                stickerSendSlot = ViewModelStateCallback(viewModel, showStickerPanel, 8)
                composer.l0(stickerSendSlot)
            }
            MessageMenus.StickerPanel(stickerModifier, onStickerCapture, onStickerClose, stickerContent, stickerSendSlot as (Any?) -> Unit, composer, 3456)
            composer.s()
        } else {
            composer.b0(-1296825794)
            composer.s()
        }
        // The attach panel wraps each picker callback in a DismissingAction with showAttachPanel.
        // Poll, contact, location and sticker entries switch panel flags through StatePairAction.
        // All are passed to attachmentSheet at panelHeight.
        if (showAttachPanel.value as Boolean) {
            composer.b0(-1296754153)
            val attachModifier = androidx.compose.foundation.layout.d_2.e(modifier, panelHeight)
            val galleryChanged = composer.f(onPickGallery)
            var gallerySlot = composer.P()
            if (galleryChanged || gallerySlot === empty) {
                gallerySlot = DismissingAction(onPickGallery, showAttachPanel, 4)
                composer.l0(gallerySlot)
            }
            val onGallery = gallerySlot as () -> Unit
            val fileChanged = composer.f(onPickFile)
            var fileSlot = composer.P()
            if (fileChanged || fileSlot === empty) {
                fileSlot = DismissingAction(onPickFile, showAttachPanel, 5)
                composer.l0(fileSlot)
            }
            val onFile = fileSlot as () -> Unit
            val cameraChanged = composer.f(onOpenCamera)
            var cameraSlot = composer.P()
            if (cameraChanged || cameraSlot === empty) {
                cameraSlot = DismissingAction(onOpenCamera, showAttachPanel, 6)
                composer.l0(cameraSlot)
            }
            val onCamera = cameraSlot as () -> Unit
            val locationChanged = composer.f(onShareLocation)
            var locationSlot = composer.P()
            if (locationChanged || locationSlot === empty) {
                locationSlot = DismissingAction(onShareLocation, showAttachPanel, 7)
                composer.l0(locationSlot)
            }
            val onLocation = locationSlot as () -> Unit
            val liveLocationChanged = composer.h(viewModel) or composer.f(onShareLocation)
            var liveLocationSlot = composer.P()
            if (liveLocationChanged || liveLocationSlot === empty) {
                liveLocationSlot = DispatchAction(viewModel, onShareLocation, showAttachPanel, 24)
                composer.l0(liveLocationSlot)
            }
            val onLiveLocation = liveLocationSlot as () -> Unit
            val contactChanged = composer.f(onShareContact)
            var contactSlot = composer.P()
            if (contactChanged || contactSlot === empty) {
                contactSlot = DismissingAction(onShareContact, showAttachPanel, 8)
                composer.l0(contactSlot)
            }
            val onContact = contactSlot as () -> Unit
            val pollChanged = composer.f(showPollDialog)
            var pollSlot = composer.P()
            if (pollChanged || pollSlot === empty) {
                pollSlot = StatePairAction(showAttachPanel, showPollDialog, 10)
                composer.l0(pollSlot)
            }
            val onPoll = pollSlot as () -> Unit
            var contactPickerSlot = composer.P()
            if (contactPickerSlot === empty) {
                contactPickerSlot = StatePairAction(showAttachPanel, showContactPicker, 11)
                composer.l0(contactPickerSlot)
            }
            val onContactPicker = contactPickerSlot as () -> Unit
            var locationPickerSlot = composer.P()
            if (locationPickerSlot === empty) {
                locationPickerSlot = StatePairAction(showAttachPanel, showLocationPicker, 12)
                composer.l0(locationPickerSlot)
            }
            val onLocationPicker = locationPickerSlot as () -> Unit
            var stickersSlot = composer.P()
            if (stickersSlot === empty) {
                stickersSlot = StatePairAction(showAttachPanel, showStickerPanel, 13)
                composer.l0(stickersSlot)
            }
            val onStickers = stickersSlot as () -> Unit
            val firstPanelChanged = composer.h(viewModel)
            var firstPanelSlot = composer.P()
            if (firstPanelChanged || firstPanelSlot === empty) {
                firstPanelSlot = ViewModelPanelAction(viewModel, showAttachPanel, 17)
                composer.l0(firstPanelSlot)
            }
            val onFirstPanelAction = firstPanelSlot as () -> Unit
            val secondPanelChanged = composer.h(viewModel)
            var secondPanelSlot = composer.P()
            if (secondPanelChanged || secondPanelSlot === empty) {
                secondPanelSlot = ViewModelPanelAction(viewModel, showAttachPanel, 18)
                composer.l0(secondPanelSlot)
            }
            val onSecondPanelAction = secondPanelSlot as () -> Unit
            u2.q_2.call(composer, 905969664) { attachmentSheet(attachModifier, onGallery, onFile, onCamera, onLocation, onLiveLocation, onContact, onPoll, onContactPicker,
                onLocationPicker, onStickers, onFirstPanelAction, onSecondPanelAction) }
            composer.s()
        } else {
            composer.b0(-1295302082)
            composer.s()
        }
        // Message requests show a notice that the chat stays in Requests until accepted, with
        // accept, report, block and decline buttons.
        if (chat.isRequest) {
            composer.b0(-1295239369)
            val requestModifier = androidx.compose.foundation.layout.a_2.j(androidx.compose.foundation.a_2.c(
                androidx.compose.foundation.layout.d_2.d(modifier),
                if (ThemeManager.theme == "classic") ClassicPalette.surfaceVariant else DefaultPalette.surfaceVariant), 12f)
            val requestPolicy = d2.w_2.a(d2.j_2.c, horizontalAlignment, composer, 0)
            val requestKeyHash = u2.x_2.i(composer)
            val requestLocals = composer.y()
            val requestMaterialized = g3.a_2.c(requestModifier, composer)
            val requestFactory = f4.j_2.a()
            composer.e0()
            if (composer.C()) {
                composer.k(requestFactory)
            } else {
                composer.o0()
            }
            u2.x_2.u(requestPolicy, f4.j_2.c(), composer)
            u2.x_2.u(requestLocals, f4.j_2.e(), composer)
            val setRequestKeyHash = f4.j_2.b()
            if (composer.C() || composer.P() != requestKeyHash) {
                s.g0_2.n(requestKeyHash, composer, requestKeyHash, setRequestKeyHash)
            }
            u2.x_2.u(requestMaterialized, f4.j_2.d(), composer)
            r2.u4_2.b("Bu ki\u015fiyi tan\u0131m\u0131yorsun. Kabul edene kadar sohbet \u0130stekler'de durur.",
                null, if (ThemeManager.theme == "classic") ClassicPalette.textSecondary else DefaultPalette.textSecondary,
                r0.f_2.s(13), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3078, 0, 131058)
            val buttonsModifier = f9.f_2.C(modifier, f9.f_2.H(composer))
            val buttonsPolicy = d2.v0.a(d2.j_2.g(4f), verticalAlignment, composer, 6)
            val buttonsKeyHash = u2.x_2.i(composer)
            val buttonsLocals = composer.y()
            val buttonsMaterialized = g3.a_2.c(buttonsModifier, composer)
            val buttonsFactory = f4.j_2.a()
            composer.e0()
            if (composer.C()) {
                composer.k(buttonsFactory)
            } else {
                composer.o0()
            }
            u2.x_2.u(buttonsPolicy, f4.j_2.c(), composer)
            u2.x_2.u(buttonsLocals, f4.j_2.e(), composer)
            val setButtonsKeyHash = f4.j_2.b()
            if (composer.C() || composer.P() != buttonsKeyHash) {
                s.g0_2.n(buttonsKeyHash, composer, buttonsKeyHash, setButtonsKeyHash)
            }
            u2.x_2.u(buttonsMaterialized, f4.j_2.d(), composer)
            val acceptChanged = composer.h(viewModel) or composer.h(chat)
            var acceptSlot = composer.P()
            if (acceptChanged || acceptSlot === empty) {
                acceptSlot = ChatAction(viewModel, chat, 12)
                composer.l0(acceptSlot)
            }
            r2.b3_2.h(acceptSlot as () -> Unit, null, false, null, null, null, ChatLabels.acceptRequestLabel, composer, 805306368, 510)
            var reportSlot = composer.P()
            if (reportSlot === empty) {
                reportSlot = StateCommand(2, showRequestDialog)
                composer.l0(reportSlot)
            }
            r2.b3_2.h(reportSlot as () -> Unit, null, false, null, null, null, ChatLabels.reportRequestLabel, composer, 805306374, 510)
            // Block is offered only when the chat has a peer. It gets that member and the request
            // dialog flag.
            val otherMember = chat.peer
            if (otherMember == null) {
                composer.b0(-1738598125)
            } else {
                composer.b0(-1738598124)
                val blockChanged = composer.h(viewModel) or composer.f(otherMember)
                var blockSlot = composer.P()
                if (blockChanged || blockSlot === empty) {
                    blockSlot = BlockAction(viewModel, otherMember, showRequestDialog, 2)
                    composer.l0(blockSlot)
                }
                r2.b3_2.h(blockSlot as () -> Unit, null, false, null, null, null, ChatLabels.blockUserLabel, composer, 805306368, 510)
            }
            composer.s()
            val declineChanged = composer.h(viewModel)
            var declineSlot = composer.P()
            if (declineChanged || declineSlot === empty) {
                declineSlot = ViewModelAction(viewModel, 25)
                composer.l0(declineSlot)
            }
            r2.b3_2.h(declineSlot as () -> Unit, null, false, null, null, null, ChatLabels.declineRequestLabel, composer, 805306368, 510)
            composer.r()
            composer.r()
            composer.s()
        } else {
            composer.b0(-1294248578)
            composer.s()
        }
        // Example: a channel where myRole is not "admin" shows "Bu kanala yalnızca yöneticiler
        // paylaşım yapar". A group with sendPolicy "admins" shows the group notice to non-admins.
        // In both cases the input bar is not drawn. Admins always get the input bar.
        if (isChannel && myRole != "admin" ||
            !isChannel && chat.sendPolicy == "admins" && myRole != "admin") {
            composer.b0(-1294162894)
            val notice = if (isChannel) "Bu kanala yaln\u0131zca y\u00f6neticiler payla\u015f\u0131m yapar"
            else "Bu grupta yaln\u0131zca y\u00f6neticiler yazabilir"
            val noticeColor = if (ThemeManager.theme == "classic") ClassicPalette.textSecondary else DefaultPalette.textSecondary
            val noticeSize = r0.f_2.s(13)
            r2.u4_2.b(notice,
                androidx.compose.foundation.layout.a_2.j(androidx.compose.foundation.layout.d_2.d(modifier), 16f), noticeColor,
                noticeSize, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3120, 0, 130544)
            composer.s()
        } else {
            composer.b0(-1981395728)
            val inputValue = readInputValue(inputState)
            val valueChanged = composer.f(inputState)
            var valueSlot = composer.P()
            if (valueChanged || valueSlot === empty) {
                valueSlot = StateUpdate(16, inputState)
                composer.l0(valueSlot)
            }
            val onValueChange = valueSlot as (Any?) -> Unit
            // Recording, lock, recorder state and duration are read once here and handed to the
            // input bar as plain values for this pass.
            val recording = isRecording.value as Boolean
            val recordingLocked = isRecordingLocked.value as Boolean
            val recorderStateValue = readRecorderState(recorderState)
            val duration = readRecordingDuration(recordingDuration)
            val secret = chat.isSecure
            val emojiOpen = showEmojiPanel.value as Boolean
            val attachOpen = showAttachPanel.value as Boolean
            val mode = readInputMode(inputMode)
            val sendChanged = composer.f(inputState) or composer.h(hapticFeedback) or composer.f(editingMessage) or composer.h(viewModel)
            var sendSlot = composer.P()
            if (sendChanged || sendSlot === empty) {
                // Send gets haptics, the view model, the input and the editing holder, so one
                // action can send new text or save an edit.
                val onSend = ComposerAction(hapticFeedback, viewModel, inputState, editingMessage, 16)
                composer.l0(onSend)
                sendSlot = onSend
            }
            val onSendClick = sendSlot as () -> Unit
            val requestChanged = composer.f(inputState) or composer.f(editingMessage)
            var requestSlot = composer.P()
            if (requestChanged || requestSlot === empty) {
                // The schedule request (StateTripleAction kind 2) gets the input, the editing
                // holder and pendingRequest. Setting pendingRequest triggers the effect at 1321.
                requestSlot = StateTripleAction(inputState, editingMessage, pendingRequest, 2)
                composer.l0(requestSlot)
            }
            val onRequest = requestSlot as () -> Unit
            val attachChanged = composer.h(focusManager) or composer.f(keyboardController) or composer.h(viewModel) or
                composer.h(context) or composer.h(recorder) or composer.h(chat) or composer.h(scope) or
                composer.h(lifecycleOwner) or composer.h(permissionLauncher)
            var attachSlot = composer.P()
            if (attachChanged || attachSlot === empty) {
                // The attach or record action captures every panel flag, the permission launcher
                // and all recording holders. It is rebuilt when any of its non-state inputs
                // changes.
                val onAttach = AttachAction(focusManager, keyboardController, showEmojiPanel, showStickerPanel, showAttachPanel, viewModel,
                    context, permissionLauncher, isRecordingLocked, isRecording, recorder, chat, scope, lifecycleOwner, recorderState,
                    recordingPath, recordingDuration)
                composer.l0(onAttach)
                attachSlot = onAttach
            }
            val onAttachClick = attachSlot as () -> Unit
            val stopChanged = composer.h(recorder) or composer.h(viewModel)
            var stopSlot = composer.P()
            if (stopChanged || stopSlot === empty) {
                // Stop and cancel are the same InputBarAction with kinds 6 and 9. Both use the
                // stopChanged key computed here.
                stopSlot = InputBarAction(viewModel, recorder, isRecordingLocked, recorderState, recordingPath, isRecording, 6)
                composer.l0(stopSlot)
            }
            val onStopRecording = stopSlot as () -> Unit
            // The recording bar's "İptal": the recording stops and its file goes, nothing is sent.
            var cancelSlot = composer.P()
            if (stopChanged || cancelSlot === empty) {
                cancelSlot = InputBarAction(viewModel, recorder, isRecordingLocked, recorderState, recordingPath, isRecording, 9)
                composer.l0(cancelSlot)
            }
            val onCancelRecording = cancelSlot as () -> Unit
            val emojiToggleChanged = composer.h(focusManager) or composer.f(keyboardController)
            var emojiToggleSlot = composer.P()
            if (emojiToggleChanged || emojiToggleSlot === empty) {
                // Toggling the emoji panel uses the focus manager, the keyboard and all three
                // panel flags.
                emojiToggleSlot = PanelAction(focusManager, keyboardController, showEmojiPanel, showStickerPanel, showAttachPanel, 11)
                composer.l0(emojiToggleSlot)
            }
            val onEmojiToggle = emojiToggleSlot as () -> Unit
            val attachToggleChanged = composer.h(focusManager) or composer.f(keyboardController)
            var attachToggleSlot = composer.P()
            if (attachToggleChanged || attachToggleSlot === empty) {
                // The attach toggle also gets inputMode besides the panel flags.
                attachToggleSlot = InputBarAction(focusManager, keyboardController, showEmojiPanel, showAttachPanel, inputMode, showStickerPanel, 7)
                composer.l0(attachToggleSlot)
            }
            val onAttachToggle = attachToggleSlot as () -> Unit
            var closePanelsSlot = composer.P()
            if (closePanelsSlot === empty) {
                // Closing all panels writes only the three flags, so its action is built once.
                closePanelsSlot = StateTripleAction(showEmojiPanel, showStickerPanel, showAttachPanel, 3)
                composer.l0(closePanelsSlot)
            }
            val onClosePanels = closePanelsSlot as () -> Unit
            val cameraShortcutChanged = composer.h(focusManager) or composer.f(keyboardController) or composer.f(onOpenCamera)
            var cameraShortcutSlot = composer.P()
            if (cameraShortcutChanged || cameraShortcutSlot === empty) {
                // The camera shortcut gets onOpenCamera and all three panel flags.
                cameraShortcutSlot = InputBarAction(focusManager, keyboardController, onOpenCamera, showEmojiPanel, showStickerPanel, showAttachPanel, 8)
                composer.l0(cameraShortcutSlot)
            }
            val onCameraShortcut = cameraShortcutSlot as () -> Unit
            u2.q_2.call(composer, 0) { MessageInputBar(inputValue, onValueChange, inputEnabled, recording, recordingLocked, recorderStateValue, duration, skipInsetsPadding,
                secret, emojiOpen, attachOpen, onSendClick, onCancelRecording, onAttachClick, onStopRecording, onEmojiToggle, onAttachToggle,
                onClosePanels, onCameraShortcut, onRequest) }
            composer.s()
        }
        composer.r()
        // The info sheet's close action (StateCommand kind 3) clears showChatInfo and is built
        // once.
        if (isChatInfoShown(showChatInfo)) {
            composer.b0(1558073799)
            var closeInfoSlot = composer.P()
            if (closeInfoSlot === empty) {
                closeInfoSlot = StateCommand(3, showChatInfo)
                composer.l0(closeInfoSlot)
            }
            // The menu's "Medya ve bağlantılar" row: the shared media sheet.
            u2.q_2.call(composer, 384) { renderMediaSection(viewModel, chat, closeInfoSlot as () -> Unit) }
        } else {
            composer.b0(1055702292)
        }
        composer.s()
        // Group settings open only for chat type "group". The flag alone does nothing in other
        // chats.
        if (isGroupSettingsShown(showGroupSettings) && chatType == "group") {
            composer.b0(1055751489)
            var closeSettingsSlot = composer.P()
            if (closeSettingsSlot === empty) {
                closeSettingsSlot = StateCommand(4, showGroupSettings)
                composer.l0(closeSettingsSlot)
            }
            u2.q_2.call(composer, 384) { GroupMembersContent(viewModel, chat, closeSettingsSlot as () -> Unit) }
            composer.s()
        } else {
            composer.b0(1055831252)
            composer.s()
        }
        // The chat menu sheet is drawn last, so it sits over everything above. Its content gets
        // the holders for search, info, starred, settings, wallpaper, export and mute so each row
        // can open its screen.
        if (showChatMenu.value as Boolean) {
            composer.b0(1056077764)
            var closeMenuSlot = composer.P()
            if (closeMenuSlot === empty) {
                closeMenuSlot = StateCommand(5, showChatMenu)
                composer.l0(closeMenuSlot)
            }
            ChatMenuSheet(closeMenuSlot as () -> Unit,
                c3.o_2.d(636945566,
                    ChatMenuContent(chatTitle, chat, viewModel, recorder, onAction, wallpaperLauncher, context, myUserId, exportLauncher,
                        isRecording, isRecordingLocked, recorderState, recordingPath, showChatMenu, showSearch, searchQuery,
                        wallpaperVersion, showChatInfo, showStarred, showGroupSettings, showRequestDialog, muteDialogState), composer),
                composer, 54)
            composer.s()
            return
        }
        composer.b0(1063135348)
        composer.s()
        return
    }
    // Reached only when composer.S returned false at 830. No part of the chat screen body is
    // emitted then.
    composer.V()
}
