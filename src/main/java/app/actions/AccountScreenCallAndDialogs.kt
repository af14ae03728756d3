/*
 * Builds the app's root chat screen and the layer of dialogs and call screens over it, all from
 * one ChatViewModel. CallScreen first creates its remembered and saveable state holders and
 * registers every activity-result launcher. It then shows a dialog for each pending item the
 * view-model or those holders carry: photo, file, biometric check, step-up prompt, notice, invite,
 * camera choice and profile setup. ChatHome receives most holders and launchers, so picks,
 * captures and calls started from the tabs return through the callbacks registered here. The call
 * state string picks the last part: the incoming screen, or the active call screen while it is
 * open or in picture-in-picture.
 */
@file:JvmName("AccountScreenKt")
@file:JvmMultifileClass

package app.actions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.chat2.User
import app.compose.host.CallActionReference
import app.media2.CallScreen as ActiveCallScreen
import app.screens.CaptureScreen
import app.media2.ChatViewModel
import app.media2.IncomingCall as IncomingCallScreen
import app.media2.CameraMode as MediaType
import app.media2.StepUpPrompt
import app.screens.PhotoEditor
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Whether the call UI is currently shown in picture-in-picture: the local the activity provides. */
val LocalInPictureInPicture: ProvidableCompositionLocal<Boolean> = LocalChatStyle

/**
 * Top-level screen composable: wires the view-model, remembered UI state,
 * the activity-result launchers, the pending dialogs and the call screens.
 */
