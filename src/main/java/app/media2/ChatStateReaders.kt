/*
 * Both annotations put these functions into the same AttachmentMenuKt class as ChatTopBar.kt's
 * functions. Each reader casts a state's untyped value to the type the screen expects, so a value
 * of another type throws ClassCastException when it is read. loadWallpaper reads the chat's image
 * file from app storage.
 */
@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.input.TextFieldValue
import app.chat2.Message
import java.io.File

// The chat screen's states as ChatScreenContent reads them.

fun readMessagesState(state: State<Any?>): MessageTimeline = state.value as MessageTimeline

fun readInputValue(state: MutableState<Any?>): TextFieldValue = state.value as TextFieldValue

/**
 * This is a nullable cast, so a null value reads as null instead of failing.
 */
fun readEditingMessage(state: MutableState<Any?>): Message? = state.value as Message?

fun readForwardingMessage(state: MutableState<Any?>): Message? = state.value as Message?

fun readInputMode(state: MutableIntState): Int = state.intValue

fun readRecorderState(state: MutableState<Any?>): PlayerHandle? = state.value as PlayerHandle?

fun readRecordingDuration(state: MutableLongState): Long = state.longValue

fun readWallpaper(state: MutableState<Any?>): ImageBitmap? = state.value as ImageBitmap?

fun readWallpaperVersion(state: MutableIntState): Int = state.intValue

/**
 * The non-null Boolean cast throws if the state holds null, so each flag must be true or false
 * before it is read.
 */
fun isAddTopicDialogShown(state: MutableState<Any?>): Boolean = state.value as Boolean

fun isAtBottom(state: State<Any?>): Boolean = state.value as Boolean

fun isChatInfoShown(state: MutableState<Any?>): Boolean = state.value as Boolean

fun isGroupSettingsShown(state: MutableState<Any?>): Boolean = state.value as Boolean

fun isRequestPending(state: MutableState<Any?>): Boolean = state.value as Boolean

fun isSearchVisible(state: MutableState<Any?>): Boolean = state.value as Boolean

fun isStarredDialogShown(state: MutableState<Any?>): Boolean = state.value as Boolean

/** The chat's own wallpaper on this phone (set from the chat menu), or null when it has none or it can't be read. */
fun loadWallpaper(context: Context, userId: String, chatId: String): ImageBitmap? {
    // For user "u1" and chat "c9", the path is wallpapers/u1/c9.jpg under filesDir.
    val file = File(context.filesDir, "wallpapers/$userId/$chatId.jpg")
    if (!file.isFile) return null
    // decodeFile gives null for a file it can't decode, and the safe call passes that null on.
    return BitmapFactory.decodeFile(file.path)?.asImageBitmap()
}
