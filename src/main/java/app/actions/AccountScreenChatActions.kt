/*
 * Builds the chat list screen from one composable whose remembered local states drive it: the
 * selected tab, the selected folder, the chat picked for actions and the dialog flags. On each
 * recomposition it reads the view model and chooses one top area: the picked chat's action bar,
 * the filter and folder chips when the query is blank, or nothing during a search. It then filters
 * the conversations into a lazy list. Actions and dialogs call the view model and then clear the
 * picked chat. The JvmName and JvmMultifileClass annotations put the top-level functions into the
 * shared AccountScreenKt facade class that Java code calls.
 */
@file:JvmName("AccountScreenKt")
@file:JvmMultifileClass

package app.actions

import app.coroutines.SwitchTask
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.welvitro.android.R
import app.chat2.Conversation
import app.chat2.StringUtils
import app.media2.SelectionActionBar
import app.media2.ChatViewModel
import app.media2.ClassicColors
import app.media2.ConfirmDialog
import app.media2.DefaultColors
import app.media2.QuickAction
import app.media2.ThemeManager

/**
 * Chat list screen: filter and folder chips, friend requests, the conversation list,
 * the action bar for a selected chat and the confirmations for deleting a chat or a person.
 */
@Composable
fun ShowChatActions(
    viewModel: ChatViewModel,
    query: String,
    sentRequests: (String) -> Unit,
    onRefresh: () -> Unit,
    onPrivacyPolicy: () -> Unit,
) {
    // 0 = all, 1 = unread, 2 = groups, 3 = requests
    val selectedTab = remember { mutableIntStateOf(0) }
    // Null means no folder is chosen. While it holds an id, no tab chip shows as selected and the
    // list shows only that folder's chats, whatever the tab index says.
    val selectedFolderId = remember { mutableStateOf<String?>(null) }
    // Opens the new-folder dialog. newFolderName holds the text typed there and is reset to ""
    // after a folder is created.
    val showFolderSheet = remember { mutableStateOf(false) }
    val newFolderName = remember { mutableStateOf("") }
    // The chat whose actions are shown in the top bar.
    val pickerChat = remember { mutableStateOf<Conversation?>(null) }
    // These flags only raise the confirm dialogs at the end of the function. Those dialogs also
    // need ref to be non-null, and the person dialog needs a peer too.
    val showDeleteChat = remember { mutableStateOf(false) }
    val showDeletePerson = remember { mutableStateOf(false) }

    // When StringUtils.isSecure accepts the query, the screen offers "Sohbet başlat" for it. It
    // also keeps the default bar mode and shows the normal list rather than search results and
    // message hits.
    val pickerOpen = StringUtils.isSecure(query)
    // A typed search (not a lookup) also looks through the messages of every chat (SearchSubmitCoroutine kind 1).
    val messageSearchMode = if (query.isBlank() || pickerOpen) app.media2.ChatBarMode.Default else app.media2.ChatBarMode.Search
    // LaunchedEffect is keyed on query and mode, so each change cancels the running block and
    // launches a new one. The two states are created fresh on every composition and are not
    // remembered, so the block gets the values current at launch.
    androidx.compose.runtime.LaunchedEffect(query, messageSearchMode, block = app.media2.SearchSubmitCoroutine(viewModel, mutableStateOf(messageSearchMode), mutableStateOf(query), null, 1)
        as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
    // Reads the picked chat once per composition. The top bar and both confirm dialogs use this
    // snapshot, so clearing pickerChat inside a click only takes effect on the next recomposition.
    val ref = pickerChat.value
    // Confirm passes the typed name straight to createFolder and then empties the field, so the
    // next time the dialog opens it starts blank.
    if (showFolderSheet.value) {
        AlertDialog(
            onDismissRequest = { showFolderSheet.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.createFolder(newFolderName.value)
                        newFolderName.value = ""
                        showFolderSheet.value = false
                    },
                ) { Text("Oluştur") }
            },
            dismissButton = {
                TextButton(onClick = { showFolderSheet.value = false }) { Text("İptal") }
            },
            title = { Text("Yeni klasör") },
            text = {
                OutlinedTextField(
                    value = newFolderName.value,
                    onValueChange = { newFolderName.value = it },
                    singleLine = true,
                )
            },
        )
    }

    // The Box lets the floating buttons sit over the bottom-right of the column instead of taking
    // a row of their own.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Only one top area shows. A picked chat wins over the chips, and the chips need a
            // blank query, so during a search no top bar is drawn.
            if (ref != null) {
                // A chat is selected: the top bar shows only that chat's actions, with no filter chips.
                val chat = ref
                // Pinned and archived are read once here, only to choose between the toggle
                // labels.
                val pinned = chat.pinned
                val archived = chat.archived
                // Action order is pin, archive, one action per folder, unread, mute, delete chat,
                // then delete person if the chat has a peer. For example, two folders and a peer
                // give eight actions.
                val actions =
                    buildList {
                        // Each non-delete action calls the view model first and then clears
                        // pickerChat, which closes the bar on the next recomposition.
                        add(
                            QuickAction(
                                id = "pin",
                                label = if (pinned) "Sabiti kaldır" else "Sabitle",
                                icon = R.drawable.ic_vec_star,
                                onClick = {
                                    viewModel.togglePin(chat)
                                    pickerChat.value = null
                                },
                            ),
                        )
                        add(
                            QuickAction(
                                id = "archive",
                                label = if (archived) "Arşivden çıkar" else "Arşivle",
                                icon = R.drawable.ic_vec_file,
                                onClick = {
                                    viewModel.toggleArchive(chat)
                                    pickerChat.value = null
                                },
                            ),
                        )
                        // Each folder: add this chat to it or remove it.
                        viewModel.getFolders().forEach { folder ->
                            val inFolder = chat.id in folder.chats
                            // The id is built from folder.id, so each folder gets its own action
                            // id next to the fixed ones. The label prefix depends on whether the
                            // chat's id is already in folder.chats.
                            add(
                                QuickAction(
                                    id = "folder-" + folder.id,
                                    label = (if (inFolder) "Klasörden çıkar: " else "Klasöre ekle: ") + folder.name,
                                    icon = R.drawable.ic_vec_file,
                                    onClick = {
                                        viewModel.toggleFolder(folder, chat)
                                        pickerChat.value = null
                                    },
                                ),
                            )
                        }
                        // This runs markUnread on every tap. Unlike pin or archive, it does not
                        // switch back.
                        add(
                            QuickAction(
                                id = "unread",
                                label = "Okunmadı olarak işaretle",
                                icon = R.drawable.ic_vec_mute,
                                onClick = {
                                    viewModel.markUnread(chat)
                                    pickerChat.value = null
                                },
                            ),
                        )
                        // Unlike pin and archive, the label stays "Sessiz" whatever the chat's
                        // current mute state is.
                        add(
                            QuickAction(
                                id = "mute",
                                label = "Sessiz",
                                icon = R.drawable.ic_vec_mute,
                                onClick = {
                                    viewModel.toggleMute(chat)
                                    pickerChat.value = null
                                },
                            ),
                        )
                        // Delete actions last.
                        add(
                            QuickAction(
                                id = "delete-chat",
                                label = "Sohbeti sil",
                                icon = R.drawable.ic_vec_sweep,
                                disc = Color.Transparent,
                                onClick = { showDeleteChat.value = true },
                            ),
                        )
                        // Delete person is added only when the chat has a peer. Like delete chat,
                        // it only raises a flag and leaves pickerChat set, because its confirm
                        // dialog needs ref to still be non-null.
                        if (chat.peer != null) {
                            add(
                                QuickAction(
                                    id = "delete-person",
                                    label = "Kişiyi sil",
                                    icon = R.drawable.ic_vec_person_minus,
                                    disc = Color.Transparent,
                                    onClick = { showDeletePerson.value = true },
                                ),
                            )
                        }
                    }
                // Closing the bar clears pickerChat, so the next composition has ref null and
                // shows the chips again if the query is blank.
                SelectionActionBar(
                    onClose = { pickerChat.value = null },
                    actions = actions,
                )
            } else if (query.isBlank()) {
                // The row scrolls sideways because the number of chips grows by one with each
                // folder.
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState())
                            .padding(horizontal = 12.dp, vertical = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // This counts chats, not messages, and leaves out archived chats. For example,
                    // one unarchived chat with 3 unread plus two archived unread chats gives
                    // unreadCount 1 and the label "Okunmamış 1".
                    val unreadCount = viewModel.getConversations().count { !it.archived && it.unread > 0L }
                    // Counts unarchived request chats. At 0 the requests chip is dropped, and the
                    // effect below moves the user off tab 3.
                    val requestCount = viewModel.getConversations().count { it.isRequest && !it.archived }
                    // With no request left the requests chip is gone, so its tab falls back to "Tümü".
                    androidx.compose.runtime.LaunchedEffect(requestCount) {
                        // The effect reruns only when requestCount changes. It resets tab 3 to 0,
                        // but only once no requests remain.
                        if (requestCount == 0 && selectedTab.intValue == 3) selectedTab.intValue = 0
                    }
                    val baseTabs =
                        listOf(
                            "Tümü" to 0,
                            (if (unreadCount > 0) "Okunmamış $unreadCount" else "Okunmamış") to 1,
                            "Gruplar" to 2,
                        )
                    // The requests chip goes first, for example "İstekler (2)", Tümü, Okunmamış,
                    // Gruplar. Each label carries its own index, so its position in the row does
                    // not change which tab it selects.
                    val tabs = (if (requestCount > 0) listOf("İstekler ($requestCount)" to 3) else emptyList()) + baseTabs
                    for ((label, index) in tabs) {
                        // A tab chip shows as selected only while no folder is chosen. Tapping one
                        // sets the tab and clears the folder, so the list goes back to tab
                        // filtering.
                        FilterChip(
                            selected = selectedTab.intValue == index && getSelectedFolderId(selectedFolderId) == null,
                            onClick = {
                                selectedTab.intValue = index
                                selectedFolderId.value = null
                            },
                            label = { Text(label) },
                            shape = RoundedCornerShape(18.dp),
                        )
                    }
                    // One chip for each folder, shown as selected when its id matches the stored
                    // folder id. Tapping it runs SwitchTask with the folder and that state.
                    for (folder in viewModel.getFolders()) {
                        FilterChip(
                            selected = getSelectedFolderId(selectedFolderId) == folder.id,
                            onClick = { SwitchTask(12, folder, selectedFolderId).invoke() },
                            label = { Text(folder.name) },
                            shape = RoundedCornerShape(18.dp),
                        )
                    }
                    // While a folder is selected, the last chip is "Klasörü sil", which runs
                    // ActionInvoker with the view model and the folder state. Otherwise the last
                    // chip is "+ Klasör", which opens the create dialog.
                    if (getSelectedFolderId(selectedFolderId) != null) {
                        FilterChip(
                            selected = false,
                            onClick = ActionInvoker(viewModel, selectedFolderId as MutableState<Any?>, 9),
                            label = { Text("Klasörü sil") },
                            shape = RoundedCornerShape(18.dp),
                        )
                    } else {
                        FilterChip(
                            selected = false,
                            onClick = { showFolderSheet.value = true },
                            label = { Text("+ Klasör") },
                            shape = RoundedCornerShape(18.dp),
                        )
                    }
                }
            }

            // The raw query and the sentRequests callback go straight to startChatWith.
            if (pickerOpen) {
                TextButton(
                    onClick = { viewModel.startChatWith(query, sentRequests) },
                    modifier = Modifier.padding(horizontal = 8.dp),
                ) { Text("Sohbet başlat") }
            }

            // The friend request block is hidden during any typed query, even a lookup, and
            // whenever the view model has no requests.
            if (viewModel.requests.isNotEmpty() && query.isBlank()) {
                Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
                    Text(
                        "Arkadaş istekleri",
                        color = getSecondaryColor(),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    viewModel.requests.forEach { friend ->
                        Row(
                            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Weight 1f lets the name take the free space so "Kabul" stays at the
                            // row's end. Long names are cut to one line with an ellipsis.
                            Text(
                                friend.displayName,
                                color = getTextColor(),
                                modifier = Modifier.weight(1f),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                            TextButton(onClick = { viewModel.acceptRequest(friend) }) { Text("Kabul") }
                        }
                    }
                }
            }

            // The list source is chosen in this order: search results during a real search,
            // archived chats when the archive view is on, and otherwise the tab or folder filter
            // below.
            val folderScrolled: List<Conversation> =
                when {
                    !query.isBlank() && !pickerOpen -> viewModel.searchResults
                    viewModel.showArchived.value -> viewModel.getConversations().filter { it.archived }
                    else ->
                        viewModel.getConversations().filter { chat ->
                            // Archived chats never show here; the requests tab shows only requests,
                            // every other tab and every folder leaves them out.
                            when {
                                // The order of these branches matters. A folder selection beats
                                // the requests tab, and requests are left out of every folder. For
                                // example, a request chat inside the selected folder still does
                                // not show.
                                chat.archived -> false
                                selectedTab.intValue == 3 && getSelectedFolderId(selectedFolderId) == null -> chat.isRequest
                                chat.isRequest -> false
                                // The folder is looked up again for each chat. An id that
                                // getFolders no longer returns gives an empty list, so no chat
                                // matches.
                                getSelectedFolderId(selectedFolderId) != null ->
                                    (
                                        viewModel.getFolders()
                                            .firstOrNull { it.id == getSelectedFolderId(selectedFolderId) }
                                            ?.chats ?: emptyList()
                                    ).contains(chat.id)
                                // Tab 1 keeps chats with a positive unread count and tab 2 keeps
                                // chats whose type is "group". Tab 0, or any other index, keeps
                                // all remaining chats.
                                selectedTab.intValue == 1 -> chat.unread > 0L
                                selectedTab.intValue == 2 -> chat.type == "group"
                                else -> true
                            }
                        }
                }
            // At its top the list stays at its top, rather than following its first chat down, so a chat moving up (pinned) shows there.
            val listState = androidx.compose.foundation.lazy.rememberLazyListState()
            // derivedStateOf is remembered so readers are only invalidated when the at-top result
            // flips. Scroll positions in between do not cause recompositions.
            val atTop = remember { androidx.compose.runtime.derivedStateOf { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0 } }
            if (atTop.value) listState.requestScrollToItem(0)
            // Weight 1f gives the list the height left over after the top areas. The bottom
            // padding keeps the last rows from ending under the floating buttons.
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = listState,
                contentPadding = PaddingValues(bottom = 152.dp),
            ) {
                // The archive entry, the chats, the empty state and the contacts a search found.
                ChatListLambda(query, viewModel, folderScrolled, pickerOpen, pickerChat)(this)
                // Then the messages it found; a tap opens the hit's chat (StoryRowContent kind 4).
                if (!query.isBlank() && !pickerOpen) {
                    // This takes a snapshot of the hit list, used both for the count and for the
                    // keys.
                    val hits = viewModel.bottomSectionEntries
                    // Rows are keyed by message_id. LazyColumn needs these keys to be unique, so
                    // two hits with the same message_id would break the list.
                    items(hits.size, key = { hits[it].message_id }) { app.media2.StoryRowContent(4, hits, viewModel, {})(it) }
                }
            }
        }

        // The floating buttons show only when no chat is picked and no query is typed.
        if (ref == null && query.isBlank()) {
            Column(
                modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.End,
            ) {
                // Colors follow ThemeManager: the theme "classic" uses ClassicColors and any other
                // theme uses DefaultColors.
                SmallFloatingActionButton(
                    onClick = onPrivacyPolicy,
                    modifier = Modifier.size(48.dp),
                    shape = RoundedCornerShape(16.dp),
                    containerColor =
                        if (ThemeManager.getTheme() == "classic") ClassicColors.secondaryContainer else DefaultColors.secondaryContainer,
                    contentColor = getTextColor(),
                ) {
                    Icon(Icons.Filled.Info, contentDescription = null)
                }
                FloatingActionButton(
                    onClick = onRefresh,
                    shape = RoundedCornerShape(18.dp),
                    containerColor = getTertiaryColor(),
                    contentColor = if (ThemeManager.getTheme() == "classic") ClassicColors.onPrimary else DefaultColors.onPrimary,
                ) {
                    Icon(Icons.Filled.Refresh, contentDescription = null)
                }
            }
        }
    }

    // Confirming deletes the ref snapshot and clears both the picked chat and the flag. Dismissing
    // clears only the flag, so the action bar stays open.
    if (showDeleteChat.value && ref != null) {
        ConfirmDialog(
            "Sohbeti sil",
            "Mesajlar senden kalkar. Yeni mesaj gelirse sohbet yeniden görünür.",
            "Sil",
            destructive = false,
            onConfirm = {
                viewModel.deleteChat(ref)
                pickerChat.value = null
                showDeleteChat.value = false
            },
            onDismiss = { showDeleteChat.value = false },
        )
    }
    // This needs both a picked chat and a peer. The body text uses the peer's display name, and
    // confirming passes the whole chat to removeFriend.
    if (showDeletePerson.value && ref?.peer != null) {
        ConfirmDialog(
            title = "Kişiyi sil",
            body = "${ref.peer?.displayName} arkadaşlıktan çıkarılsın mı?",
            confirmText = "Sil",
            destructive = false,
            onConfirm = {
                viewModel.removeFriend(ref)
                pickerChat.value = null
                showDeletePerson.value = false
            },
            onDismiss = { showDeletePerson.value = false },
        )
    }
}

/**
 * Returns the stored folder id as it is, with null meaning no folder is selected.
 */
fun getSelectedFolderId(selectedFolderId: MutableState<String?>): String? = selectedFolderId.value

/** Writes a flag into a state, for the Java action classes. */
fun writeBoolean(state: MutableState<Any?>, value: Boolean) {
    // The Boolean is stored boxed in an Any? state, so readers of that state have to cast it back.
    state.value = value
}

/** Writes a counter, for the Java action classes. */
fun writeInt(state: androidx.compose.runtime.MutableIntState, value: Int) {
    state.intValue = value
}