@Composable
fun CallScreen(viewModel: ChatViewModel) {
    // Both tab indices are saveable, so they survive activity recreation. previousTab is only read
    // here: it is the tab that back returns to when leaving tab 3.
    val selectedTab = rememberSaveable { mutableIntStateOf(0) }
    val previousTab = rememberSaveable { mutableIntStateOf(0) }
    // Plain remember rather than rememberSaveable, so the account menu closes after a
    // configuration change while the tab and conversation state are restored.
    val showAccountMenu = remember { mutableStateOf(false) }
    val isConversationOpen = rememberSaveable { mutableStateOf(false) }
    val conversationQuery = rememberSaveable { mutableStateOf("") }
    val settingsPage = rememberSaveable { mutableIntStateOf(0) }

    // Back in an open conversation closes it and clears its search query. The tab-3 handler below
    // is disabled in that case, so the two handlers never both act on one back press.
    BackHandler(enabled = isConversationOpen.value) {
        isConversationOpen.value = false
        conversationQuery.value = ""
        viewModel.closeConversation()
    }
    // Only tab 3 takes over back. On the other tabs back falls through to the activity.
    BackHandler(enabled = selectedTab.intValue == 3 && !isConversationOpen.value) {
        selectedTab.intValue = previousTab.intValue
    }

    val activeConversation = viewModel.activeConversation
    val callSeconds = viewModel.callSeconds
    val callPeerAvatar = viewModel.callPeerAvatar
    // Keyed on the signed-in user's id, so contacts reload after a login or an account switch,
    // including the change from null to an id.
    LaunchedEffect(viewModel.session?.user?.id) {
        viewModel.loadContacts()
    }

    val context = LocalContext.current
    // The result callback is empty. The launcher is only handed to checkNotificationPermission so
    // it can ask, and the answer is not acted on here.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { }
    // Keyed on Unit, so the check runs once each time this screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.checkNotificationPermission(context, notificationPermissionLauncher)
    }

    // contents is null when scanning is cancelled, so importPairingPayload only ever receives a
    // scanned payload.
    val launchScan = rememberLauncherForActivityResult(ScanContract()) { result: ScanIntentResult ->
        result.contents?.let(viewModel::importPairingPayload)
    }
    // Every camera-permission answer, granted or not, goes to MultiActionCallback kind 4 together
    // with launchScan. The scan is never launched directly from this screen.
    val launchPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        app.action.MultiActionCallback(4, viewModel, launchScan).invoke(granted)
    }
    // Handed to ChatHome. Asking for CAMERA is the only step; anything after it happens in the
    // permission callback above.
    val openCameraAction: () -> Unit = {
        launchPermission.launch(Manifest.permission.CAMERA)
    }

    // These four holders are saveable because a permission request can outlive the activity, and
    // the answer must still find the rationale flags and the pending call action.
    val showPermissionRationale = rememberSaveable { mutableStateOf(false) }
    val showPermissionSettings = rememberSaveable { mutableStateOf(false) }
    val pendingPermissionAction = rememberSaveable { mutableStateOf<String?>(null) }
    val requestedPermission = rememberSaveable { mutableStateOf<String?>(null) }
    // When the call returns to "idle" the remembered call action is dropped, so a permission
    // answer that arrives late cannot resume a call that already ended.
    LaunchedEffect(viewModel.callState) {
        if (viewModel.callState == "idle") pendingPermissionAction.value = null
    }
    // Registered before the incoming-call screen uses it: acceptCall receives this launcher with
    // the pending action and both rationale flags.
    val callPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results ->
        requestedPermission.value = null
        // An empty result map also counts as granted, because all on an empty collection is true.
        if (results.values.all { it }) {
            pendingPermissionAction.value?.let { viewModel.resumeCallAction(context, it) }
        } else {
            showPermissionRationale.value = true
            // shouldOpenPermissionSettings decides whether the rationale also offers the system
            // settings.
            showPermissionSettings.value = viewModel.shouldOpenPermissionSettings(context)
        }
        // Cleared on both branches, so a grant given later, for example from settings, does not
        // replay the old action by itself.
        pendingPermissionAction.value = null
    }
    // The chat's call buttons (TaskAction kind 2) set the start flag and the video flags and ask for the
    // microphone (and camera) here; the result (CallPermissionResultHandler kind 0, with no ringing call's id
    // waiting) places the call.
    val callStartRequested = rememberSaveable { mutableStateOf(false) }
    // The video and camera flags travel with the start flag. All three are saveable, so they are
    // still set when the answer arrives after recreation.
    val callStartVideo = rememberSaveable { mutableStateOf(false) }
    val callStartCamera = rememberSaveable { mutableStateOf(false) }
    // A new null state is created for each result, so the handler never sees a ringing call's id.
    // The casts pass the same saveable holders that the chat's call buttons set.
    val callStartLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        CallPermissionResultHandler(viewModel, context, mutableStateOf(null), callStartCamera as MutableState<Any?>,
            callStartVideo as MutableState<Any?>, callStartRequested as MutableState<Any?>)(results)
    }
    // Read once per composition and used both as the effect key and inside the effect.
    val mediaRequest = viewModel.mediaRequest
    // requestedPermission works as an in-flight guard: no new request starts while one is pending.
    // The effect is keyed on mediaRequest only, so clearing it in the result callback does not
    // request the same mediaRequest's permissions again. Only the first name is recorded, but the
    // whole array is launched.
    LaunchedEffect(mediaRequest) {
        if (mediaRequest != null && requestedPermission.value == null) {
            // missingPermissions returns only what is still ungranted. An empty list launches
            // nothing and leaves the guard null.
            val permissions = viewModel.missingPermissions(context, mediaRequest)
            if (permissions.isNotEmpty()) {
                requestedPermission.value = permissions.first()
                callPermissionLauncher.launch(permissions.toTypedArray())
            }
        }
    }

    // Plain remember, so a picked photo's dialog does not survive recreation. photoTarget goes to
    // ChatHome with the launchers and is handed to preparePhoto or prepareProfilePhoto when the
    // pick returns.
    val pendingPhoto = remember { mutableStateOf<PendingPhoto?>(null) }
    val photoTarget = remember { mutableStateOf<Pair<String, String>?>(null) }
    // GetContent gives a null uri when the picker is left without a choice. In that case
    // pendingPhoto keeps its old value and no dialog opens.
    val chatPhotoLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri ->
        uri?.let { pendingPhoto.value = viewModel.preparePhoto(it, photoTarget.value) }
    }
    // Same flow as the chat photo launcher, but prepareProfilePhoto builds the pending photo.
    val profilePhotoLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri ->
        uri?.let { pendingPhoto.value = viewModel.prepareProfilePhoto(it, photoTarget.value) }
    }

    // Everything below is remembered with currentPhoto as the key, so a new PendingPhoto starts
    // with a fresh caption, fresh toggles, no edit and no job.
    val currentPhoto = pendingPhoto.value
    if (currentPhoto != null) {
        // The scope belongs to this branch. When pendingPhoto becomes null the branch leaves
        // composition and any edit-saving coroutine launched here is cancelled.
        val scope = rememberCoroutineScope()
        // Caption and view-once start from what the PendingPhoto carries. The status label starts
        // empty and original quality starts off.
        val photoCaption = remember(currentPhoto) { mutableStateOf(currentPhoto.caption) }
        val photoLabel = remember(currentPhoto) { mutableStateOf("") }
        val sendAsViewOnce = remember(currentPhoto) { mutableStateOf(currentPhoto.viewOnce) }
        val sendOriginalQuality = remember(currentPhoto) { mutableStateOf(false) }
        // Set by the editor. While it is null the loaded bitmap is the preview.
        val editedBitmap = remember(currentPhoto) { mutableStateOf<Bitmap?>(null) }
        // Holds either the edit-saving job or the send job. Every control checks isActive on it,
        // so the dialog is locked while either runs.
        val photoSendJob = remember(currentPhoto) { mutableStateOf<Job?>(null) }
        val isEditingPhoto = remember(currentPhoto) { mutableStateOf(false) }
        // Keyed on the uri, so the file is decoded once per photo. Until loadPhoto returns the
        // value is null, which shows the "preparing" text and keeps Send disabled.
        val loadedBitmap = produceState<Bitmap?>(initialValue = null, currentPhoto.uri) {
            value = viewModel.loadPhoto(context, currentPhoto.uri)
        }
        // An edit replaces the loaded image both in the preview and in what is sent.
        val previewBitmap = editedBitmap.value ?: loadedBitmap.value
        // The photo may only be sent from the account and conversation it was picked in.
        val matchesContext = currentPhoto.userId == viewModel.session?.user?.id &&
            currentPhoto.conversationId == viewModel.activeConversation?.id
        // Keyed on matchesContext. If the account or the open conversation changes under the
        // dialog, including at first composition, the job is cancelled, the edited copy is
        // discarded and the dialog closes.
        LaunchedEffect(matchesContext) {
            if (!matchesContext) {
                photoSendJob.value?.cancel()
                viewModel.discardEditedPhoto()
                pendingPhoto.value = null
            }
        }
        // The editor is drawn next to the AlertDialog only once a bitmap exists. Cancelling it
        // only closes the editor and keeps any earlier edit.
        if (isEditingPhoto.value && previewBitmap != null) {
            PhotoEditor(
                previewBitmap,
                { isEditingPhoto.value = false },
                { edited ->
                    isEditingPhoto.value = false
                    editedBitmap.value = edited
                    // The save runs on the dialog's scope, and its job goes into photoSendJob. The
                    // controls therefore stay disabled until cacheEditedPhoto finishes, and a send
                    // started meanwhile joins it.
                    val saving = scope.launch { viewModel.cacheEditedPhoto(context, edited) }
                    photoSendJob.value = saving
                    // The dialog enables again once the edit is saved (a send started meanwhile keeps its job).
                    saving.invokeOnCompletion { if (photoSendJob.value === saving) photoSendJob.value = null }
                },
            )
        }
        // Dismissing runs the same three steps as the cancel button and the context check: cancel
        // the job, discard the edited copy, clear the pending photo.
        AlertDialog(
            onDismissRequest = {
                photoSendJob.value?.cancel()
                viewModel.discardEditedPhoto()
                pendingPhoto.value = null
            },
            confirmButton = {
                PhotoSendButton(
                    matchesContext, previewBitmap, photoCaption, sendAsViewOnce, photoLabel, photoSendJob,
                    viewModel, currentPhoto, sendOriginalQuality, pendingPhoto,
                )
            },
            dismissButton = { PhotoCancelButton(photoSendJob, viewModel, pendingPhoto) },
            title = { PhotoDialogTitle() },
            text = {
                PhotoDialogContent(
                    previewBitmap, isEditingPhoto, photoLabel, sendAsViewOnce, sendOriginalQuality, photoSendJob,
                    photoCaption, viewModel,
                )
            },
        )
    }

    // The Triple holds the uri, then the user id, then the conversation id, as the context check
    // below compares them.
    val pendingFile = remember { mutableStateOf<Triple<Uri, String?, String?>?>(null) }
    // A null uri from a cancelled pick leaves pendingFile unchanged.
    val fileLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri ->
        uri?.let { pendingFile.value = viewModel.prepareFile(it) }
    }
    val currentFile = pendingFile.value
    if (currentFile != null) {
        // Remembered with the file as the key, so each new file starts with an empty caption.
        val fileCaption = remember(currentFile) { mutableStateOf("") }
        val fileMatchesContext = currentFile.second == viewModel.session?.user?.id &&
            currentFile.third == viewModel.activeConversation?.id
        // The file dialog closes when the signed-in user or the open conversation no longer
        // matches the one the file was picked for.
        LaunchedEffect(fileMatchesContext) {
            if (!fileMatchesContext) pendingFile.value = null
        }
        // No job is tracked here. The send button starts the send and closes the dialog in the
        // same click.
        AlertDialog(
            onDismissRequest = { pendingFile.value = null },
            confirmButton = { FileSendButton(viewModel, currentFile, fileCaption, fileMatchesContext, pendingFile) },
            dismissButton = { FileCancelButton(pendingFile) },
            title = { FileDialogTitle() },
            text = { FileCaptionField(fileCaption) },
        )
    }

    // Capture mode and media type are kept as enum names in saveable state and read back with
    // runCatching below. captureMediaType starts as PHOTO.
    val captureModeName = rememberSaveable { mutableStateOf<String?>(null) }
    val captureMediaType = rememberSaveable { mutableStateOf(MediaType.PHOTO.name) }
    val capturePermissionPending = rememberSaveable { mutableStateOf(false) }
    val capturePermissionDenied = rememberSaveable { mutableStateOf(false) }
    val mediaPickerTypeName = rememberSaveable { mutableStateOf<String?>(null) }
    val captureOutputUri = rememberSaveable { mutableStateOf<String?>(null) }
    val captureThumbnail = rememberSaveable { mutableStateOf<String?>(null) }
    // Shared by the camera picker and ChatHome. It clears the pending guard first, so a later tap
    // can ask again whatever the answer was.
    val capturePermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results ->
        capturePermissionPending.value = false
        if (results.values.all { it }) {
            // captureModeFor turns the stored media type into a mode name. Setting it is what
            // opens CaptureScreen further down.
            captureModeName.value = viewModel.captureModeFor(context, captureMediaType.value)
        } else {
            capturePermissionDenied.value = true
        }
    }

    // Runs again whenever the auth token or the session object changes.
    LaunchedEffect(viewModel.authToken.value, viewModel.session) {
        viewModel.refreshSession()
    }

    val biometricReason = viewModel.pendingBiometricReason
    if (biometricReason != null) {
        // The cast gives null when the activity is not a FragmentActivity, which disables the
        // confirm button.
        val fragmentActivity = LocalActivity.current as? FragmentActivity
        AlertDialog(
            onDismissRequest = { viewModel.cancelBiometric() },
            confirmButton = { BiometricConfirmButton(viewModel, fragmentActivity, biometricReason) },
            dismissButton = { BiometricCancelButton(viewModel) },
            title = { BiometricDialogTitle() },
            text = { BiometricDialogText() },
        )
    }

    val promptRequest = viewModel.pendingPrompt.value
    if (promptRequest != null) {
        // The password field resets for each new prompt request, so one prompt's input is never
        // carried into the next.
        val promptInput = remember(promptRequest) { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { viewModel.dismissPrompt() },
            confirmButton = { PromptConfirmButton(viewModel, promptInput) },
            dismissButton = { PromptCancelButton(viewModel) },
            title = { PromptTitle(promptRequest) },
            text = { PromptContent(promptRequest, viewModel, promptInput) },
        )
    }

    val pendingNotice = viewModel.pendingNotice.value
    if (pendingNotice != null) {
        // Only the second part of the pair, the text, is shown.
        val notice = pendingNotice.second
        AlertDialog(
            onDismissRequest = viewModel::dismissNotice,
            confirmButton = { NoticeConfirmButton(viewModel) },
            dismissButton = { NoticeDismissButton(viewModel) },
            title = { NoticeTitle(notice) },
            text = { NoticeText(notice) },
        )
    }

    // An opened invite link's preview (AccountActionJob kind 8): "Katıl" joins, the other answer drops it.
    val invite = viewModel.presenceState.value
    if (invite != null) {
        AlertDialog(
            onDismissRequest = viewModel::dismissInvite,
            confirmButton = { ChatScreenActions(viewModel, 0)(androidx.compose.runtime.currentComposer, 0) },
            dismissButton = { ChatScreenActions(viewModel, 1)(androidx.compose.runtime.currentComposer, 0) },
            title = { JoinPromptDialog(invite.second, 0).invoke(u2.q_2.of(androidx.compose.runtime.currentComposer), 0) },
            text = { JoinPromptDialog(invite.second, 1).invoke(u2.q_2.of(androidx.compose.runtime.currentComposer), 0) },
        )
    }

    // ChatHome receives nearly every holder and launcher created above. This is how taps on the
    // tabs reach the pickers, the camera and the call flows.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        ChatHome(
            viewModel, selectedTab, chatPhotoLauncher, profilePhotoLauncher, mediaPickerTypeName, context,
            captureMediaType, captureModeName, capturePermissionPending, capturePermissionDenied,
            capturePermissionLauncher, fileLauncher, callStartRequested, callStartVideo,
            callStartCamera, callStartLauncher, photoTarget, activeConversation, isConversationOpen,
            conversationQuery, openCameraAction, previousTab, showAccountMenu, settingsPage, captureOutputUri,
            captureThumbnail,
        )
    }

    val pickerTypeName = mediaPickerTypeName.value
    if (pickerTypeName != null) {
        // An unknown name parses to null. The dialog still opens, but no option is shown in bold.
        val pickerType = runCatching { MediaType.valueOf(pickerTypeName) }.getOrNull()
        // When this is false only the photo option appears and the text says only photos can be
        // taken.
        val videoSupported = viewModel.isVideoSupported
        AlertDialog(
            onDismissRequest = { mediaPickerTypeName.value = null },
            confirmButton = { MediaPickerConfirmButton(mediaPickerTypeName, viewModel, videoSupported) },
            dismissButton = {
                MediaPickerOptions(
                    videoSupported, mediaPickerTypeName, viewModel, pickerType, context, captureMediaType,
                    captureModeName, capturePermissionPending, capturePermissionDenied, capturePermissionLauncher,
                )
            },
            title = { MediaPickerTitle() },
            text = { MediaPickerText(videoSupported) },
        )
    }

    val sessionUser = viewModel.session?.user
    // Worked cases: credentialsSet false with credentialsExpired true shows the dialog even after
    // a skip. credentialsExpired false with hasSkippedProfileSetup true hides it. credentialsSet
    // true never shows it.
    if (sessionUser != null && !sessionUser.isProfileComplete &&
        (sessionUser.isNewAccount || !viewModel.hasSkippedProfileSetup)
    ) {
        ProfileSetupDialog(viewModel)
    }

    // An unknown mode name parses to null, and no capture screen opens.
    val captureMode = captureModeName.value?.let { name ->
        runCatching { CaptureMode.valueOf(name) }.getOrNull()
    }
    // An unreadable media type name falls back to PHOTO.
    val mediaType = runCatching { MediaType.valueOf(captureMediaType.value) }.getOrDefault(MediaType.PHOTO)
    // Any call state other than "idle" clears the capture mode, so a call closes the camera.
    LaunchedEffect(viewModel.callState, captureModeName.value) {
        if (viewModel.callState != "idle") captureModeName.value = null
    }
    // The idle check here keeps the camera hidden in the frame before the effect above has run.
    if (captureMode != null && viewModel.callState == "idle") {
        // Only the video result and the close callback clear captureModeName here. The photo
        // result leaves the mode set.
        CaptureScreen(
            mediaType,
            { result -> viewModel.sendCapturedPhoto(context, captureMode, result) },
            { result ->
                captureOutputUri.value = null
                // The saved output uri and thumbnail are cleared before the video is handed on.
                captureThumbnail.value = null
                viewModel.sendCapturedVideo(captureMode, result)
                captureModeName.value = null
            },
            { result -> viewModel.onCaptureCancelled(captureMode, result) },
            { captureModeName.value = null },
            viewModel::onCaptureError,
        )
    }

    val activity = LocalActivity.current
    // Read in composition because the effect below runs outside it and cannot read composition
    // locals.
    val density = g4.w1_2.i.current
    val windowInfo = g4.w1_2.p.current
    // Runs again when the activity, the call state, the call screen's visibility or the video flag
    // changes. onDispose is empty, so nothing is undone between runs.
    DisposableEffect(activity, viewModel.callState, viewModel.isCallScreenOpen, viewModel.isVideoCall) {
        viewModel.updatePictureInPicture(activity, density, windowInfo)
        onDispose { }
    }
    // The window while the call shows (CallUiLambda kind 0): kept on, over the lock screen while ringing, no
    // keyboard; its result undoes that when the call state moves on.
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    DisposableEffect(activity, viewModel.callState, viewModel.isCallScreenOpen) {
        // Each change of a key first disposes the previous result, which undoes the window flags,
        // before this runs again.
        CallUiLambda(viewModel, activity, focusManager, keyboard, 0).invoke(null) as DisposableEffectResult
    }

    val callContext = LocalContext.current
    val screenCaptureLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        // ChatActionHandler2 kind 0: the screen-share service starts, then the call shares the capture.
        ChatActionHandler2(viewModel, 0)(result)
    }

    val callState = viewModel.callState
    // Starts as "Arama". An incoming call uses the peer's name when it is not blank, otherwise the
    // fallback name if one is set, otherwise the default.
    var callTitle = "Arama"
    when (callState) {
        "incoming" -> {
            val peerName = viewModel.callPeerName
            if (!peerName.isBlank()) {
                callTitle = peerName
            } else {
                viewModel.callPeerFallbackName.value?.let { callTitle = it }
            }
            IncomingCallScreen(
                callTitle,
                viewModel.isVideoCall,
                { viewModel.declineCall() },
                {
                    viewModel.acceptCall(
                        callPermissionLauncher,
                        pendingPermissionAction,
                        showPermissionRationale,
                        showPermissionSettings,
                    )
                },
                { IncomingCallBackground(viewModel) },
                callPeerAvatar.value,
            )
        }
        "outgoing", "active" -> {
            // The active screen shows when it is open, or when the activity is in
            // picture-in-picture even while minimized.
            val showCallScreen = if (viewModel.isCallScreenOpen) {
                true
            } else {
                LocalInPictureInPicture.current
            }
            if (showCallScreen) {
                val peerName = viewModel.callPeerName
                if (!peerName.isBlank()) {
                    callTitle = peerName
                }
                val currentCallState = viewModel.callState
                val callSubtitle = if (currentCallState == "outgoing") {
                    "Aran\u0131yor\u2026"
                } else if (currentCallState == "active") {
                    // Worked example: 125 seconds gives minutes 2 and seconds 5, shown as "2:05".
                    // A quality label L makes it "2:05  ·  L".
                    val minutes = callSeconds.intValue / 60
                    val seconds = callSeconds.intValue % 60
                    val qualitySuffix = viewModel.callQualityLabel?.let { "  \u00b7  ".plus(it) } ?: ""
                    minutes.toString() + ":" + seconds.toString().padStart(2, '0') + qualitySuffix
                } else if (viewModel.isVideoCall) {
                    "G\u00f6r\u00fcnt\u00fcl\u00fc arama"
                } else {
                    "Sesli arama"
                }
                // Offered while a share is running, so it can be stopped, or in a video call that
                // can share. It also needs API 29 or newer. Null hides the button in
                // ActiveCallHeader.
                val screenShareAction: (() -> Unit)? =
                    if ((viewModel.screenShareSession != null || viewModel.isVideoCall && viewModel.canShareScreen) &&
                        Build.VERSION.SDK_INT >= 29
                    ) {
                        { viewModel.toggleScreenShare(screenCaptureLauncher, callContext) }
                    } else {
                        null
                    }
                // The call's chat: "Chat" opens it under the minimized call, with its unread count.
                val callChat = viewModel.conversations.firstOrNull { it.id == viewModel.conversationId }
                // Arguments are positional. The chat button depends on callChat being found, and
                // the unread badge is 0 when it is not.
                ActiveCallScreen(
                    callTitle,
                    callSubtitle,
                    viewModel.isVideoCall,
                    viewModel.isCameraOn,
                    viewModel.isSpeakerOn,
                    viewModel.callState == "outgoing",
                    { ActiveCallHeader(viewModel, screenShareAction) },
                    viewModel::toggleMute,
                    CallActionReference(viewModel, 8) as () -> Unit,
                    CallActionReference(viewModel, 9) as () -> Unit,
                    false,
                    !viewModel.micMuted.value,
                    viewModel::toggleVideo,
                    callChat != null,
                    { callChat?.let(viewModel::openConversation); viewModel.minimizeCall() },
                    viewModel::minimizeCall,
                    callPeerAvatar.value,
                    { viewModel.setCaptionText(null) },
                    callChat?.unread?.toInt() ?: 0,
                    // "Video" turns the camera on in a voice call: a group call's room can, a 1:1 audio session has none.
                    viewModel.callConnected.value,
                    viewModel::toggleVideo,
                    viewModel.screenShareSession != null,
                    LocalInPictureInPicture.current,
                    { ActiveCallBackground(viewModel) },
                )
            }
        }
    }
}

