package app.actions

import android.content.Context
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.chat2.Conversation
import app.media2.ChatViewModel
import app.media2.CategoryTabs
import app.media2.NewChatButton
import app.media2.OfflineBanner
import app.media2.StatusNoticeBanner
import app.media2.accentText
import app.media2.bannerBackground
import app.media2.brandColor
import app.media2.isConnectionNotice
import app.media2.mutedText
import app.media2.noticeKind
import app.media2.secondaryText
import u2.q_2

// CallScreen's home: the layout ConversationScreenContent builds, in CallScreen's
// BoxWithConstraints.
@Composable
fun BoxWithConstraintsScope.ChatHome(
	callSession: ChatViewModel,
	tabIndex: MutableIntState,
	onOpenChat: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
	onCloseChat: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
	listState: MutableState<String?>,
	context: Context,
	detailState: MutableState<String>,
	pendingState: MutableState<String?>,
	menuState: MutableState<Boolean>,
	filterState: MutableState<Boolean>,
	onRefresh: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
	onDismiss: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
	inputState: MutableState<Boolean>,
	muteState: MutableState<Boolean>,
	speakerState: MutableState<Boolean>,
	onEndAction: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
	keyboardState: MutableState<Pair<String, String>?>,
	selectedItem: Conversation?,
	videoEnabled: MutableState<Boolean>,
	statusText: MutableState<String>,
	onTap: () -> Unit,
	elapsedSeconds: MutableIntState,
	expanded: MutableState<Boolean>,
	elapsed: MutableIntState,
	sidePanel: MutableState<String?>,
	photoState: MutableState<String?>
) {
	ConversationScreenContent(
		callSession, tabIndex, onOpenChat, onCloseChat, listState, context, detailState, pendingState, menuState,
		filterState, onRefresh, onDismiss, inputState, muteState, speakerState, onEndAction, keyboardState,
		selectedItem, videoEnabled, statusText, onTap, elapsedSeconds, expanded, elapsed, sidePanel, photoState
	)(this)
	// The home's new-chat button opens the same dialog as the header menu's "Yeni sohbet".
	if (callSession.newChatOpen.value) {
		Dialog(onDismissRequest = { callSession.newChatOpen.value = false }) {
			HomeDialogContent(callSession, callSession.newChatOpen)
		}
	}
}

/**
 * Geniş akışlı Sohbetler ekranında liste + detayı yan yana gösterir.
 * Dar akışlarda tam ekran liste gösterilir; bir sohbet seçiliyse liste
 * yerine detay açılır.
 */
