/*
 * Compose UI that gates the call screen, edits the signed-in profile, and composes and views
 * stories, all backed by one ChatViewModel. Each composable reads session, call and story state
 * from the view model and sends edits and posts back through its methods. LocalChatStyle is a flag
 * that is false unless provided higher in the tree, and it puts StoryRow into compact mode.
 * StoryComposer holds the draft text and the path of a picked or shared file in saveable state, so
 * pending media survives activity recreation until the preview dialog posts or discards it.
 */
@file:JvmName("AccountScreenKt")
@file:JvmMultifileClass

package app.actions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.provider.MediaStore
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.welvitro.android.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.chat2.StatusRow
import app.media2.ChatViewModel
import app.media2.EmptyState
import app.media2.LoadingIndicator

/**
 * A static local does not track individual readers, so providing a new value recomposes the whole
 * subtree under the provider; with no provider every read returns false.
 */
val LocalChatStyle = staticCompositionLocalOf { false }

@Composable
fun StoryRow(viewModel: ChatViewModel) {
    val isCompact = LocalChatStyle.current
    // In compact mode only a connected, active call is shown; everything else is blacked out
    if (isCompact && (viewModel.session == null || viewModel.callState != "active" || !viewModel.isCallConnected)) {
        Box(Modifier.fillMaxSize().background(Color.Black))
        return
    }
    // Without a session, the sign-in screen is shown instead of the call screen.
    if (viewModel.session == null) {
        SignInContent(viewModel)
        return
    }
    // Children draw in order, so the blackout box or the lock content is layered on top of the
    // call screen rather than replacing it.
    Box(Modifier.fillMaxSize()) {
        CallScreen(viewModel)
        if (LocalChatStyle.current) {
            if (!(viewModel.callState == "active" && viewModel.isCallConnected)) {
                Box(Modifier.fillMaxSize().background(Color.Black))
            }
        } else if (viewModel.chatLockVisible.value) {
            // The lock overlay appears only outside compact mode, and only while chatLockVisible
            // holds true.
            ChatLockContent(viewModel)
        }
    }
}