// A profile counts as complete once its password is set. An account whose time to set it has run
// out must complete it: the setup can no longer be skipped.
val User.isProfileComplete: Boolean get() = credentialsSet

/**
 * Read by the profile-setup check: an account with expired credentials sees the setup dialog even
 * after skipping it.
 */
val User.isNewAccount: Boolean get() = credentialsExpired

@Composable
fun PhotoDialogTitle() {
    Text("Fotoğraf gönder")
}

@Composable
fun PhotoDialogContent(
    previewBitmap: Bitmap?,
    isEditingPhoto: MutableState<Boolean>,
    photoLabel: MutableState<String>,
    sendAsViewOnce: MutableState<Boolean>,
    sendOriginalQuality: MutableState<Boolean>,
    photoSendJob: MutableState<Job?>,
    photoCaption: MutableState<String>,
    viewModel: ChatViewModel,
) {
    // Nothing can be changed while the photo is being sent.
    val idle = photoSendJob.value?.isActive != true
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (previewBitmap != null) {
            // Tapping the preview opens the editor, as the "Düzenle" button does. Both are
            // disabled while a job runs.
            Image(
                previewBitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().heightIn(max = 280.dp).clickable(enabled = idle) { isEditingPhoto.value = true },
            )
            TextButton(onClick = { isEditingPhoto.value = true }, enabled = idle) { Text("Düzenle") }
        } else {
            Text("Önizleme hazırlanıyor…")
        }
        OutlinedTextField(
            value = photoCaption.value,
            onValueChange = { photoCaption.value = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = idle,
            label = { Text("Açıklama") },
            maxLines = 3,
            colors = chatTextFieldColors(),
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(sendAsViewOnce.value, { sendAsViewOnce.value = it }, enabled = idle)
            Text("Bir kez görüntülenir")
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(sendOriginalQuality.value, { sendOriginalQuality.value = it }, enabled = idle)
            Text("Orijinal kalite")
        }
        // The status of the last send: "Gönderiliyor…" or its error.
        val status = photoLabel.value.ifBlank { viewModel.errorMessage.value.orEmpty() }
        // A non-blank label such as the sending text or the failure text shows first. Otherwise
        // the view-model's error message shows, if it has one.
        if (status.isNotBlank()) Text(status, color = getSecondaryColor())
    }
}

