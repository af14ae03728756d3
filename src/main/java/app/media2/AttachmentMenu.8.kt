@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import app.chat2.ChatExportParser
import app.chat2.ChatSource as ImportSource
import app.chat2.ImportedChat as ChatImport
import app.chat2.Message
import screens.ConversationStateCallback
import screens.ImportDismissAction
import screens.ImportFileCallback
import screens.ImportOptionsContent
import screens.ImportSummaryContent
import screens.MessageActionsContent
import actions.DialogContent as StateButtonContent
import app.actions.DialogContent as TextContent
import app.actions.ViewModelStateAction
import actions.ViewModelStateCallback

/**
 * Chat screen of the current conversation: restores the draft, remembers the screen state,
 * registers the pickers and effects, then shows the messages together with the chat's dialogs.
 * A locked chat shows the lock screen instead.
 */
fun AttachmentMenu(
    vm: ChatViewModel,
    onGallery: Function0<*>,
    onViewOnce: Function0<*>,
    onCamera: Function0<*>,
    onVideo: Function0<*>,
    onDoc: Function0<*>,
    onCall: Function1<*, *>,
    composer: u2.q_2,
    changed: Int
) {
    composer.c0(1796834744)
    // Each parameter owns a pair of bits, with the lower one for a false check and the upper one
    // for a true check: vm 2/4, onGallery 16/32, onViewOnce 128/256, onCamera 1024/2048, onVideo
    // 8192/16384, onDoc 65536/131072, onCall 524288/1048576. Bits already set in changed stay set,
    // so both bits of a pair can end up on.
    val dirty = changed or (if (composer.h(vm)) 4 else 2) or (if (composer.h(onGallery)) 32 else 16) or (if (composer.h(onViewOnce)) 256 else 128) or (if (composer.h(onCamera)) 2048 else 1024) or (if (composer.h(onVideo)) 16384 else 8192) or (if (composer.h(onDoc)) 131072 else 65536) or (if (composer.h(onCall)) 1048576 else 524288)
    // 0x92493 is 599187: bit 1 plus the lower bit of each of the seven pairs (2, 16, 128, 1024,
    // 8192, 65536, 524288). 599186 is the same sum without bit 1. So the second argument is false
    // only when bit 1 is clear and all seven lower bits are set, and upper bits play no part in
    // the test.
    if (composer.S(dirty and 1, (dirty and 0x92493) != 599186)) {

        val conversation = vm.currentConversation()
        if (conversation == null) {
            val restartScope = composer.t()
            if (restartScope != null) {
                // With no current conversation nothing is drawn, and the function returns before
                // any state slot is read.
                restartScope.d = { c: u2.q_2, _: Int -> AttachmentMenu(vm, onGallery, onViewOnce, onCamera, onVideo, onDoc, onCall, c, u2.x_2.w(changed or 1)) }
                return
            }
            return
        }

        val chatType = conversation.type

        val chatId = conversation.id

        // The draft state is rebuilt on every chat switch, so one chat's unsent text never carries
        // over into the next.
        val chatIdChanged = composer.f(chatId)
        var draftSlot: Any? = composer.P()
        val empty = u2.l_2.a
        if (chatIdChanged || draftSlot == empty) {
            // The draft is looked up in order: first the in-memory draftCache, then the saved
            // preference. A system chat skips the preference and starts empty, and a null from
            // prefs also becomes "".
            var initialText = vm.drafts.get(chatId) as String?
            if (initialText == null) {
                if (!conversation.isSystemChat()) {
                    val prefs = vm.prefs
                    val session = vm.currentSession()
                    // Saved drafts are kept per user and per chat, so the same chat id under
                    // another account reads a different key.
                    initialText = prefs.getString("draft_${session?.user?.id}_$chatId", "")
                    if (initialText == null) {
                        initialText = ""
                    }
                } else {
                    initialText = ""
                }
            }
            draftSlot = u2.x_2.n(androidx.compose.ui.text.input.TextFieldValue(initialText ?: ""))
            composer.l0(draftSlot)
        }
        val draftristate = draftSlot as androidx.compose.runtime.MutableState<Any?>

        val captionText = (draftristate.value as androidx.compose.ui.text.input.TextFieldValue).text

        // draftSave is rebuilt when vm, conversation or the draft state changes, and it is passed
        // with chatId and the current caption text.
        val draftSaveChanged = composer.h(vm) or composer.h(conversation) or composer.f(draftristate)
        var draftSaveSlot: Any? = composer.P()
        if (draftSaveChanged || draftSaveSlot == empty) {
            val draftSave = app.call.ActionTask(vm, conversation, draftristate, null, 21)
            composer.l0(draftSave)
            draftSaveSlot = draftSave
        }
        u2.j0_2.f(chatId, captionText, draftSaveSlot as Function2<*, *, *>, composer)

        val captionChanged = composer.f(chatId)
        var captionSlot: Any? = composer.P()
        // caption copies the draft text only when the chat id changes. Later edits to the draft
        // leave it untouched until the next switch.
        if (captionChanged || captionSlot == empty) {
            captionSlot = u2.x_2.n((draftristate.value as androidx.compose.ui.text.input.TextFieldValue).text)
            composer.l0(captionSlot)
        }
        val caption = captionSlot as androidx.compose.runtime.MutableState<Any?>

        val text = (draftristate.value as androidx.compose.ui.text.input.TextFieldValue).text

        // The typing task holds both the draft and the caption snapshot, and it is rebuilt when
        // either slot or the conversation changes.
        val typingChanged = composer.f(draftristate) or composer.f(caption) or composer.h(vm) or composer.h(conversation)
        var typingSlot: Any? = composer.P()
        if (typingChanged || typingSlot == empty) {
            val typingTask = l2.k0_2(vm, conversation, draftristate, caption, null, 9)
            composer.l0(typingTask)
            typingSlot = typingTask
        }
        u2.j0_2.f(chatId, text, typingSlot as Function2<*, *, *>, composer)

        val disposeChanged = composer.h(vm) or composer.h(conversation)
        var disposeSlot: Any? = composer.P()
        if (disposeChanged || disposeSlot == empty) {
            disposeSlot = ConversationDisposeCallback(vm, conversation, 2)
            composer.l0(disposeSlot)
        }
        u2.j0_2.c(chatId, disposeSlot as Function1<*, *>, composer)

        // Slots keyed on nothing, like this one and the panel, overlay, selection, reply and
        // recording states, keep their values across chat switches. Only the slots checked against
        // chatId are reset.
        var attachMenuSlot: Any? = composer.P()
        if (attachMenuSlot == empty) {
            attachMenuSlot = u2.x_2.n(false)
            composer.l0(attachMenuSlot)
        }
        val attachMenuOpen = attachMenuSlot as androidx.compose.runtime.MutableState<Any?>

        var panelSlot: Any? = composer.P()
        if (panelSlot == empty) {
            panelSlot = u2.x_2.n(false)
            composer.l0(panelSlot)
        }
        val panelOpen = panelSlot as androidx.compose.runtime.MutableState<Any?>

        var overlaySlot: Any? = composer.P()
        if (overlaySlot == empty) {
            overlaySlot = u2.x_2.n(false)
            composer.l0(overlaySlot)
        }
        val overlayOpen = overlaySlot as androidx.compose.runtime.MutableState<Any?>

        var selectedMediaSlot: Any? = composer.P()
        if (selectedMediaSlot == empty) {
            selectedMediaSlot = androidx.compose.runtime.mutableIntStateOf(0)
            composer.l0(selectedMediaSlot)
        }
        val selectedMedia = selectedMediaSlot as androidx.compose.runtime.MutableIntState

        var callOptionsSlot: Any? = composer.P()
        if (callOptionsSlot == empty) {
            callOptionsSlot = u2.x_2.n(false)
            composer.l0(callOptionsSlot)
        }
        val callOptionsOpen = callOptionsSlot as androidx.compose.runtime.MutableState<Any?>

        var callPanelSlot: Any? = composer.P()
        if (callPanelSlot == empty) {
            callPanelSlot = u2.x_2.n(false)
            composer.l0(callPanelSlot)
        }
        val callPanelOpen = callPanelSlot as androidx.compose.runtime.MutableState<Any?>

        var callPanelExpandedSlot: Any? = composer.P()
        if (callPanelExpandedSlot == empty) {
            callPanelExpandedSlot = u2.x_2.n(false)
            composer.l0(callPanelExpandedSlot)
        }
        val callPanelExpanded = callPanelExpandedSlot as androidx.compose.runtime.MutableState<Any?>

        var selectedIdsSlot: Any? = composer.P()
        if (selectedIdsSlot == empty) {
            selectedIdsSlot = androidx.compose.runtime.mutableIntStateOf(0)
            composer.l0(selectedIdsSlot)
        }
        val selectedMessageIds = selectedIdsSlot as androidx.compose.runtime.MutableIntState

        // recordingStartedAt begins at 0L and, unlike the other recording states, is not stored in
        // a u2.x_2.n slot.
        var recordingStartSlot: Any? = composer.P()
        if (recordingStartSlot == empty) {
            recordingStartSlot = androidx.compose.runtime.mutableLongStateOf(0L)
            composer.l0(recordingStartSlot)
        }
        val recordingStartedAt = recordingStartSlot as androidx.compose.runtime.MutableLongState

        var replySlot: Any? = composer.P()
        if (replySlot == empty) {
            replySlot = u2.x_2.n(null)
            composer.l0(replySlot)
        }
        val replyTo = replySlot as androidx.compose.runtime.MutableState<Any?>

        var actionMessageSlot: Any? = composer.P()
        if (actionMessageSlot == empty) {
            actionMessageSlot = u2.x_2.n(null)
            composer.l0(actionMessageSlot)
        }
        val actionMessage = actionMessageSlot as androidx.compose.runtime.MutableState<Any?>

        // The pending import, importing flag, editing message and details states are tied to
        // chatId, so switching chats drops them.
        val importChanged = composer.f(chatId)
        var importSlot: Any? = composer.P()
        if (importChanged || importSlot == empty) {
            importSlot = u2.x_2.n(null)
            composer.l0(importSlot)
        }
        val pendingImport = importSlot as androidx.compose.runtime.MutableState<Any?>

        val importingChanged = composer.f(chatId)
        var importingSlot: Any? = composer.P()
        if (importingChanged || importingSlot == empty) {
            importingSlot = u2.x_2.n(false)
            composer.l0(importingSlot)
        }
        val importing = importingSlot as androidx.compose.runtime.MutableState<Any?>

        val editingChanged = composer.f(chatId)
        var editingSlot: Any? = composer.P()
        if (editingChanged || editingSlot == empty) {
            editingSlot = u2.x_2.n(null)
            composer.l0(editingSlot)
        }
        val editingMessage = editingSlot as androidx.compose.runtime.MutableState<Any?>

        var previewSlot: Any? = composer.P()
        if (previewSlot == empty) {
            previewSlot = u2.x_2.n(null)
            composer.l0(previewSlot)
        }
        val previewMessage = previewSlot as androidx.compose.runtime.MutableState<Any?>

        var pickerDialogSlot: Any? = composer.P()
        if (pickerDialogSlot == empty) {
            pickerDialogSlot = u2.x_2.n(false)
            composer.l0(pickerDialogSlot)
        }
        val pickerDialogOpen = pickerDialogSlot as androidx.compose.runtime.MutableState<Any?>

        var entryDialogSlot: Any? = composer.P()
        if (entryDialogSlot == empty) {
            entryDialogSlot = u2.x_2.n(false)
            composer.l0(entryDialogSlot)
        }
        val entryDialogOpen = entryDialogSlot as androidx.compose.runtime.MutableState<Any?>

        val detailsChanged = composer.f(chatId)
        var detailsSlot: Any? = composer.P()
        if (detailsChanged || detailsSlot == empty) {
            detailsSlot = u2.x_2.n(false)
            composer.l0(detailsSlot)
        }
        val detailsOpen = detailsSlot as androidx.compose.runtime.MutableState<Any?>

        val detailsImageChanged = composer.f(chatId)
        var detailsImageSlot: Any? = composer.P()
        if (detailsImageChanged || detailsImageSlot == empty) {
            detailsImageSlot = u2.x_2.n(null)
            composer.l0(detailsImageSlot)
        }
        val detailsImage = detailsImageSlot as androidx.compose.runtime.MutableState<Any?>

        val detailsBusyChanged = composer.f(chatId)
        var detailsBusySlot: Any? = composer.P()
        if (detailsBusyChanged || detailsBusySlot == empty) {
            detailsBusySlot = u2.x_2.n(false)
            composer.l0(detailsBusySlot)
        }
        val detailsBusy = detailsBusySlot as androidx.compose.runtime.MutableState<Any?>

        var deleteChatSlot: Any? = composer.P()
        if (deleteChatSlot == empty) {
            deleteChatSlot = u2.x_2.n(false)
            composer.l0(deleteChatSlot)
        }
        val deleteChatDialogOpen = deleteChatSlot as androidx.compose.runtime.MutableState<Any?>

        var removeContactSlot: Any? = composer.P()
        if (removeContactSlot == empty) {
            removeContactSlot = u2.x_2.n(false)
            composer.l0(removeContactSlot)
        }
        val removeContactDialogOpen = removeContactSlot as androidx.compose.runtime.MutableState<Any?>

        var searchOpenSlot: Any? = composer.P()
        if (searchOpenSlot == empty) {
            searchOpenSlot = u2.x_2.n(false)
            composer.l0(searchOpenSlot)
        }
        val searchOpen = searchOpenSlot as androidx.compose.runtime.MutableState<Any?>

        var topMenuSlot: Any? = composer.P()
        if (topMenuSlot == empty) {
            topMenuSlot = u2.x_2.n(false)
            composer.l0(topMenuSlot)
        }
        val topMenuOpen = topMenuSlot as androidx.compose.runtime.MutableState<Any?>

        var overflowSlot: Any? = composer.P()
        if (overflowSlot == empty) {
            overflowSlot = u2.x_2.n(false)
            composer.l0(overflowSlot)
        }
        val overflowOpen = overflowSlot as androidx.compose.runtime.MutableState<Any?>

        var searchQuerySlot: Any? = composer.P()
        if (searchQuerySlot == empty) {
            searchQuerySlot = u2.x_2.n("")
            composer.l0(searchQuerySlot)
        }
        val searchQuery = searchQuerySlot as androidx.compose.runtime.MutableState<Any?>

        // searchRequest and chatId are passed together with searchEffect, so a new request or a
        // chat switch both involve it.
        val searchRequest = vm.searchRequest.value as String
        val searchChanged = composer.h(vm)
        var searchSlot: Any? = composer.P()
        if (searchChanged || searchSlot == empty) {
            val searchEffect = SearchRequestEffect(vm, searchOpen, searchQuery, null, 0)
            composer.l0(searchEffect)
            searchSlot = searchEffect
        }
        u2.j0_2.f(searchRequest, chatId, searchSlot as Function2<*, *, *>, composer)

        var recordingFileSlot: Any? = composer.P()
        if (recordingFileSlot == empty) {
            recordingFileSlot = u2.x_2.n(null)
            composer.l0(recordingFileSlot)
        }
        val recordingFile = recordingFileSlot as androidx.compose.runtime.MutableState<Any?>

        var isRecordingSlot: Any? = composer.P()
        if (isRecordingSlot == empty) {
            isRecordingSlot = u2.x_2.n(false)
            composer.l0(isRecordingSlot)
        }
        val isRecording = isRecordingSlot as androidx.compose.runtime.MutableState<Any?>

        var recordingPausedSlot: Any? = composer.P()
        if (recordingPausedSlot == empty) {
            recordingPausedSlot = u2.x_2.n(false)
            composer.l0(recordingPausedSlot)
        }
        val recordingPaused = recordingPausedSlot as androidx.compose.runtime.MutableState<Any?>

        var recordingUriSlot: Any? = composer.P()
        if (recordingUriSlot == empty) {
            recordingUriSlot = u2.x_2.n(null)
            composer.l0(recordingUriSlot)
        }
        val recordingUri = recordingUriSlot as androidx.compose.runtime.MutableState<Any?>

        var recorderSlot: Any? = composer.P()
        if (recorderSlot == empty) {
            recorderSlot = VoiceRecorder()
            composer.l0(recorderSlot)
        }
        val recorder = recorderSlot as VoiceRecorder

        val context = composer.j(g4.u0_2.b) as Context
        val focusManager = composer.j(g4.w1_2.i) as androidx.compose.ui.focus.FocusManager
        val keyboard = composer.j(g4.w1_2.p) as androidx.compose.ui.platform.SoftwareKeyboardController
        val lifecycleOwner = composer.j(androidx.lifecycle.compose.LocalLifecycleOwner) as androidx.lifecycle.LifecycleOwner
        val haptics = composer.j(g4.w1_2.l) as androidx.compose.ui.hapticfeedback.HapticFeedback

        var scopeSlot: Any? = composer.P()
        if (scopeSlot == empty) {
            scopeSlot = u2.j0_2.j(composer)
            composer.l0(scopeSlot)
        }
        val rememberScope = scopeSlot as CoroutineScope

        val listState = f2.e0_2.a(composer)

        val followChanged = composer.f(chatId)
        var followSlot: Any? = composer.P()
        if (followChanged || followSlot == empty) {
            // Every chat starts with followBottom set to true, whatever the previous chat had.
            followSlot = u2.x_2.n(true)
            composer.l0(followSlot)
        }
        val followBottom = followSlot as androidx.compose.runtime.MutableState<Any?>

        // Without a session, sessionId is "", and that value is passed to the media picker, row
        // building and the outgoing-message step.
        val sessionId = vm.currentSession()?.user?.id ?: ""

        // The title falls back from displayName to the peer's name and then to a fixed literal, so
        // it is never null.
        val contact = conversation.title ?: conversation.peer?.displayName ?: "Sohbet"

        val mediaContract = androidx.fragment.app.w0_2(2, false)
        val mediaChanged = composer.h(context) or composer.f(sessionId) or composer.h(conversation) or composer.h(vm)
        var mediaSlot: Any? = composer.P()
        if (mediaChanged || mediaSlot == empty) {
            mediaSlot = h.b_2(context, sessionId, conversation, vm, selectedMedia, 5)
            composer.l0(mediaSlot)
        }
        val mediaPicker = a.b_2.x(mediaContract, mediaSlot as Function1<*, *>, composer, 0)

        val importContract = androidx.fragment.app.w0_2(4)
        val importPickerChanged = composer.h(rememberScope) or composer.h(context) or composer.f(pendingImport) or composer.h(vm)
        var importPickerSlot: Any? = composer.P()
        if (importPickerChanged || importPickerSlot == empty) {
            importPickerSlot = ImportFileCallback(rememberScope, context, pendingImport, vm)
            composer.l0(importPickerSlot)
        }
        val importPicker = a.b_2.x(importContract, importPickerSlot as Function1<*, *>, composer, 0)

        // A draft made only of whitespace counts as empty.
        val hasDraftText = !(draftristate.value as androidx.compose.ui.text.input.TextFieldValue).text.isBlank()

        val lastEvent = vm.lastEvent.value as String
        val uploadCount: Int = vm.activeTransfers.size
        val eventChanged = composer.h(vm) or composer.h(conversation)
        var eventSlot: Any? = composer.P()
        if (eventChanged || eventSlot == empty) {
            eventSlot = b0.y_2(vm, conversation, null, 23)
            composer.l0(eventSlot)
        }
        u2.j0_2.e(lastEvent, uploadCount, chatId, eventSlot as Function2<*, *, *>, composer)

        val callPhase = vm.callPhase()
        val callVisible = vm.isCallStageVisible()
        // The call bar shows only while a call is running and visible.
        val showCallBar = callPhase != "idle" && callVisible

        var pendingPermissionSlot: Any? = composer.P()
        if (pendingPermissionSlot == empty) {
            pendingPermissionSlot = u2.x_2.n(null)
            composer.l0(pendingPermissionSlot)
        }
        val pendingPermission = pendingPermissionSlot as androidx.compose.runtime.MutableState<Any?>

        var callDialogSlot: Any? = composer.P()
        if (callDialogSlot == empty) {
            callDialogSlot = u2.x_2.n(false)
            composer.l0(callDialogSlot)
        }
        val callDialogVisible = callDialogSlot as androidx.compose.runtime.MutableState<Any?>

        if (callDialogVisible.value as Boolean) {
            composer.b0(181537861)
            var callDismissSlot: Any? = composer.P()
            if (callDismissSlot == empty) {
                callDismissSlot = StateAction(28, callDialogVisible)
                composer.l0(callDismissSlot)
            }
            // dirty and 0xe keeps the vm pair plus the bit above it (2, 4, 8), and 0x30 adds 16
            // and 32.
            u2.q_2.call(composer, (dirty and 0xe) or 0x30) { StickerSearchScreen(vm, callDismissSlot as () -> Unit) }
        } else {
            composer.b0(1332749642)
        }
        composer.p(false)

        val permissionContract = androidx.fragment.app.w0_2(2, false)
        val permissionChanged = composer.h(vm)
        var permissionSlot: Any? = composer.P()
        if (permissionChanged || permissionSlot == empty) {
            permissionSlot = ViewModelStateCallback(vm, pendingPermission, 7)
            composer.l0(permissionSlot)
        }
        val callPermissionLauncher = a.b_2.x(permissionContract, permissionSlot as Function1<*, *>, composer, 0)

        val recordContract = androidx.fragment.app.w0_2(6, false)
        val recordChanged = composer.h(context) or composer.h(vm) or composer.h(recorder) or composer.h(conversation) or composer.h(rememberScope) or composer.h(lifecycleOwner)
        // The recording callback holds all recording states and the start time, so a permission
        // result can drive the whole recording flow.
        var recordSlot: Any? = composer.P()
        if (recordChanged || recordSlot == empty) {
            val recordCallback = MicPermissionHandler(context, lifecycleOwner, rememberScope, isRecording, recordingPaused, recordingFile, recordingUri, recordingStartedAt, conversation, vm, recorder)
            composer.l0(recordCallback)
            recordSlot = recordCallback
        }
        val recordPermissionLauncher = a.b_2.x(recordContract, recordSlot as Function1<*, *>, composer, 0)

        val detailsImageContract = androidx.fragment.app.w0_2(5, false)
        // The details image callback is rebuilt when any details state, the scope or the
        // conversation changes, so it never writes into a previous chat's slots.
        val detailsPickerChanged = composer.h(context) or composer.f(detailsImage) or composer.f(detailsBusy) or composer.h(vm) or composer.h(conversation) or composer.h(rememberScope) or composer.f(detailsOpen)
        var detailsPickerSlot: Any? = composer.P()
        if (detailsPickerChanged || detailsPickerSlot == empty) {
            detailsPickerSlot = LocationPermissionResult(context, vm, detailsImage, conversation, rememberScope, detailsBusy, detailsOpen)
            composer.l0(detailsPickerSlot)
        }
        val detailsImagePicker = a.b_2.x(detailsImageContract, detailsPickerSlot as Function1<*, *>, composer, 0)

        val lifecycleChanged = composer.h(recorder) or composer.h(vm) or composer.h(lifecycleOwner)
        var lifecycleSlot: Any? = composer.P()
        if (lifecycleChanged || lifecycleSlot == empty) {
            val lifecycleCallbacks = RecordingLifecycleEffect(lifecycleOwner, vm, recordingFile, recorder, recordingPaused, recordingUri, isRecording)
            composer.l0(lifecycleCallbacks)
            lifecycleSlot = lifecycleCallbacks
        }
        u2.j0_2.b(chatId, lifecycleOwner, lifecycleSlot as Function1<*, *>, composer)

        // The call phase is read again here and passed with phaseSlot. Its callback holds the
        // recording, keyboard, focus and call panel states it may reset.
        val phase = vm.callPhase()
        val phaseChanged = composer.h(vm) or composer.h(recorder) or composer.h(focusManager) or composer.f(keyboard)
        var phaseSlot: Any? = composer.P()
        if (phaseChanged || phaseSlot == empty) {
            phaseSlot = CallPhaseEffect(vm, focusManager, keyboard, recorder, recordingPaused, recordingFile, recordingUri, isRecording, callPanelOpen, callPanelExpanded, callOptionsOpen, null)
            composer.l0(phaseSlot)
        }
        u2.j0_2.g(phase, phaseSlot as Function2<*, *, *>, composer)

        // The back action holds every dismissible state, from reply through recording. It is
        // rebuilt only when vm, detailsOpen or recorder changes, while the other states are stable
        // slots.
        val backChanged = composer.h(vm) or composer.f(detailsOpen) or composer.h(recorder)
        var backSlot: Any? = composer.P()
        if (backChanged || backSlot == empty) {
            val backAction = BackPressAction(vm, replyTo, attachMenuOpen, pickerDialogOpen, entryDialogOpen, detailsOpen, callOptionsOpen, callPanelOpen, callPanelExpanded, isRecording, recorder, recordingPaused, recordingFile, recordingUri)
            composer.l0(backAction)
            backSlot = backAction
        }
        a8.a_2.b(false, backSlot as () -> Unit, composer, 0, 1)

        var messagePageSlot: Any? = composer.P()
        if (messagePageSlot == empty) {
            messagePageSlot = u2.x_2.g<Any?>(ChatActionCallback(vm, 23))
            composer.l0(messagePageSlot)
        }
        val messagePage = messagePageSlot as androidx.compose.runtime.State<Any?>

        // Group chats with topics show only the messages of the active topic.
        val topicsMode = conversation.forum && chatType == "group"
        // topicId is "" when topics are off or the chat has no active topic. In topics mode that
        // means only messages without a well-formed tag are listed.
        val topicId = (if (topicsMode) vm.selectedTopicIds.get(chatId) as String? else null) ?: ""

        var messages: List<Message>
        if (topicsMode) {
            val all = (messagePage.value as MessageTimeline).messages()
            val inTopic = ArrayList<Message>()
            for (message in all) {
                // Messages of kind "topic" never appear in the topics-mode list, whatever their
                // meta holds.
                if (message.kind != "topic") {
                    val meta = message.meta ?: ""
                    // A message belongs to a topic only if its meta is "topic:" followed by
                    // exactly 36 characters (6 + 36 = 42). Any other meta, including null, counts
                    // as no topic and yields "".
                    val messageTopic = if (meta.startsWith("topic:") && meta.length == 42) meta.substring(6) else ""
                    if (messageTopic == topicId) {
                        inTopic.add(message)
                    }
                }
            }
            messages = inTopic
        } else {
            messages = (messagePage.value as MessageTimeline).messages()
        }
        // A query made only of spaces leaves the list unfiltered. Otherwise matching ignores case,
        // and a message with null text never matches because "" contains no non-blank query.
        if (!(searchQuery.value as String).isBlank()) {
            val matching = ArrayList<Message>()
            for (message in messages) {
                val messageText = message.body ?: ""
                if (messageText.contains(searchQuery.value as String, ignoreCase = true)) {
                    matching.add(message)
                }
            }
            messages = matching
        }
        // Sender names are shown only in group chats where they are not hidden. Direct chats
        // always pass false.
        val rows = buildMessageRows(messages, sessionId, chatType == "group" && !conversation.senderNamesHidden)
        // A system chat reserves one leading list position before the message rows, and lastIndex
        // counts it.
        val headerCount = if (conversation.isSystemChat()) 1 else 0
        // Example: a system chat with 10 rows gives 10 + 1 - 1 = 10. A normal chat with no rows
        // gives -1, which is clamped to 0, so lastIndex is never negative.
        var lastIndex = rows.size + headerCount - 1
        if (lastIndex < 0) {
            lastIndex = 0
        }

        val pageChanged = composer.f(messagePage.value as MessageTimeline)
        var byIdSlot: Any? = composer.P()
        if (pageChanged || byIdSlot == empty) {
            // associateBy keeps the last message for a repeated id, so a duplicate id maps to the
            // later entry only. The map is rebuilt only when the page value itself changes.
            val byId = (messagePage.value as MessageTimeline).messages().associateBy { it.id }
            composer.l0(byId)
            byIdSlot = byId
        }
        val messagesById = byIdSlot as Map<*, *>

        var listPositionSlot: Any? = composer.P()
        if (listPositionSlot == empty) {
            listPositionSlot = u2.x_2.g<Any?> {
                // At the bottom while the list's last item is on screen (or the list is empty).
                val info = listState.layoutInfo
                val last = info.visibleItemsInfo.lastOrNull()
                last == null || last.index >= info.totalItemsCount - 1
            }
            composer.l0(listPositionSlot)
        }
        val listPosition = listPositionSlot as androidx.compose.runtime.State<Any?>

        val chatKey = conversation.id
        val rowsChanged = composer.h(rows) or composer.d(headerCount) or composer.f(listState) or composer.d(lastIndex) or composer.f(followBottom)
        var rowsSlot: Any? = composer.P()
        if (rowsChanged || rowsSlot == empty) {
            rowsSlot = x.r_2(rows, headerCount, listState, lastIndex, followBottom, null)
            composer.l0(rowsSlot)
        }
        u2.j0_2.g(chatKey, rowsSlot as Function2<*, *, *>, composer)

        val scrollKey = conversation.id
        val scrollChanged = composer.f(listState) or composer.f(followBottom)
        var scrollSlot: Any? = composer.P()
        if (scrollChanged || scrollSlot == empty) {
            scrollSlot = n2.b_2(listState, followBottom, null, 26)
            composer.l0(scrollSlot)
        }
        u2.j0_2.f(scrollKey, listState, scrollSlot as Function2<*, *, *>, composer)

        val outgoingCount: Int = vm.outgoingMessages().size
        val lastOutgoing = vm.outgoingMessages().lastOrNull() as Message?
        val lastOutgoingId = if (lastOutgoing != null) lastOutgoing.id else null
        // The outgoing step is passed the count and the last outgoing id, so sending a second
        // message with an unchanged count still differs by id.
        val outgoingChanged = composer.h(vm) or composer.f(sessionId) or composer.f(followBottom) or composer.h(rows) or composer.d(headerCount) or composer.f(listState) or composer.d(lastIndex)
        var outgoingSlot: Any? = composer.P()
        // saving starts false on every pass. It becomes true only while the details sheet is open
        // and either detailsBusy or vm.detailsSaving is set.
        var saving = false
        if (outgoingChanged || outgoingSlot == empty) {
            outgoingSlot = s.a_2(vm, sessionId, rows, headerCount, listState, lastIndex, followBottom, null)
            composer.l0(outgoingSlot)
        }
        u2.j0_2.f(outgoingCount, lastOutgoingId, outgoingSlot as Function2<*, *, *>, composer)

        val lockKey = conversation.id
        // A chat is shown only if it is not locked or its key is in unlockedChats. Otherwise the
        // lock screen replaces the whole screen, and none of the dialogs below are drawn.
        if (app.chat2.AccountStore.getChatIds(vm.appContext).contains(lockKey) && !vm.unlockedChats.contains(lockKey)) {
            composer.b0(1346168147)
            // Only the vm bits of dirty (mask 0xe) are passed on. The other parameters do not
            // reach the lock screen.
            showLockedChat(vm, conversation.id, composer, dirty and 0xe)
            composer.s()
            val restartScope = composer.t()
            if (restartScope != null) {
                // Each exit passes the original changed value, not dirty.
                restartScope.d = { c: u2.q_2, _: Int -> AttachmentMenu(vm, onGallery, onViewOnce, onCamera, onVideo, onDoc, onCall, c, u2.x_2.w(changed or 1)) }
                return
            }
            return
        }
        composer.b0(1346221002)
        composer.s()
        // The classic theme picks the call colors' background, and every other style the palette's surface.
        d2.c_2.a(
            androidx.compose.foundation.a_2.c(
                androidx.compose.foundation.layout.d_2.c(androidx.compose.ui.Modifier),
                if (ThemeManager.theme == "classic") CallColors.background else ColorPalette.colorSurface
            ),
            null,
            c3.o_2.d(
                -1584969970,
                { boxScope: androidx.compose.foundation.layout.BoxWithConstraintsScope, c: Any?, ch: Any? -> ChatScreenContent(
                    showCallBar, conversation, vm, selectedMedia, context, sessionId, contact, recorder, onCall as Function1<Any?, Any?>,
                    topicsMode, rows, rememberScope, listState, headerCount, draftristate, callPermissionLauncher,
                    onViewOnce as () -> Unit, onGallery as () -> Unit, onCamera as () -> Unit, onVideo as () -> Unit, onDoc as () -> Unit, detailsOpen, hasDraftText, haptics,
                    editingMessage, focusManager, keyboard, lifecycleOwner, recordPermissionLauncher, replyTo,
                    actionMessage, messagePage, previewMessage, isRecording, recordingPaused, recordingFile,
                    recordingUri, attachMenuOpen, topicId, overflowOpen, topMenuOpen, searchOpen, searchQuery,
                    messagesById, lastIndex, listPosition, callPanelOpen, callPanelExpanded, pendingPermission,
                    callDialogVisible, callOptionsOpen, pickerDialogOpen, entryDialogOpen, deleteChatDialogOpen,
                    recordingStartedAt, selectedMessageIds, overlayOpen, panelOpen, mediaPicker, importPicker,
                    removeContactDialogOpen, boxScope, u2.q_2.of(c as androidx.compose.runtime.Composer), ch as Int
                ) },
                composer
            ),
            composer,
            3072
        )

        // The message action dialog exists only while actionMessage holds a message, and its
        // dismiss action resets that same state.
        val actionTarget = actionMessage.value as Message?
        if (actionTarget == null) {
            composer.b0(1379422776)
            composer.s()
        } else {
            composer.b0(1379422777)
            var actionDismissSlot: Any? = composer.P()
            if (actionDismissSlot == empty) {
                actionDismissSlot = StateAction(22, actionMessage)
                composer.l0(actionDismissSlot)
            }
            r2.b3_2.a(
                actionDismissSlot as Function0<*>,
                c3.o_2.d(474059730, StateButtonContent(8, actionMessage), composer),
                null,
                null,
                ChatComposables.messageDialogTitle,
                c3.o_2.d(440516973, MessageActionsContent(vm, conversation, actionTarget, actionMessage), composer),
                null, 0L, 0L, 0L, 0L, 0.0F, null,
                composer, 1769526, 16284
            )
            composer.s()
        }

        val pending = pendingImport.value as ChatImport?
        if (pending == null) {
            composer.b0(1380539799)
            composer.s()
        } else {
            composer.b0(1380539800)
            val pendingChanged = composer.f(pending)
            var optionsSlot: Any? = composer.P()
            if (pendingChanged || optionsSlot == empty) {
                // The option list is rebuilt only when the pending import changes, so it stays
                // stable while importing toggles.
                optionsSlot = ChatExportParser.splitForSharing(pending)
                composer.l0(optionsSlot)
            }
            val options = optionsSlot as List<*>
            // Any source other than TELEGRAM is labelled "WhatsApp", so a new ImportSource value
            // would show that name.
            val sourceName = if (pending.source == ImportSource.TELEGRAM) "Telegram" else "WhatsApp"
            val importStatesChanged = composer.f(importing) or composer.f(pendingImport)
            var importDismissSlot: Any? = composer.P()
            if (importStatesChanged || importDismissSlot == empty) {
                importDismissSlot = ImportDismissAction(importing, pendingImport, 7)
                composer.l0(importDismissSlot)
            }
            r2.b3_2.a(
                importDismissSlot as Function0<*>,
                c3.o_2.d(-870835292, ImportOptionsContent(options, importing, pendingImport, conversation, vm), composer),
                null,
                c3.o_2.d(2110302118, ImportDismissButton(pendingImport, importing, 1), composer),
                c3.o_2.d(796472232, TextContent(sourceName, 6), composer),
                c3.o_2.d(-2007926359, ImportSummaryContent(8, pending, options), composer),
                null, 0L, 0L, 0L, 0L, 0.0F, null,
                composer, 1772592, 16276
            )
            composer.s()
        }

        if (deleteChatDialogOpen.value as Boolean) {
            composer.b0(1382624364)
            val deleteChanged = composer.h(vm)
            var deleteConfirmSlot: Any? = composer.P()
            if (deleteChanged || deleteConfirmSlot == empty) {
                deleteConfirmSlot = ViewModelStateAction(vm, deleteChatDialogOpen, 15)
                composer.l0(deleteConfirmSlot)
            }
            val onConfirm = deleteConfirmSlot as Function0<*>
            var deleteDismissSlot: Any? = composer.P()
            if (deleteDismissSlot == empty) {
                deleteDismissSlot = StateAction(23, deleteChatDialogOpen)
                composer.l0(deleteDismissSlot)
            }
            val onDeleteDismiss = deleteDismissSlot as () -> Unit
            u2.q_2.call(composer, 197046) { ConfirmDialog(
                "Sohbeti sil",
                "Mesajlar senden kalkar. Yeni mesaj gelirse sohbet yeniden g\u00f6r\u00fcn\u00fcr.", "Sil",
                false, onConfirm as () -> Unit, onDeleteDismiss
            ) }
            composer.s()
        } else {
            composer.b0(1382929962)
            composer.s()
        }

        if (removeContactDialogOpen.value as Boolean) {
            composer.b0(1382968774)
            // The confirmation text is built from the resolved title, so it falls back in the same
            // order as contact.
            val question = contact + " arkada\u015fl\u0131ktan \u00e7\u0131kar\u0131ls\u0131n m\u0131?"
            val removeChanged = composer.h(vm)
            var removeConfirmSlot: Any? = composer.P()
            if (removeChanged || removeConfirmSlot == empty) {
                removeConfirmSlot = ViewModelStateAction(vm, removeContactDialogOpen, 16)
                composer.l0(removeConfirmSlot)
            }
            val onConfirm = removeConfirmSlot as Function0<*>
            var removeDismissSlot: Any? = composer.P()
            if (removeDismissSlot == empty) {
                removeDismissSlot = StateAction(24, removeContactDialogOpen)
                composer.l0(removeDismissSlot)
            }
            val onRemoveDismiss = removeDismissSlot as () -> Unit
            u2.q_2.call(composer, 196998) { ConfirmDialog("Ki\u015fiyi sil", question, "Sil", false, onConfirm as () -> Unit, onRemoveDismiss) }
            composer.s()
        } else {
            composer.b0(1383249386)
            composer.s()
        }

        if (pickerDialogOpen.value as Boolean) {
            composer.b0(183168988)
            var pickerDismissSlot: Any? = composer.P()
            if (pickerDismissSlot == empty) {
                pickerDismissSlot = StateAction(25, pickerDialogOpen)
                composer.l0(pickerDismissSlot)
            }
            val onDismiss = pickerDismissSlot as Function0<*>
            val pickerChanged = composer.h(vm)
            var pickerResultSlot: Any? = composer.P()
            if (pickerChanged || pickerResultSlot == empty) {
                pickerResultSlot = ViewModelStateCallback(vm, pickerDialogOpen, 5)
                composer.l0(pickerResultSlot)
            }
            // The poll dialog hands back the question, the options and the multiple-answer flag together.
            val onPoll = pickerResultSlot as (Any?) -> Unit
            u2.q_2.call(composer, 6) { ConfirmDialog(onDismiss as () -> Unit) { question: String, options: List<String>, multiple: Boolean -> onPoll(Triple(question, options, multiple)) } }
        } else {
            composer.b0(1383367434)
        }
        composer.s()

        if (entryDialogOpen.value as Boolean) {
            composer.b0(183172832)
            var entryDismissSlot: Any? = composer.P()
            if (entryDismissSlot == empty) {
                entryDismissSlot = StateAction(26, entryDialogOpen)
                composer.l0(entryDismissSlot)
            }
            val onDismiss = entryDismissSlot as Function0<*>
            val entryChanged = composer.h(vm)
            var entryResultSlot: Any? = composer.P()
            if (entryChanged || entryResultSlot == empty) {
                entryResultSlot = ViewModelStateCallback(vm, entryDialogOpen, 6)
                composer.l0(entryResultSlot)
            }
            u2.q_2.call(composer, 6) { CallIconButton.ChatScaffold(onDismiss as () -> Unit, entryResultSlot as (String) -> Unit) }
        } else {
            composer.b0(1383490442)
        }
        composer.s()

        if (detailsOpen.value as Boolean) {
            composer.b0(1383535609)
            val systemChat = conversation.isSystemChat()
            // Either the local busy flag or the view model's flag is enough to mark the sheet as
            // saving.
            if (detailsBusy.value as Boolean || vm.detailsSaving.value as Boolean) {
                saving = true
            }
            val detailsDismissChanged = composer.f(detailsOpen)
            var detailsDismissSlot: Any? = composer.P()
            if (detailsDismissChanged || detailsDismissSlot == empty) {
                detailsDismissSlot = StateAction(27, detailsOpen)
                composer.l0(detailsDismissSlot)
            }
            val onDismiss = detailsDismissSlot as Function0<*>
            // The save callback needs the image picker as well as the details states, so it also
            // changes whenever detailsImagePicker does.
            val detailsSaveChanged = composer.h(context) or composer.f(detailsBusy) or composer.h(vm) or composer.h(conversation) or composer.h(rememberScope) or composer.f(detailsOpen) or composer.f(detailsImage) or composer.h(detailsImagePicker)
            var detailsSaveSlot: Any? = composer.P()
            if (detailsSaveChanged || detailsSaveSlot == empty) {
                val detailsSave = DetailsSaveCallback(context, detailsImagePicker, vm, conversation, rememberScope, detailsBusy, detailsOpen, detailsImage)
                composer.l0(detailsSave)
                detailsSaveSlot = detailsSave
            }
            val onSave = detailsSaveSlot as Function1<*, *>
            val detailsUpdateChanged = composer.h(vm) or composer.h(conversation) or composer.f(detailsOpen)
            var detailsUpdateSlot: Any? = composer.P()
            if (detailsUpdateChanged || detailsUpdateSlot == empty) {
                detailsUpdateSlot = ConversationStateCallback(vm, conversation, detailsOpen, 7)
                composer.l0(detailsUpdateSlot)
            }
            u2.q_2.call(composer, 0) { ModalSheet(systemChat, saving, onDismiss as () -> Unit, onSave as (Boolean) -> Unit, detailsUpdateSlot as (Boolean, Boolean) -> Unit) }
            composer.s()
        } else {
            composer.b0(1384074730)
            composer.s()
        }
    } else {
        composer.V()
    }
    // This runs after both the full pass and the else branch, but not after the two early returns
    // above, which register their own restart.
    val restartScope = composer.t()
    if (restartScope != null) {
        restartScope.d = { c: u2.q_2, _: Int -> AttachmentMenu(vm, onGallery, onViewOnce, onCamera, onVideo, onDoc, onCall, c, u2.x_2.w(changed or 1)) }
    }
}
