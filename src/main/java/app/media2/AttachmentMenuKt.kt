@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import android.content.Context
import app.chat2.Conversation
import java.io.File
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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

/**
 * Matches http or https links up to the first whitespace, angle bracket, quote, closing
 * parenthesis or closing bracket, so a link wrapped in brackets or quotes in message text is
 * matched without the closing character.
 */
val urlPattern = Regex("""https?://[^\s<>"')\]]+""")


/** A chat's own wallpaper image for the account (moved in from AttachmentMenu.9.kt). */
fun wallpaperFile(context: Context, accountId: String, chatId: String): File {
    return File(context.filesDir, "wallpaper_" + accountId.take(8) + "_" + chatId.take(8) + ".jpg")
}

/**
 * Month names are formatted with the Turkish locale, independent of the device locale.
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
    // While a call is not idle, capture is not launched and any running recording is left alone.
    if (chatViewModel.getCallDirection() != "idle") {
        chatViewModel.resetIfNotIdle()
        chatViewModel.reportStatus("Devam eden görüşmeye dönüldü")
        return
    }
    // Süren bir ses kaydı gönderilmeden iptal edilir
    if (isRecording.value) {
        finishRecording(chatViewModel, latestIdTracker, pendingRecordId, currentClip, recordedClip, isRecording, false)
    }
    chatViewModel.resetCallState()
    onLaunch.invoke(captureFlag)
}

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
    if (isRecording.value || isSending.value) return
    if (chatViewModel.getCallDirection() != "idle") {
        chatViewModel.resetIfNotIdle()
        chatViewModel.reportStatus("Görüşme sürerken ayrı bir ses kaydı başlatılamaz")
        return
    }
    val call = chatViewModel.activeCall
    // A stored pending capture only blocks recording when it belongs to the user of the active
    // call.
    val hasPendingCapture = call != null &&
        chatViewModel.loadPendingCapture()?.userId == call.user.id
    if (hasPendingCapture) {
        chatViewModel.reportStatus("Önce bekleyen medyayı gönder veya sil")
        return
    }

    chatViewModel.resetCallState()
    // Yeni kayıt kimliği yalnızca bekleyen bir kayıt yoksa alınır
    var recordId: Long? = null
    // The check and the claim happen under one lock so that two starts racing each other cannot
    // both take a new id.
    synchronized(latestIdTracker) {
        if (latestIdTracker.pendingId == null) {
            val newId = latestIdTracker.counter.incrementAndGet()
            latestIdTracker.pendingId = newId
            latestIdTracker.currentId = newId
            recordId = newId
        }
    }
    // A null id means another recording still holds the pending id; nothing is started and
    // isSending stays unchanged.
    val id = recordId ?: return
    val conversationId = conversation.id
    val sessionId = chatViewModel.activeCall?.sessionId
    val file = java.io.File(
        /* parent = */ ImageUtils.getPendingMediaDir(context),
        /* child = */ s.g0_2.e(System.currentTimeMillis(), "voice-", ".m4a"),
    )
    val sessionHolder = AtomicReference<Any?>(null)
    // Set before the job is launched so that a repeated tap is rejected by the first check while
    // the job is starting up.
    isSending.value = true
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

fun finishRecording(
    chatViewModel: ChatViewModel,
    latestIdTracker: LatestIdTracker,
    pendingRecordId: androidx.compose.runtime.MutableState<Boolean>,
    currentClip: androidx.compose.runtime.MutableState<PlayerHandle?>,
    recordedClip: androidx.compose.runtime.MutableState<java.io.File?>,
    isRecording: androidx.compose.runtime.MutableState<Boolean>,
    send: Boolean,
) {
    resetPending(latestIdTracker, pendingRecordId)
    // Önce referansları yakala ve UI durumunu temizle.
    val activeClip = currentClip.value
    val targetFile = recordedClip.value
    var attachmentId: String? = null
    currentClip.value = null
    recordedClip.value = null
    isRecording.value = false
    // Media is queued only when sending and both the clip and the file exist; otherwise
    // attachmentId stays null for the callback.
    if (send && activeClip != null && targetFile != null) {
        // The MIME type matches the .m4a file that startRecording creates.
        attachmentId = chatViewModel.queuePendingMedia(targetFile.absolutePath, "audio/mp4", "", false)
    }

    val callback = CallResultHandler(send, attachmentId, chatViewModel, targetFile)
    // The clip and file are handed to the shared executor, so this function returns without
    // waiting for them.
    ExecutorHolder.executor.execute(
        VoiceNoteFinalizer(activeClip, targetFile, callback),
    )
}