@Composable
fun PhotoSendButton(
    matchesContext: Boolean,
    previewBitmap: Bitmap?,
    photoCaption: MutableState<String>,
    sendAsViewOnce: MutableState<Boolean>,
    photoLabel: MutableState<String>,
    photoSendJob: MutableState<Job?>,
    viewModel: ChatViewModel,
    currentPhoto: PendingPhoto,
    sendOriginalQuality: MutableState<Boolean>,
    pendingPhoto: MutableState<PendingPhoto?>,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The job in photoSendJob, which may be the edit save, is captured before the send job
    // replaces it.
    TextButton(
        onClick = {
            val editing = photoSendJob.value
            photoLabel.value = "Gönderiliyor…"
            photoSendJob.value = scope.launch {
                // An edit still being saved finishes first, so the edited photo is the one sent.
                editing?.join()
                // With original quality on, null is passed instead of the preview bitmap, so this
                // preview and any edit are not handed to sendPhoto.
                val sent = viewModel.sendPhoto(
                    context, currentPhoto, if (sendOriginalQuality.value) null else previewBitmap,
                    photoCaption.value, sendAsViewOnce.value,
                )
                // Success clears pendingPhoto and closes the dialog. On failure the label changes
                // and the job ends, so Send becomes enabled again.
                if (sent) pendingPhoto.value = null else photoLabel.value = "Fotoğraf gönderilemedi"
            }
        },
        enabled = matchesContext && previewBitmap != null && photoSendJob.value?.isActive != true,
    ) {
        Text("Gönder")
    }
}

