/*
 * Builds the options sheet for one conversation. Content shows chatId as a bold heading, then
 * collects ChatMenuAction entries in a fixed order and hands the list to ChatMenuSheet. The
 * conversation decides at composition time which entries appear, through its peer, type, channel
 * flag, role, send policy, wallpaper file and lock availability. Each click handler is a
 * remembered action object that gets shareState together with its own state holder, launcher or
 * view model and a numeric selector, so one action class serves several entries. The state holders
 * come from the caller and are only passed through.
 */
package app.media2

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chatui.ChatOperationAction
import app.chatui.FlagStateAction
import app.chatui.SearchOpenAction
import app.chatui.ViewModelAction
import app.chatui.WallpaperResetAction
import app.chat.DeferredAction
import app.welvitro.android.R
import app.chat2.Conversation
import app.welvitro.android.data.isChatLockAvailable
import app.welvitro.android.data.isChatLocked

/**
 * Content never reads or writes these state holders itself, so their meaning lies in the action
 * classes they are handed to.
 */
class ChatMenuContent(
    val chatId: String,
    val chatInfo: Conversation,
    val viewModel: ChatViewModel,
    val navigator: VoiceRecorder,
    val onPick: Function1<Any?, Any?>,
    val imagePicker: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
    val context: Context,
    val wallpaperPath: String,
    val importState: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
    val callState: MutableState<Any?>,
    val lockState: MutableState<Any?>,
    val exportState: MutableState<Any?>,
    val callAnimState: MutableState<Any?>,
    val shareState: MutableState<Any?>,
    val searchState: MutableState<Any?>,
    val wallpaperState: MutableState<Any?>,
    val scrollState: androidx.compose.runtime.MutableIntState,
    val sharedState: MutableState<Any?>,
    val starredState: MutableState<Any?>,
    val membersState: MutableState<Any?>,
    val deleteState: MutableState<Any?>,
    val reportState: MutableState<Any?>
) : Function2<Any?, Any?, Unit> {
    /** The sheet's content block, as the chat screen hands it to Compose. */
    override fun invoke(composer: Any?, changed: Any?) = u2.q_2.call(composer as androidx.compose.runtime.Composer, changed as Int) { Content() }

    /**
     * This runs on each recomposition, so labels and conditional entries follow the conversation
     * passed in. remember keeps a handler until one of its keys changes, and handlers remembered
     * without keys keep their first instance.
     */
    @Composable
    fun Content() {
        val chat = this.chatInfo
        // The conversation's own id keys the wallpaper-file and lock checks, while chatId is only
        // the heading text and an export argument.
        val ch = chat.id
        val type = chat.type
        val person = chat.peer
        val channel = chat.channel
        val tUi = getTileTextColor()
        val fontBoldUi = FontWeight.Bold
        Text(
            chatId,
            Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
            color = tUi,
            fontSize = 16.sp,
            fontWeight = fontBoldUi
        )
        // Conditional entries are added where they sit in this block, so the list order stays the
        // same whichever ones are present.
        val mList = buildList {
            // Calls are offered for contacts and for groups that are not channels
            val canCall = person != null || type == "group" && !channel
            // && binds tighter than ||, so a contact always qualifies. With no peer, a group
            // qualifies only when channel is false, and a channel or any other type gets no call
            // entries.
            if (canCall) {
                val colorUi = getAccentColor()
                add(
                    ChatMenuAction(
                        "video-call", "Görüntülü ara", R.drawable.ic_vec_video, tint = colorUi,
                        onClick = remember(viewModel, navigator, onPick) {
                            // Video and voice share CallStartAction and differ only in the last
                            // argument, 0 here and 1 below. The state holders are not remember
                            // keys.
                            CallStartAction(viewModel, onPick, callState, navigator, lockState, exportState, callAnimState, shareState, 0)
                        }
                    )
                )
                add(
                    ChatMenuAction(
                        "voice-call", "Sesli ara", R.drawable.ic_vec_call, tint = getAccentColor(),
                        onClick = remember(viewModel, navigator, onPick) {
                            CallStartAction(viewModel, onPick, callState, navigator, lockState, exportState, callAnimState, shareState, 1)
                        }
                    )
                )
            }
            // There are no remember keys, so this handler is created once and is not rebuilt when
            // the conversation changes.
            add(
                ChatMenuAction(
                    "search", "Sohbette ara", R.drawable.ic_vec_search, tint = getAccentColor(),
                    onClick = remember { SearchOpenAction(searchState, wallpaperState, shareState, 1) }
                )
            )
            // ChatOperationAction serves wallpaper (8), unread (4), pin (5), archive (6) and lock
            // (7). Each is keyed on the view model and chat, so a new conversation object yields a
            // new handler.
            add(
                ChatMenuAction(
                    "wallpaper", "Duvar kâğıdı", R.drawable.ic_vec_file, tint = Color(4286539519L),
                    onClick = remember(chat, viewModel) { ChatOperationAction(viewModel, chat, shareState, 8) }
                )
            )
            // The same LauncherAction class drives the image picker here with 0 and the import
            // launcher below with 1.
            add(
                ChatMenuAction(
                    "ownwall", "Kendi resmim", R.drawable.ic_vec_file, tint = Color(4286539519L),
                    onClick = remember(imagePicker) { LauncherAction(imagePicker, shareState, 0) }
                )
            )
            // The file's existence is checked while composing, so a wallpaper added or removed
            // later shows up only after something else recomposes this content.
            if (wallpaperFile(this@ChatMenuContent.context, wallpaperPath, ch).exists()) {
                add(
                    ChatMenuAction(
                        "ownwall-off", "Resmi kaldır", R.drawable.ic_vec_file, tint = Color(4284181365L),
                        onClick = remember(this@ChatMenuContent.context, wallpaperPath, chat) {
                            // Unlike the other handlers, this one also receives scrollState.
                            WallpaperResetAction(this@ChatMenuContent.context, wallpaperPath, chat, scrollState, shareState, 6)
                        }
                    )
                )
            }
            add(
                ChatMenuAction(
                    "export", "Sohbeti dışa aktar", R.drawable.ic_vec_file, tint = Color(4284181365L),
                    onClick = remember(chat, wallpaperPath, chatId, viewModel, this@ChatMenuContent.context) {
                        // The remembered value is a lambda around one DeferredAction, so repeated
                        // clicks reuse that instance until chat, path, id, view model or context
                        // changes.
                        val export = DeferredAction(chat, wallpaperPath, chatId, viewModel, this@ChatMenuContent.context, shareState as MutableState<Boolean>)
                        ({ export() })
                    }
                )
            )
            // Only admins may import into channels or into chats where only admins can post
            val importHidden = if (channel) chat.myRole != "admin" else chat.sendPolicy == "admins" && chat.myRole != "admin"
            // Example: in a channel, import shows only when myRole is admin. Outside channels,
            // sendPolicy admins with another role hides it, and any other send policy shows it to
            // everyone.
            if (!importHidden) {
                add(
                    ChatMenuAction(
                        "import", "Sohbet içe aktar", R.drawable.ic_vec_file, tint = getAccentColor(),
                        onClick = remember(importState) { LauncherAction(importState, shareState, 1) }
                    )
                )
            }
            // FlagStateAction pairs a state holder with a selector: shared 5, starred 6, members
            // 2, delete-chat 3, and delete-person 4, which is given reportState.
            add(
                ChatMenuAction(
                    "shared", "Medya ve bağlantılar", R.drawable.ic_vec_file, tint = Color(4286539519L),
                    onClick = remember { FlagStateAction(sharedState, shareState, 5) }
                )
            )
            add(
                ChatMenuAction(
                    "starred", "Yıldızlı mesajlar", R.drawable.ic_vec_star, tint = Color(4294949944L),
                    onClick = remember { FlagStateAction(starredState, shareState, 6) }
                )
            )
            add(
                ChatMenuAction(
                    "unread", "Okunmadı olarak işaretle", R.drawable.ic_vec_mute, tint = Color(4284181365L),
                    onClick = remember(viewModel, chat) { ChatOperationAction(viewModel, chat, shareState, 4) }
                )
            )
            // The label follows chat.pinned at composition, and both labels lead to the same
            // ChatOperationAction with selector 5.
            val pinLabel = if (chat.pinned) "Sabiti kaldır" else "Sabitle"
            add(
                ChatMenuAction(
                    "pin", pinLabel, R.drawable.ic_vec_star, tint = Color(4294949944L),
                    onClick = remember(viewModel, chat) { ChatOperationAction(viewModel, chat, shareState, 5) }
                )
            )
            // Archive follows the same pattern: the label comes from chat.archived, and the
            // handler is selector 6 either way.
            val archiveLabel = if (chat.archived) "Arşivden çıkar" else "Arşivle"
            add(
                ChatMenuAction(
                    "archive", archiveLabel, R.drawable.ic_vec_file, tint = Color(4286539519L),
                    onClick = remember(viewModel, chat) { ChatOperationAction(viewModel, chat, shareState, 6) }
                )
            )
            if (type == "group") {
                add(
                    ChatMenuAction(
                        "members", "Üyeler", R.drawable.ic_vec_people, tint = getAccentColor(),
                        onClick = remember { FlagStateAction(membersState, shareState, 2) }
                    )
                )
            }
            // ViewModelAction covers mute 11, block 12, report 13 and disappear 14, each keyed on
            // the view model alone.
            add(
                ChatMenuAction(
                    "mute", "Sessiz", R.drawable.ic_vec_mute, tint = Color(4284181365L),
                    onClick = remember(viewModel) { ViewModelAction(viewModel, shareState, 11) }
                )
            )
            // This entry and the delete-person, block and report entries pass true as the fourth
            // argument, and no other entry sets it.
            add(
                ChatMenuAction(
                    "delete-chat", "Sohbeti sil", R.drawable.ic_vec_sweep, true, Color(4294007917L),
                    remember { FlagStateAction(deleteState, shareState, 3) }
                )
            )
            if (person != null) {
                add(
                    ChatMenuAction(
                        "delete-person", "Kişiyi sil", R.drawable.ic_vec_person_minus, true, Color(4294937149L),
                        remember { FlagStateAction(reportState, shareState, 4) }
                    )
                )
                add(
                    ChatMenuAction(
                        "block", "Engelle", R.drawable.ic_vec_block, true, Color(4291176488L),
                        remember(viewModel) { ViewModelAction(viewModel, shareState, 12) }
                    )
                )
            }
            add(
                ChatMenuAction(
                    "report", "Şikâyet et", R.drawable.ic_vec_info, true, Color(4291176488L),
                    remember(viewModel) { ViewModelAction(viewModel, shareState, 13) }
                )
            )
            // Availability and the locked state are both read from context during composition, so
            // the label changes only on recomposition.
            if (isChatLockAvailable(this@ChatMenuContent.context)) {
                val lockLabel = if (isChatLocked(this@ChatMenuContent.context, ch)) "Kilidi kaldır" else "Sohbeti kilitle"
                add(
                    ChatMenuAction(
                        "lock-chat", lockLabel, R.drawable.ic_vec_lock, tint = getAccentColor(),
                        onClick = remember(viewModel, chat) { ChatOperationAction(viewModel, chat, shareState, 7) }
                    )
                )
            }
            add(
                ChatMenuAction(
                    "disappear", "Kaybolan 24s", R.drawable.ic_vec_lock, tint = getAccentColor(),
                    onClick = remember(viewModel) { ViewModelAction(viewModel, shareState, 14) }
                )
            )
        }
        ChatMenuSheet(mList)
    }
}