fun ConversationScreenContent(
	callSession: ChatViewModel,
	tabIndex: MutableIntState,
	onOpenChat: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
	onCloseChat: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
	listState: MutableState<String?>,
	context: Context,
	detailState: MutableState<String>,
	pendingState: MutableState<String?>,
	menuState: MutableState<Boolean>,
	filterState: MutableState<Boolean>,
	onRefresh: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
	onDismiss: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
	inputState: MutableState<Boolean>,
	muteState: MutableState<Boolean>,
	speakerState: MutableState<Boolean>,
	onEndAction: androidx.activity.compose.ManagedActivityResultLauncher<*, *>,
	keyboardState: MutableState<Pair<String, String>?>,
	selectedItem: Conversation?,
	videoEnabled: MutableState<Boolean>,
	statusText: MutableState<String>,
	onTap: () -> Unit,
	elapsedSeconds: MutableIntState,
	expanded: MutableState<Boolean>,
	elapsed: MutableIntState,
	sidePanel: MutableState<String?>,
	photoState: MutableState<String?>
): @Composable BoxWithConstraintsScope.() -> Unit = {
	val twoPane = maxWidth >= 840.dp && tabIndex.intValue == 0
	// The header menu's "Yeni grup" opens the group and channel form.
	val newGroupOpen = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
	// Its "Topluluklar" and "Botlar" open those screens over the home.
	val homeScreen = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<String?>(null) }
	val detailContent: @Composable () -> Unit = {
		CaptureScreenContent(
			callSession,
			onOpenChat,
			onCloseChat,
			listState,
			context,
			detailState,
			pendingState,
			menuState,
			filterState,
			onRefresh,
			onDismiss,
			inputState,
			muteState,
			speakerState,
			onEndAction,
			keyboardState
		).invoke(q_2.of(currentComposer), 0)
	}
	Row(Modifier.fillMaxSize()) {
		// In two-pane mode the list is fixed at 320dp and the detail takes the rest. Otherwise the
		// list fills the screen.
		Column(
			(if (twoPane) Modifier.width(320.dp).fillMaxHeight() else Modifier.fillMaxSize())
				.testTag("conversation-list-pane")
		) {
			// On narrow layouts, or on tabs other than 0, a selected conversation replaces the
			// list in the same column.
			if (selectedItem != null && !twoPane) {
				detailContent()
			} else {
				TabContent(
					callSession,
					tabIndex.intValue,
					videoEnabled.value,
					statusText.value,
					{ videoEnabled.value = true },
					{
						// Closing search clears the query and runs an empty search, so the list no
						// longer stays filtered.
						videoEnabled.value = false
						statusText.value = ""
						callSession.search("")
					},
					{ text ->
						statusText.value = text
						callSession.search(text)
					},
					// The menu's "Çıkış yap" signs out; the header's "Karekodu tara" (last argument) opens the scanner.
					{ callSession.signOut() },
					{
						// Saves the current tab in elapsedSeconds before switching to tab 3, so
						// the matching callback can restore it; tab 3 also hides the bottom bar.
						elapsedSeconds.intValue = tabIndex.intValue
						tabIndex.intValue = 3
					},
					{ tabIndex.intValue = elapsedSeconds.intValue },
					{ expanded.value = true },
					{ newGroupOpen.value = true },
					onTap,
					{ homeScreen.value = "communities" },
					{ homeScreen.value = "bots" }
				)
				// The offline banner is shown only when there is no connection, no reconnect is in
				// progress and there is no call.
				val showOfflineBanner = !callSession.isOnline() &&
					!callSession.reconnecting.value &&
					callSession.callState() == "idle"
				// Only the first due reminder is shown; the others wait until it is opened,
				// snoozed or dismissed.
				val reminder = callSession.dueReminders.firstOrNull()
				if (reminder != null) {
					val note = reminder.preview
					Row(
						modifier = Modifier
							.fillMaxWidth()
							.background(bannerBackground(), RectangleShape)
							.padding(horizontal = 12.dp, vertical = 8.dp),
						horizontalArrangement = Arrangement.spacedBy(4.dp),
						verticalAlignment = Alignment.CenterVertically
					) {
						Column(Modifier.weight(1f)) {
							Text(
								"⏰ Hatırlatıcı · " + reminder.title,
								color = accentText(),
								fontSize = 12.sp,
								fontWeight = FontWeight.SemiBold,
								overflow = TextOverflow.Ellipsis,
								maxLines = 1
							)
							// The note row is left out when the note is empty or only whitespace.
							if (!note.isBlank()) {
								Text(
									note,
									color = mutedText(),
									fontSize = 13.sp,
									overflow = TextOverflow.Ellipsis,
									maxLines = 1
								)
							}
						}
						TextButton(onClick = { callSession.openReminder(reminder) }) {
							Text("Aç")
						}
						TextButton(onClick = { callSession.snoozeReminder(reminder) }) {
							Text("Ertele")
						}
						TextButton(onClick = { callSession.dismissReminder(reminder) }) {
							Text("Kapat")
						}
					}
				}
				if (showOfflineBanner) {
					OfflineBanner(true)
				}
				if (callSession.callState() == "idle") {
					val notice = callSession.statusNotice()
					if (notice != null) {
						// Çevrimdışı bandı zaten görünüyorsa bağlantı bildirimi tekrar gösterilmez.
						if (!(showOfflineBanner && isConnectionNotice(notice))) {
							StatusNoticeBanner(notice, noticeKind(notice))
						}
					}
				}
				// The new-chat button appears only on tab 0 and only while search is closed.
				if (tabIndex.intValue == 0 && !videoEnabled.value) {
					NewChatButton(onClick = { callSession.startNewChat() })
				}
				Box(Modifier.weight(1f).fillMaxWidth()) {
					Crossfade(targetState = tabIndex.intValue, label = "homeTab") { page ->
						FormStepContent(
							callSession,
							statusText,
							elapsed,
							tabIndex,
							sidePanel,
							photoState,
							listState,
							context,
							detailState,
							pendingState,
							menuState,
							filterState,
							onRefresh,
							// The account screen's "Geri" goes back like the header's arrow.
							{ tabIndex.intValue = elapsedSeconds.intValue },
							expanded
						).invoke(page, q_2.of(currentComposer), 0)
					}
				}
				val myId = callSession.currentSession()?.user?.id
				if (expanded.value) {
					Dialog(onDismissRequest = { expanded.value = false }) {
						HomeDialogContent(callSession, expanded)
					}
				}
				if (newGroupOpen.value) {
					Dialog(onDismissRequest = { newGroupOpen.value = false }) {
						NewGroupDialogContent(callSession, newGroupOpen)
					}
				}
				if (tabIndex.intValue != 3) {
					val selectedTab = tabIndex.intValue
					// Changing tabs also closes and clears any active search before switching.
					val onSelectTab: (Int) -> Unit = { index ->
						videoEnabled.value = false
						statusText.value = ""
						callSession.search("")
						tabIndex.intValue = index
					}
					// Negative unread counts are treated as zero. For example, counts 3, -1 and 2
					// add up to 5.
					val unreadChats = callSession.conversations.sumOf { maxOf(it.unread.toInt(), 0) }
					// Kendi gönderdiğimiz mesajlar okunmamış sayılmaz.
					val unreadMessages = callSession.messages.count { !it.viewed && it.senderId != myId }
					val missedCalls = callSession.callLog.count { it.status == "missed" }
					CategoryTabs(selectedTab, onSelectTab, unreadChats, unreadMessages, missedCalls)
				}
			}
		}
		if (twoPane) {
			Box(
				Modifier
					.width(1.dp)
					.fillMaxHeight()
					.background(secondaryText().copy(alpha = 0.2f), RectangleShape)
			)
			Box(
				Modifier
					.weight(1f)
					.fillMaxHeight()
					.testTag("conversation-detail-pane")
			) {
				// In two-pane mode the detail opens here and the list stays visible. With no
				// selection, a placeholder is shown.
				if (selectedItem != null) {
					detailContent()
				} else {
					Column(
						Modifier.align(Alignment.Center).padding(32.dp),
						horizontalAlignment = Alignment.CenterHorizontally
					) {
						Text("Chatora", color = brandColor(), fontSize = 28.sp, fontWeight = FontWeight.Bold)
						Text("Bir sohbet seç", Modifier.padding(top = 12.dp), color = secondaryText())
					}
				}
			}
		}
	}
	when (homeScreen.value) {
		"communities" -> androidx.compose.material3.Surface(Modifier.fillMaxSize()) { app.media2.AccountScreens.showCommunities(callSession) { homeScreen.value = null } }
		"bots" -> androidx.compose.material3.Surface(Modifier.fillMaxSize()) { app.media2.AccountScreens.showBots(callSession) { homeScreen.value = null } }
	}
	val callStageVisible = callSession.isCallStageVisible()
	val callSeconds = callSession.callSeconds
	if (!callStageVisible && (callSession.callState() == "outgoing" || callSession.callState() == "active")) {
		var title = callSession.callPeerName
		// Falls back to a generic title when the peer name is blank.
		if (title.isBlank()) {
			title = "Görüşme"
		}
		val subtitle = if (callSession.callState() == "outgoing") {
			"Aranıyor…"
		} else {
			"Aramaya dön · " + callSeconds.intValue / 60 + ":" + (callSeconds.intValue % 60).toString().padStart(2, '0')
		}
		OngoingCallBanner(
			title,
			subtitle,
			callSession.isVideoCall,
			callSession::showCallStage,
			callSession::endCall,
			Modifier
				.align(Alignment.TopCenter)
				.statusBarsPadding()
				.padding(start = 12.dp, top = 68.dp, end = 12.dp)
		)
	}
}