@Composable
fun PhotoCancelButton(photoSendJob: MutableState<Job?>, viewModel: ChatViewModel, pendingPhoto: MutableState<PendingPhoto?>) {
    // Runs the same cleanup as dismissing the dialog.
    TextButton(onClick = {
        photoSendJob.value?.cancel()
        viewModel.discardEditedPhoto()
        pendingPhoto.value = null
    }) {
        Text("İptal")
    }
}

@Composable
fun FileDialogTitle() {
    Text("Dosya gönder")
}

@Composable
fun FileCaptionField(fileCaption: MutableState<String>) {
    OutlinedTextField(
        value = fileCaption.value,
        onValueChange = { fileCaption.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Açıklama") },
        maxLines = 3,
        colors = chatTextFieldColors(),
    )
}

@Composable
fun FileSendButton(
    viewModel: ChatViewModel,
    currentFile: Triple<Uri, String?, String?>,
    fileCaption: MutableState<String>,
    fileMatchesContext: Boolean,
    pendingFile: MutableState<Triple<Uri, String?, String?>?>,
) {
    val context = LocalContext.current
    // The dialog closes right after sendFile is called. It does not wait for the send to finish.
    TextButton(
        onClick = {
            viewModel.sendFile(context, currentFile.first, fileCaption.value)
            pendingFile.value = null
        },
        enabled = fileMatchesContext,
    ) {
        Text("Gönder")
    }
}

@Composable
fun FileCancelButton(pendingFile: MutableState<Triple<Uri, String?, String?>?>) {
    TextButton(onClick = { pendingFile.value = null }) { Text("İptal") }
}

@Composable
fun BiometricDialogTitle() {
    Text("Kimliğini doğrula")
}

@Composable
fun BiometricDialogText() {
    Text("Devam etmek için parmak izini veya yüz tanımayı kullan.")
}

@Composable
fun BiometricConfirmButton(viewModel: ChatViewModel, fragmentActivity: FragmentActivity?, reason: String) {
    // The system prompt needs a FragmentActivity; without one only the PIN remains.
    TextButton(onClick = { viewModel.authenticateBiometric(fragmentActivity, reason) }, enabled = fragmentActivity != null) {
        Text("Doğrula")
    }
}

@Composable
fun BiometricCancelButton(viewModel: ChatViewModel) {
    TextButton(onClick = { viewModel.cancelBiometric() }) { Text("İptal") }
}

@Composable
fun PromptTitle(prompt: StepUpPrompt) {
    Text(prompt.title)
}

/**
 * The field is disabled while viewModel.locked is true. The confirm button checks the same flag.
 */
@Composable
fun PromptContent(prompt: StepUpPrompt, viewModel: ChatViewModel, promptInput: MutableState<String>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(prompt.reason)
        OutlinedTextField(
            value = promptInput.value,
            onValueChange = { promptInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = !viewModel.locked.value,
            singleLine = true,
            label = { Text("Hesap şifresi") },
            visualTransformation = PasswordVisualTransformation(),
            colors = chatTextFieldColors(),
        )
        // The re-check's error or hint (stepUpError) shows under the field.
        viewModel.stepUpError.value?.let { Text(it, color = getSecondaryColor()) }
    }
}

@Composable
fun PromptConfirmButton(viewModel: ChatViewModel, promptInput: MutableState<String>) {
    @Suppress("UNCHECKED_CAST")
    TextButton(onClick = ActionInvoker(viewModel, promptInput as MutableState<Any?>, 5), enabled = !viewModel.locked.value) {
        Text("Doğrula")
    }
}

@Composable
fun PromptCancelButton(viewModel: ChatViewModel) {
    TextButton(onClick = { viewModel.dismissPrompt() }) { Text("Vazgeç") }
}

@Composable
fun NoticeTitle(notice: String) {
    Text("Bilgi")
}

@Composable
fun NoticeText(notice: String) {
    Text(notice)
}

@Composable
fun NoticeConfirmButton(viewModel: ChatViewModel) {
    TextButton(onClick = viewModel::dismissNotice) { Text("Tamam") }
}

@Composable
fun NoticeDismissButton(viewModel: ChatViewModel) {
    TextButton(onClick = viewModel::dismissNotice) { Text("Kapat") }
}

@Composable
fun MediaPickerTitle() {
    Text("Kamera")
}

@Composable
fun MediaPickerText(videoSupported: Boolean) {
    Text(if (videoSupported) "Fotoğraf mı çekmek istersin, video mu?" else "Bu cihazda yalnızca fotoğraf çekilebilir.")
}

@Composable
fun MediaPickerConfirmButton(mediaPickerTypeName: MutableState<String?>, viewModel: ChatViewModel, videoSupported: Boolean) {
    TextButton(onClick = { mediaPickerTypeName.value = null }) { Text("Vazgeç") }
}

@Composable
fun MediaPickerOptions(
    videoSupported: Boolean,
    mediaPickerTypeName: MutableState<String?>,
    viewModel: ChatViewModel,
    pickerType: MediaType?,
    context: Context,
    captureMediaType: MutableState<String>,
    captureModeName: MutableState<String?>,
    capturePermissionPending: MutableState<Boolean>,
    capturePermissionDenied: MutableState<Boolean>,
    capturePermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
) {
    // Opens the camera in the chosen mode: the camera (and for video the microphone) is asked
    // for first when it is not granted yet.
    val open = { type: MediaType ->
        mediaPickerTypeName.value = null
        captureMediaType.value = type.name
        capturePermissionDenied.value = false
        val needed = if (type == MediaType.VIDEO) {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        } else {
            arrayOf(Manifest.permission.CAMERA)
        }
        val missing = needed.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            // With everything granted, the capture mode is set at once and no request is made.
            captureModeName.value = viewModel.captureModeFor(context, type.name)
        } else if (!capturePermissionPending.value) {
            capturePermissionPending.value = true
            capturePermissionLauncher.launch(missing.toTypedArray())
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        TextButton(onClick = { open(MediaType.PHOTO) }) {
            // The type the picker was opened with shows in bold.
            Text("Fotoğraf", fontWeight = if (pickerType == MediaType.PHOTO) FontWeight.Bold else null)
        }
        if (videoSupported) {
            TextButton(onClick = { open(MediaType.VIDEO) }) {
                Text("Video", fontWeight = if (pickerType == MediaType.VIDEO) FontWeight.Bold else null)
            }
        }
    }
}

/**
 * The profile form over the app until the account has its name and password: the profile editor
 * (StoryItem), and a skip while the time to set them has not run out.
 */
@Composable
fun ProfileSetupDialog(viewModel: ChatViewModel) {
    // Without a signed-in user nothing is drawn.
    val user = viewModel.session?.user ?: return
    // Saving the profile or skipping closes it; it is not dismissed from outside.
    Dialog(onDismissRequest = {}, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize()) {
            StoryItem(viewModel)
            // The skip button shows only while credentialsExpired is false. For expired accounts
            // the CallScreen condition also ignores an earlier skip.
            if (!user.credentialsExpired) {
                TextButton(onClick = { viewModel.callStatusFlow.value = true }, modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp)) {
                    Text("Şimdilik geç", color = Color.White)
                }
            }
        }
    }
}