/** Ends a recording's claim: a start still under way finds its id gone and drops its recorder. */
fun resetPending(tracker: LatestIdTracker, flag: androidx.compose.runtime.MutableState<Boolean>) {
    // The counter bump and the cleared currentId happen under the tracker lock, so other code
    // holding that lock sees both changes together or neither.
    synchronized(tracker) {
        tracker.counter.incrementAndGet()
        tracker.currentId = null
    }
    flag.value = false
}

fun showLockedChat(viewModel: ChatViewModel, conversationId: String, composer: u2.q_2, idx: Int) {
    composer.c0(-1431321641)
    val dirty = idx or (if (composer.h(viewModel)) 4 else 2) or (if (composer.f(conversationId)) 32 else 16)
    if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
        val empty = u2.l_2.a
        var pinValue = composer.P()
        // The PIN and error states start empty and are created once, then kept across
        // recompositions.
        if (pinValue == empty) {
            pinValue = u2.x_2.n("")
            composer.l0(pinValue)
        }
        val pinState = pinValue as androidx.compose.runtime.MutableState<String>
        var errorValue = composer.P()
        if (errorValue == empty) {
            errorValue = u2.x_2.n("")
            composer.l0(errorValue)
        }
        val errorState = errorValue as androidx.compose.runtime.MutableState<String>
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
        r2.u4_2.b(
            "Sohbet kilitli", null, getTileTextColor().value.toLong(), r0.f_2.s(22), null, u4.k_2.f, null, 0L, null, 0L,
            0, false, 0, 0, null, composer, 199686, 0, 131026,
        )
        val pin = pinState.value
        val fieldModifier = androidx.compose.foundation.layout.a_2.n(
            androidx.compose.foundation.layout.d_2.a, 0f, 16f, 0f, 0f, 13,
        )
        val fieldColors: androidx.compose.material3.TextFieldColors? = null
        var onPinChange = composer.P()
        if (onPinChange == empty) {
            onPinChange = StateUpdater(1, pinState as androidx.compose.runtime.MutableState<Any?>)
            composer.l0(onPinChange)
        }
        r2.p2_2.a(
            pin, onPinChange as Function1<*, *>, fieldModifier, false, null, ChatComposables.pinLabel, null, null, null, null,
            null, true, 0, 0, null, fieldColors, composer, 1573296, 12582912, 4063160,
        )
        // Each branch opens its own group, so showing or hiding the error does not shift the slots
        // after it.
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
        // The submit action is rebuilt when the view model or the conversationId bit in dirty
        // changes, so it never keeps an old conversation.
        val submitInvalid = composer.h(viewModel) or ((dirty and 0x70) == 32)
        var onSubmit = composer.P()
        if (submitInvalid || onSubmit == empty) {
            val runner = { viewModel.unlockChatLock(pinState.value) { errorState.value = it } }
            composer.l0(runner)
            onSubmit = runner
        }
        r2.b3_2.h(onSubmit as Function0<*>, null, false, null, null, null, ChatComposables.submitContent, composer, 805306368, 510)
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
        scopeUpdate.d = { c: u2.q_2, _: Int -> showLockedChat(viewModel, conversationId, c, u2.x_2.w(idx or 1)) }
    }
}

fun themeBackground(modifier: androidx.compose.ui.Modifier, theme: String, composer: u2.q_2, idx: Int) {
    composer.c0(2021233976)
    val dirty = (if (composer.f(theme)) 32 else 16) or idx
    if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
        // Theme names with no case here get no palette and use the UI-mode primary color; "dots"
        // and "grid" share one base color.
        val palette = when (theme) {
            "aurora" -> n3.q_2(n3.g0_2.d(4279384634L))
            "forest" -> n3.q_2(n3.g0_2.d(4279116310L))
            "ember" -> n3.q_2(n3.g0_2.d(4280947212L))
            "night" -> n3.q_2(n3.g0_2.d(4279043864L))
            "ocean" -> n3.q_2(n3.g0_2.d(4278658350L))
            "dots", "grid" -> n3.q_2(n3.g0_2.d(4279113249L))
            else -> null
        }
        val isClassicUiMode = ThemeManager.theme == "classic"
        val primary = palette?.value?.toLong()
            ?: if (isClassicUiMode) CallColors.primary else ColorPalette.colorPrimary
        val background = if (isClassicUiMode) CallColors.background else ColorPalette.colorSurface
        val accent = if (isClassicUiMode) CallColors.accent else ColorPalette.colorSuccess
        // The pattern color is derived from the accent, with factor 0.035 in classic mode and
        // 0.055 otherwise.
        val patternColor = n3.q_2.b(
            if (isClassicUiMode) 0.035f else 0.055f,
            accent,
        )
        // The drawer is rebuilt only when one of these three colors changes.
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
        scopeUpdate.d = { c: u2.q_2, _: Int -> themeBackground(modifier, theme, c, u2.x_2.w(idx or 1)) }
    }
}