@Composable
fun StoryItem(viewModel: ChatViewModel) {
    // With no session nothing is drawn, so the remembered fields below exist only for a signed-in
    // user.
    val session = viewModel.session ?: return
    val user = session.user
    val initialName = user.displayName
    val initialUserName = user.username
    val hasPassword = user.credentialsSet
    // "Whyo" is the placeholder name and short "p…" handles are generated ones; both start empty
    var displayName by remember { mutableStateOf(if (initialName == "Whyo") "" else initialName) }
    // For example, "p12345678" (9 characters) starts empty, while "p123456789ab" (12 characters)
    // or any handle not starting with "p" is kept as is.
    var userName by remember {
        mutableStateOf(if (initialUserName.startsWith("p") && initialUserName.length <= 10) "" else initialUserName)
    }
    // These states use remember with no key, so they are not reset if the session user changes
    // while the form stays composed, and they are lost on activity recreation.
    var password by remember { mutableStateOf("") }
    var bio by remember { mutableStateOf(user.bio) }
    var passwordConfirm by remember { mutableStateOf("") }

    // The top byte of the ARGB literal is alpha, so the dark backdrop is partly see-through; the
    // insets keep the fields clear of system bars and the keyboard.
    BoxWithConstraints(
        Modifier
            .fillMaxSize()
            .background(Color(0xB80B141A))
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding()
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedTextField(
                value = displayName,
                onValueChange = { displayName = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { Text("Ad") }
            )
            OutlinedTextField(
                value = userName,
                onValueChange = { userName = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { Text("Kullanıcı adı") }
            )
            OutlinedTextField(
                value = bio,
                onValueChange = { bio = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Hakkında") }
            )
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                label = { Text(if (hasPassword) "Yeni şifre" else "Şifre") }
            )
            OutlinedTextField(
                value = passwordConfirm,
                onValueChange = { passwordConfirm = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                label = { Text("Şifre tekrar") }
            )
            // Two empty password fields also match, so a profile can be saved with an empty
            // password string; any non-blank mismatch keeps the button disabled.
            Button(
                onClick = { viewModel.updateProfile(displayName, userName, bio, password) },
                enabled = displayName.isNotBlank() && password == passwordConfirm,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Kaydet")
            }
        }
    }
}

@Composable
fun StoryComposer(
    viewModel: ChatViewModel,
    cameraRequest: Int,
    onCameraRequestHandled: () -> Unit,
    sharedPath: String?,
    sharedMimeType: String?,
    onSharedMediaConsumed: () -> Unit,
    onCameraClick: () -> Unit
) {
    // rememberSaveable keeps the draft and the pending path across configuration changes;
    // pendingMedia is re-derived from them on each recomposition.
    var storyText by rememberSaveable { mutableStateOf("") }
    var pendingPath by rememberSaveable { mutableStateOf<String?>(null) }
    var pendingMimeType by rememberSaveable { mutableStateOf("") }
    // Only a non-empty regular file counts as pending media
    val pendingMedia = pendingPath?.let { path ->
        File(path).takeIf { it.isFile && it.length() > 0L }?.let { Pair(it, pendingMimeType) }
    }
    val viewerState = remember { mutableStateOf<StatusRow?>(null) }
    var selectedStory by viewerState
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var isProcessing by remember { mutableStateOf(false) }

    // Runs on first composition and again whenever the signed-in user id changes, including to or
    // from null.
    LaunchedEffect(viewModel.session?.user?.id) {
        viewModel.refreshStories()
    }
    // The shared file is copied into local pending state before onSharedMediaConsumed is called,
    // so the caller can clear its values; the restart that follows sees null and does nothing.
    LaunchedEffect(sharedPath, sharedMimeType) {
        if (sharedPath != null) {
            pendingPath = sharedPath
            pendingMimeType = sharedMimeType.orEmpty()
            onSharedMediaConsumed()
        }
    }
    // GetContent returns null when the user cancels, which leaves the pending state untouched.
    val mediaLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            scope.launch {
                isProcessing = true
                // The finally block clears isProcessing even if the import throws or the coroutine
                // is cancelled, and a null import result keeps any earlier pending file.
                try {
                    viewModel.importStoryMedia(context, uri)?.let { (file, mimeType) ->
                        pendingPath = file.absolutePath
                        pendingMimeType = mimeType
                    }
                } finally {
                    isProcessing = false
                }
            }
        }
    }
    // The effect is keyed on the counter value, so only a change to a positive value opens the
    // camera; zero or negative values and repeats of the same value do nothing.
    LaunchedEffect(cameraRequest) {
        if (cameraRequest > 0) {
            onCameraRequestHandled()
            onCameraClick()
        }
    }

    Column(Modifier.fillMaxSize().imePadding()) {
        Row(
            Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = storyText,
                onValueChange = { storyText = it },
                modifier = Modifier.weight(1f),
                enabled = !viewModel.isStoryUploading,
                placeholder = { Text("Hikâye yaz") },
                maxLines = 3,
                shape = RoundedCornerShape(22),
                colors = chatTextFieldColors()
            )
            Spacer(Modifier.width(8.dp))
            // Text posting is blocked while a media file is pending, so the draft is only used as
            // that file's caption.
            Button(
                onClick = {
                    viewModel.postTextStory(storyText)
                    storyText = ""
                },
                enabled = storyText.isNotBlank() && !viewModel.isStoryUploading && pendingMedia == null,
                shape = ChatButtonShape,
                colors = chatButtonColors()
            ) {
                Text(if (viewModel.isStoryUploading) "Paylaşılıyor" else "Paylaş")
            }
        }
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // All three sources are disabled while an import runs, which stops a second pick from
            // overwriting the first midway.
            OutlinedButton(onClick = onCameraClick, enabled = !isProcessing) { Text("Kamera") }
            OutlinedButton(onClick = { mediaLauncher.launch("image/*") }, enabled = !isProcessing) { Text("Fotoğraf") }
            OutlinedButton(onClick = { mediaLauncher.launch("video/*") }, enabled = !isProcessing) { Text("Video") }
            if (isProcessing) {
                LoadingIndicator(true)
            }
        }
        // The empty state is drawn above the list, which is composed either way.
        if (viewModel.stories.isEmpty()) {
            EmptyState(
                R.drawable.ic_vec_status,
                "Henüz hikâye yok",
                "Kamera, fotoğraf veya yazı ile paylaş. Hikâyeler 24 saat sonra kaybolur.",
                72
            )
        }
        // The rows show the author and the text; a tap opens the story in viewerState and marks it seen.
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            content = ChatCallbacks(viewModel, viewerState as MutableState<Any?>, 3) as LazyListScope.() -> Unit
        )
    }

    // The preview dialog shows only while the pending path points to a non-empty regular file; if
    // that file disappears the dialog hides, yet pendingPath keeps its value.
    if (pendingMedia != null) {
        val (file, mimeType) = pendingMedia
        val previewBitmap = remember(file.absolutePath) { mutableStateOf<Bitmap?>(null) }
        // The kind is chosen by MIME prefix: "image/png" decodes the file directly, while
        // "video/mp4" or any other non-image type takes a video thumbnail.
        val isImage = remember(file.absolutePath) { mutableStateOf(mimeType.startsWith("image/")) }
        LaunchedEffect(file.absolutePath, mimeType) {
            // Decoding runs on the IO dispatcher to keep file reads off the main thread; a null
            // result from either call leaves the text placeholder in place.
            previewBitmap.value = withContext(Dispatchers.IO) {
                if (isImage.value) {
                    BitmapFactory.decodeFile(file.absolutePath)
                } else {
                    ThumbnailUtils.createVideoThumbnail(file.absolutePath, MediaStore.Images.Thumbnails.MINI_KIND)
                }
            }
        }
        // Clearing on dispose drops the bitmap reference when the path changes or the dialog
        // leaves composition.
        DisposableEffect(file.absolutePath) {
            onDispose { previewBitmap.value = null }
        }
        // Shared by the cancel button and by dismissing outside the dialog, so either path both
        // tells the view model to discard the file and clears the pending state.
        val discardMedia = {
            viewModel.discardStoryMedia(file)
            pendingPath = null
            pendingMimeType = ""
        }
        // Confirming hands the file and the current draft to postMediaStory, then clears both;
        // that path does not call discardStoryMedia.
        AlertDialog(
            onDismissRequest = discardMedia,
            confirmButton = {
                TextButton(onClick = {
                    viewModel.postMediaStory(file, mimeType, storyText)
                    storyText = ""
                    pendingPath = null
                    pendingMimeType = ""
                }) {
                    Text("Paylaş")
                }
            },
            dismissButton = {
                TextButton(onClick = discardMedia) { Text("İptal") }
            },
            title = { Text("Hikâye önizleme") },
            text = {
                Column {
                    val bitmap = previewBitmap.value
                    if (bitmap != null) {
                        Image(bitmap.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxWidth())
                    } else {
                        Text(if (isImage.value) "Fotoğraf" else "Video")
                    }
                    if (storyText.isNotBlank()) {
                        Text(storyText)
                    }
                }
            }
        )
    }

    // Copied into a local val because a delegated var cannot be smart cast to non-null.
    val story = selectedStory
    if (story != null) {
        val storyLabel = stripHexPrefix(story.body)
        // Both dismissing and the close button reset the shared viewer state, which hides this
        // dialog.
        AlertDialog(
            onDismissRequest = { selectedStory = null },
            confirmButton = {
                TextButton(onClick = { selectedStory = null }) { Text("Kapat") }
            },
            title = { Text(story.author?.displayName ?: "Hikâye") },
            text = { ContentLambda2(story, viewModel, storyLabel, 1).invoke(u2.q_2.of(currentComposer), 0) }
        )
    }
}