@Composable
fun IncomingCallBackground(viewModel: ChatViewModel) {
    CallPeerInitial(viewModel)
}

// The call screen's video slot: the call's feeds (or a group call's tiles), with the quality or hold note over them,
// and the screen share's button ("Ekranı paylaş" / "Paylaşımı durdur") when it is offered.
@Composable
fun ActiveCallHeader(viewModel: ChatViewModel, screenShare: (() -> Unit)? = null) {
    // Drawn in its compact form while in picture-in-picture.
    app.media2.CallVideoScreen(viewModel, compact = LocalInPictureInPicture.current)
    // A quality label takes the place of the hold note when both apply.
    val note = viewModel.callQualityLabel ?: if (viewModel.isOnHold) "Arama beklemede" else null
    if (note != null) {
        Text(note, Modifier.fillMaxWidth().padding(8.dp), color = Color.White)
    }
    // Hidden in picture-in-picture even when sharing is offered.
    if (screenShare != null && !LocalInPictureInPicture.current) {
        Box(Modifier.fillMaxSize().padding(top = 96.dp, end = 12.dp), contentAlignment = Alignment.TopEnd) {
            // The button's content follows whether a share session is running.
            androidx.compose.material3.Button(screenShare) { ButtonContentLambda(2, viewModel.screenShareSession != null).invoke() }
        }
    }
}

// The calls tab (home tab 1): the calls from /v1/calls as ChatActionHandler2 kind 2 lists them, loaded as it opens.
@Composable
fun CallHistoryList(viewModel: ChatViewModel) {
    // Keyed on the session id, so the list reloads after a new session starts.
    LaunchedEffect(viewModel.session?.sessionId) { viewModel.loadCallHistory() }
    @Suppress("UNCHECKED_CAST")
    androidx.compose.foundation.lazy.LazyColumn(Modifier.fillMaxSize(), content = ChatActionHandler2(viewModel, 2) as androidx.compose.foundation.lazy.LazyListScope.() -> Unit)
}

@Composable
fun ActiveCallBackground(viewModel: ChatViewModel) {
    // Draws the same initial as the incoming screen's background.
    CallPeerInitial(viewModel)
}

// The peer's initial in a circle, as the call screens show it when there is no video.
@Composable
private fun CallPeerInitial(viewModel: ChatViewModel) {
    Box(
        Modifier.size(112.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.08f)),
        contentAlignment = Alignment.Center,
    ) {
        // take(1) on an empty name gives an empty string, so the circle is then drawn with no
        // letter.
        Text(viewModel.callPeerName.take(1).uppercase(), color = Color.White, fontSize = 40.sp, fontWeight = FontWeight.SemiBold)
    }
}
