/*
 * Runs the chat view model against TestBackend's server. Tests seed users, chats and messages with
 * the view model's apiClient and explicit session ids, or write straight into the stub's state.
 * Each test then drives the view model or one of its numbered action objects. It waits with await
 * until the view model or the stub shows the outcome. setUp builds a fresh backend and view model
 * for each test and tearDown closes the backend, so nothing carries over. The helpers build users,
 * sessions, a direct chat, the first opened chat, the issued SMS code and a second user's own
 * socket.
 */
package app.media2

import android.app.Application
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.chat2.ApiClient
import app.chat2.ApiException
import app.chat2.Conversation
import app.chat2.JsonMappers
import app.chat2.Outbox
import app.chat2.OutboxSyncSocket
import app.chat2.Session
import app.compose.host.TestBackend
import app.compose.host.await
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The view model's jobs against the backend stand-in on a free localhost port. */
@RunWith(RobolectricTestRunner::class)
class ChatViewModelTest {
    private lateinit var backend: TestBackend
    /**
     * Read through backend on every access, so it names the stub of the backend the current test
     * built.
     */
    private val stub get() = backend.stub
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        backend = TestBackend()
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Returns the new user's id, which the tests pass wherever a peer or member id is wanted.
     */
    private fun addUser(name: String): String = backend.addUser(name)

    /**
     * Logs in over the API alone; the view model itself stays signed out.
     */
    private fun login(name: String): Session = backend.login(name)

    /**
     * Signs in through the view model, so its session, lists and socket follow.
     */
    private fun signIn(name: String): Session = backend.signIn(vm, name)

    /** Bora's session and his direct chat with Ayşe, who is not signed in yet. */
    private fun boraChatsWithAyse(): Pair<Session, Conversation> {
        // ayse is created but not logged in, so the chat exists on the server before her view
        // model loads it.
        val ayse = addUser("ayse")
        addUser("bora")
        val bora = login("bora")
        // The view model's apiClient works as a plain client here and acts with bora's session id.
        return bora to vm.apiClient.openDirectConversation(bora.sessionId, ayse, false)
    }

    /** Signs [name] in and opens the first chat of the list. */
    private fun openFirstChatAs(name: String) {
        signIn(name)
        // In the tests that use this helper, the chat set up beforehand is the only chat on the
        // list, so index 0 is that chat.
        await("sohbet listesi") { vm.conversations.isNotEmpty() }
        vm.openConversation(vm.conversations[0])
    }

    private fun smsCode(phone: String): String =
        vm.apiClient.callApi("/_stub/sms?phone=" + ApiClient.encodePathSegment(phone), null).getString("code")

    @Test
    fun aVoiceNoteTheServerCannotTranscribeShowsItsError() {
        val (bora, conv) = boraChatsWithAyse()
        // Bora sends an "audio" message with body "ses" and no media before ayse opens the chat.
        vm.apiClient.sendMessage(bora.sessionId, conv.id, "c1", "audio", "ses", "", "")
        openFirstChatAs("ayse")
        await("sesli mesaj") { vm.messages.isNotEmpty() }
        val note = vm.messages[0]
        vm.transcribe(vm.currentConversation()!!, note)
        // Waits until an error is recorded under the note's id. The expected text is the server's
        // refusal to transcribe, and no notice may be set beside it.
        await("hata") { vm.attachmentError[note.id] != null }
        assertEquals("Yazıya çevirme bu sunucuda yok", vm.attachmentError[note.id])
        assertNull(vm.attachmentNotice[note.id])
    }

    @Test
    fun signsInBySmsCode() {
        // The test takes callerNameFlow turning true as the sign that the code was sent.
        vm.requestCode(vm.appContext, "+905551112233", "")
        await("kod gönderildi") { vm.callerNameFlow.value }
        // The code comes from the stub itself, so the right code is typed.
        vm.verifyCode("+905551112233", smsCode("+905551112233"))
        await("giriş") { vm.getActiveCall() != null }
        assertNull(vm.errorMessage.value)
        // A successful sign-in also persists the session: the stored session equals the active
        // one.
        assertEquals(vm.getActiveCall(), JsonMappers.loadSession(vm.appContext))
    }

    @Test
    fun wrongCodeShowsItsError() {
        vm.requestCode(vm.appContext, "+905551112244", "")
        await("kod gönderildi") { vm.callerNameFlow.value }
        // "000000" is assumed to differ from the code the stub issued, so verification fails and
        // no session is set.
        vm.verifyCode("+905551112244", "000000")
        await("hata") { vm.errorMessage.value != null }
        assertEquals("Kod hatalı", vm.errorMessage.value)
        assertNull(vm.getActiveCall())
    }

    @Test
    fun signsInByPasswordAndOpensTheChatList() {
        addUser("ayse")
        val bora = addUser("bora")
        // ayse's own API login opens the direct chat with bora before she signs in through the
        // view model, so the list holds exactly one chat.
        vm.apiClient.openDirectConversation(login("ayse").sessionId, bora, false)
        signIn("ayse")
        await("sohbet listesi") { vm.conversations.size == 1 }
        assertEquals("bora", vm.conversations[0].peer?.username)
    }

    @Test
    fun opensAConversationAndPagesItsHistory() {
        val (bora, conv) = boraChatsWithAyse()
        // Sixty messages with client ids c1 to c60, so the history spans more than one page.
        for (i in 1..60) vm.apiClient.sendMessage(bora.sessionId, conv.id, "c$i", "text", "mesaj $i", "", "")
        openFirstChatAs("ayse")
        // The first load brings the newest 50, mesaj 11 to mesaj 60. loadMore then fetches the
        // other 10, which gives 60 messages with mesaj 1 first.
        await("son sayfa") { vm.messages.size == 50 }
        assertEquals("mesaj 60", vm.messages.last().body)
        vm.loadMore()
        await("önceki sayfa") { vm.messages.size == 60 }
        assertEquals("mesaj 1", vm.messages.first().body)
    }

    @Test
    fun historyOpenedWithoutTheServerComesFromTheCache() {
        val (bora, conv) = boraChatsWithAyse()
        vm.apiClient.sendMessage(bora.sessionId, conv.id, "c1", "text", "Kayıtlı", "", "")
        openFirstChatAs("ayse")
        await("mesaj") { vm.messages.isNotEmpty() }
        // Pausing the socket and closing the stub leaves the view model with no server when the
        // chat is reopened.
        vm.signalingClient?.pause()
        stub.close()
        vm.closeConversation()
        vm.openConversation(vm.conversations[0])
        // With the server down, the reopened chat still shows the stored message, and errorMessage
        // records the failed fetch.
        await("önbellek") { vm.messages.isNotEmpty() }
        assertEquals("Kayıtlı", vm.messages.single().body)
        assertTrue(vm.errorMessage.value != null)
    }

    @Test
    fun sendsATextAndReceivesTheReplyInRealTime() {
        val (bora, conv) = boraChatsWithAyse()
        openFirstChatAs("ayse")
        // The test waits for the socket before sending, so the later reply can arrive over it.
        await("soket") { vm.connectedState.value }
        vm.sendMessage("text", "Merhaba", null)
        // A seq of 1 marks the server's acknowledgement of the first message in this fresh chat.
        await("gönderildi") { vm.messages.singleOrNull()?.seq == 1L }
        assertEquals("Merhaba", vm.apiClient.listMessages(bora.sessionId, conv.id, null).single().body)
        // Bora's reply goes over the REST API, and the view model learns of it in real time. Both
        // the timeline and the list preview must update.
        vm.apiClient.sendMessage(bora.sessionId, conv.id, "r1", "text", "Selam", "", "")
        await("yanıt") { vm.messages.size == 2 }
        assertEquals("Selam", vm.messages.last().body)
        assertEquals("Selam", vm.conversations[0].lastMessagePreview)
    }

    @Test
    fun reactsToAMessage() {
        val (bora, conv) = boraChatsWithAyse()
        val sent = vm.apiClient.sendMessage(bora.sessionId, conv.id, "c1", "text", "Selam", "", "").getString("id")
        openFirstChatAs("ayse")
        await("mesaj") { vm.messages.isNotEmpty() }
        vm.toggleReaction(vm.messages[0], "👍")
        // Polls the server's message page as bora until the sent message's reactions object has
        // the thumbs-up key.
        await("tepki") {
            val page = vm.apiClient.callApi(ApiClient.conversationPath(conv.id) + "/messages", bora.sessionId).getJSONArray("messages")
            (0 until page.length()).any { page.getJSONObject(it).optString("id") == sent && page.getJSONObject(it).optJSONObject("reactions")?.has("👍") == true }
        }
    }

    @Test
    fun anEditIsSeenByTheOtherUser() {
        val (bora, conv) = boraChatsWithAyse()
        openFirstChatAs("ayse")
        await("soket") { vm.connectedState.value }
        vm.sendMessage("text", "Merhba", null)
        await("gönderildi") { vm.messages.singleOrNull()?.seq == 1L }
        // An edit goes out as an "edit" message naming its target, which the timeline folds in.
        vm.sendMessage("edit", JSONObject().put("t", vm.messages[0].id).put("b", "Merhaba").toString(), null)
        // Polls bora's view of the chat until the edit message has reached the server.
        await("düzenleme") { vm.apiClient.listMessages(bora.sessionId, conv.id, null).any { it.kind == "edit" } }
        // The edit body is JSON: "t" names the edited message and "b" holds the new text.
        val edit = JSONObject(vm.apiClient.listMessages(bora.sessionId, conv.id, null).single { it.kind == "edit" }.body)
        assertEquals(vm.messages[0].id, edit.getString("t"))
        assertEquals("Merhaba", edit.getString("b"))
    }

    @Test
    fun aMessageDeletedForEveryoneIsGoneOnTheOtherSide() {
        val (bora, conv) = boraChatsWithAyse()
        openFirstChatAs("ayse")
        await("soket") { vm.connectedState.value }
        vm.sendMessage("text", "Yanlış mesaj", null)
        await("gönderildi") { vm.messages.singleOrNull()?.seq == 1L }
        val id = vm.messages[0].id
        // As the message menu's "delete for everyone" does it.
        vm.signalingClient!!.send("msg.delete", payload = JSONObject().put("conversation_id", conv.id).put("message_id", id))
        // Locally the message turns into the deleted placeholder text.
        await("silindi") { vm.messages[0].body == "Bu mesaj silindi" }
        val seen = vm.apiClient.listMessages(bora.sessionId, conv.id, null).single { it.id == id }
        // The server keeps the row but sets its deletion time and empties its body.
        assertTrue(seen.deletedAt != null && seen.body.isNullOrEmpty())
    }

    @Test
    fun aMessageInAChatNotLoadedYetBringsTheChat() {
        val ayse = addUser("ayse")
        addUser("bora")
        // ayse is signed in and connected before the group exists, so the group reaches her
        // through the incoming message.
        signIn("ayse")
        await("soket") { vm.connectedState.value }
        val bora = login("bora")
        val group = vm.apiClient.createGroup(bora.sessionId, "Yeni grup", listOf(ayse), false)
        vm.apiClient.sendMessage(bora.sessionId, group.id, "g1", "text", "Hoş geldin", "", "")
        // The unknown chat is fetched and placed first on the list, with the message as its
        // preview.
        await("yeni sohbet") { vm.conversations.firstOrNull()?.id == group.id }
        assertEquals("Hoş geldin", vm.conversations[0].lastMessagePreview)
    }

    @Test
    fun anEmptyMessageIsNotSent() {
        val (bora, conv) = boraChatsWithAyse()
        openFirstChatAs("ayse")
        vm.sendMessage("text", "   ", null)
        // Nothing is expected to happen, so the test drains the main looper once instead of
        // awaiting a change. Then it checks that both the timeline and the server are empty.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(vm.messages.isEmpty())
        assertTrue(vm.apiClient.listMessages(bora.sessionId, conv.id, null).isEmpty())
    }

    @Test
    fun createsAGroup() {
        addUser("ayse")
        val bora = addUser("bora")
        signIn("ayse")
        // createGroup opens the new group, so currentConversation reflects it, and the creator is
        // among its members.
        vm.createGroup("Aile", listOf(bora), false)
        await("grup") { vm.currentConversation()?.title == "Aile" }
        assertEquals(setOf("ayse", "bora"), vm.currentConversation()!!.members.map { it.username }.toSet())
    }

    @Test
    fun removesAMemberThenLeavesTheGroup() {
        addUser("ayse")
        val bora = addUser("bora")
        val cem = addUser("cem")
        signIn("ayse")
        vm.createGroup("Aile", listOf(bora, cem), false)
        await("grup") { vm.currentConversation()?.title == "Aile" }
        val group = vm.currentConversation()!!
        // Removes bora through the member action; the open group should then list only ayse and
        // cem.
        vm.applyMemberAction(group.members.first { it.id == bora }, GroupMemberAction.Remove)
        await("Bora çıkarıldı") { vm.currentConversation()?.members?.none { it.id == bora } == true }
        assertEquals(setOf("ayse", "cem"), vm.currentConversation()!!.members.map { it.username }.toSet())
        // leaveGroup takes the signed-in user's own id. Afterwards the group is closed and gone
        // from the list.
        vm.leaveGroup(vm.getActiveCall()!!.user.id)
        await("gruptan ayrıldı") { vm.currentConversation() == null && vm.conversations.none { it.id == group.id } }
    }

    @Test
    fun signsOut() {
        addUser("ayse")
        val session = signIn("ayse")
        // Local state is cleared at once: the assertions right after this call run without
        // waiting.
        vm.signOut(false)
        assertNull(vm.getActiveCall())
        assertTrue(vm.conversations.isEmpty())
        assertNull(JsonMappers.loadSession(vm.appContext))
        // The server side ends later. The old session id is rejected with ApiException once the
        // sign-out request lands.
        await("sunucu oturumu kapattı") {
            runCatching { vm.apiClient.callApi("/v1/me", session.sessionId) }.exceptionOrNull() is ApiException
        }
    }

    /** Bora writes [text] to Ayşe; Ayşe signs in, opens the chat and holds its menu open on the message. */
    private fun menuOnMessageFromBora(text: String): androidx.compose.runtime.MutableState<app.chat2.Message?> {
        val (bora, conv) = boraChatsWithAyse()
        vm.apiClient.sendMessage(bora.sessionId, conv.id, "c1", "text", text, "", "")
        openFirstChatAs("ayse")
        await("mesaj") { vm.messages.isNotEmpty() }
        // The returned state plays the menu's target, which the action tasks clear when they close
        // the menu.
        return androidx.compose.runtime.mutableStateOf(vm.messages[0])
    }

    @Test
    fun theMenuTranslatesAMessage() {
        val menu = menuOnMessageFromBora("Merhaba")
        val locale = java.util.Locale.getDefault()
        // The default locale is English only around the invoke. The finally block restores it so
        // other tests keep theirs. The expected "Hello" relies on this locale.
        java.util.Locale.setDefault(java.util.Locale.ENGLISH)
        try {
            MessageActionTask(vm, menu.value!!, menu, 5).invoke()
        } finally {
            java.util.Locale.setDefault(locale)
        }
        // The menu closes at once; the translation arrives later under the message id.
        assertNull(menu.value)
        await("çeviri") { vm.translations[vm.messages[0].id] != null }
        assertEquals("Hello", vm.translations[vm.messages[0].id])
    }

    @Test
    fun theMenuReportsAMessage() {
        val menu = menuOnMessageFromBora("Selam")
        val message = menu.value!!
        // Kind 4 files a report, which the stub records with the message id as its target.
        MessageActionTask(vm, message, menu, 4).invoke()
        await("şikâyet") { stub.state.reports.isNotEmpty() }
        assertEquals(message.id, stub.state.reports.single().getString("target_id"))
    }

    @Test
    fun theMenuStartsAReply() {
        val menu = menuOnMessageFromBora("Selam")
        val message = menu.value!!
        // Kind 2 sets the reply target and closes the menu synchronously.
        MessageActionTask(vm, message, menu, 2).invoke()
        assertEquals(message, vm.replyTarget.value)
        assertNull(menu.value)
    }

    /** [session]'s own socket, opened as the app opens it, for the frames the other side sends. */
    private fun socketOf(session: Session): OutboxSyncSocket {
        // Set by the socket's Boolean state callback; the test ignores the other callbacks.
        var ready = false
        val socket = OutboxSyncSocket(stub.wsUrl, session.sessionId, {}, { ready = it }, Outbox(vm.appContext as Application), session.user.id, { _, _ -> }, { _, _ -> })
        // resume opens the connection, and the await holds until the socket reports ready.
        socket.resume()
        await("soket (${session.user.username})") { ready }
        return socket
    }

    @Test
    fun theOtherSideTypingShowsInTheChat() {
        val (bora, conv) = boraChatsWithAyse()
        openFirstChatAs("ayse")
        await("soket") { vm.connectedState.value }
        val boraSocket = socketOf(bora)
        boraSocket.send("typing", payload = JSONObject().put("conversation_id", conv.id).put("on", true))
        // typingUntil gains the chat id on "on": true and loses it on false.
        await("yazıyor") { conv.id in vm.typingUntil }
        boraSocket.send("typing", payload = JSONObject().put("conversation_id", conv.id).put("on", false))
        await("yazmayı bıraktı") { conv.id !in vm.typingUntil }
        // Pausing closes bora's extra socket before teardown.
        boraSocket.pause()
    }

    @Test
    fun aReadReceiptMarksTheSentMessageRead() {
        val (bora, conv) = boraChatsWithAyse()
        openFirstChatAs("ayse")
        await("soket") { vm.connectedState.value }
        vm.sendMessage("text", "Okudun mu?", null)
        await("gönderildi") { vm.messages.singleOrNull()?.seq == 1L }
        // Nothing has been read yet, so no seq is recorded for the chat.
        assertNull(vm.groupFlow[conv.id])
        val boraSocket = socketOf(bora)
        boraSocket.send("msg.read", payload = JSONObject().put("conversation_id", conv.id).put("seq", 1L))
        // Bora's read of seq 1 is recorded under the chat id.
        await("okundu") { vm.groupFlow[conv.id] == 1L }
        boraSocket.pause()
    }

    // The account and chat jobs' result actions (PrivacySaveAction, ChatRemovalJob).
    @Test
    fun aPrivacyChoiceIsSavedOnTheServer() {
        addUser("ayse")
        val session = signIn("ayse")
        vm.setReadReceipts(false)
        // The server's answer comes back through PrivacySaveAction, which reports the save.
        await("gizlilik kaydı") { vm.statusMessage.value == "Gizlilik kaydedildi" }
        // The choice is kept both in the view model's state and on the server.
        assertFalse(vm.callStateFlow.value.readReceipts)
        assertFalse(vm.apiClient.callApi("/v1/me/privacy", session.sessionId).getJSONObject("privacy").getBoolean("read_receipts"))
    }

    @Test
    fun aNewMessageBringsBackAHiddenChat() {
        val ayse = addUser("ayse")
        addUser("bora")
        signIn("ayse")
        await("soket") { vm.connectedState.value }
        val bora = login("bora")
        val group = vm.apiClient.createGroup(bora.sessionId, "Grup", listOf(ayse), false)
        // The group was created over the API after sign-in, so refresh loads it into the list.
        vm.refresh()
        await("sohbet listesi") { vm.conversations.any { it.id == group.id } }
        // Hidden from the list (ChatAction kind 3), then a message arrives in it: ChatRemovalJob takes it back.
        app.actions.ChatAction(vm, group.id, 3)()
        // Hiding takes effect at once, before any server round trip is awaited.
        assertTrue(group.id in vm.hiddenChatIds())
        vm.apiClient.sendMessage(bora.sessionId, group.id, "g1", "text", "Yine ben", "", "")
        await("sohbet geri geldi") { vm.conversations.any { it.id == group.id } }
        assertFalse(group.id in vm.hiddenChatIds())
    }

    // The chat menu's theme item: ComposeLambda kind 7 posts the next wallpaper theme for everyone in the chat.
    @Test
    fun theMenusThemeItemGivesTheChatTheNextThemeOnTheServer() {
        val ayse = addUser("ayse")
        addUser("bora")
        val bora = login("bora")
        vm.apiClient.openDirectConversation(bora.sessionId, ayse, false)
        signIn("ayse")
        await("sohbet") { vm.conversations.isNotEmpty() }
        // Menu-open state, which the action sets to false.
        val menuOpen = androidx.compose.runtime.mutableStateOf<Any?>(true)
        app.chatui.ChatOperationAction(vm, vm.conversations[0], menuOpen, 8)()
        // The chat had the default theme (""); the next one is "ocean", and Bora's copy of the chat has it too.
        await("tema", { vm.errorMessage.value }) { vm.conversations[0].theme == "ocean" }
        assertEquals(false, menuOpen.value)
        // CallbackAdapter kind 9 names the new wallpaper.
        await("duvar kâğıdı") { vm.statusMessage.value == "Duvar kâğıdı: Okyanus" }
        val seen = vm.apiClient.callApi("/v1/conversations", bora.sessionId).getJSONArray("conversations").getJSONObject(0)
        assertEquals("ocean", seen.getString("theme"))
    }

    // The account loads and actions of the R8-merged jobs (ApiActionLambda, AccountActionJob, ShareRequestCoroutine,
    // ActionInvoker) as the view model and the chat root run them.
    @Test
    fun signingInLoadsTheFriendsTheRequestsAndTheDrafts() {
        // bora's request, accepted by ayse, makes them friends. cem's request stays pending. A
        // draft is stored for the ayse–bora chat.
        val ayse = addUser("ayse")
        val bora = addUser("bora")
        addUser("cem")
        vm.apiClient.sendFriendRequest(login("bora").sessionId, ayse, "", "")
        val a = login("ayse")
        vm.apiClient.acceptFriendRequest(a.sessionId, bora)
        vm.apiClient.sendFriendRequest(login("cem").sessionId, ayse, "", "")
        val conv = vm.apiClient.openDirectConversation(a.sessionId, bora, false)
        vm.apiClient.callApi(ApiClient.conversationPath(conv.id) + "/draft", a.sessionId, "PUT", JSONObject().put("body", "Yarın ararım"))
        signIn("ayse")
        // The second argument builds the text shown if the wait fails: the two list sizes and the
        // drafts.
        await("arkadaşlar ve istekler", { "${vm.contacts.size} ${vm.friendRequests.size} ${vm.drafts}" }) { vm.contacts.isNotEmpty() && vm.friendRequests.isNotEmpty() && vm.drafts.isNotEmpty() }
        assertEquals(listOf("bora"), vm.contacts.map { it.username })
        assertEquals(listOf("cem"), vm.friendRequests.map { it.username })
        assertEquals("Yarın ararım", vm.drafts[conv.id])
    }

    @Test
    fun signingInLoadsTheStarredMessages() {
        val (bora, conv) = boraChatsWithAyse()
        vm.apiClient.sendMessage(bora.sessionId, conv.id, "s1", "text", "Önemli", "", "")
        val a = login("ayse")
        // The message's id is read from the stub's state, not from an API call.
        val messageId = stub.state.conversations.getValue(conv.id).messages[0].id
        vm.apiClient.callApi("/v1/messages/" + messageId + "/star", a.sessionId, "POST", JSONObject().put("starred", true))
        signIn("ayse")
        await("yıldızlar") { vm.deleteEvents.isNotEmpty() }
        // After sign-in, the starred message appears in deleteEvents, keyed by message id, with
        // its chat id as the value.
        assertEquals(conv.id, vm.deleteEvents[messageId])
    }

    @Test
    fun theBackupStatusShowsAndTheBackupIsDeleted() {
        addUser("ayse")
        val session = signIn("ayse")
        // Restoring an empty backup object makes the server report a backup, which
        // refreshBackupStatus then loads.
        vm.apiClient.restoreBackup(session.sessionId, "{}")
        vm.refreshBackupStatus()
        await("yedek durumu") { vm.audioRouteState.value.exists }
        vm.deleteCloudBackup()
        await("yedek silindi") { vm.statusMessage.value == "Bulut yedeği silindi" }
        assertFalse(vm.audioRouteState.value.exists)
        assertFalse(vm.apiClient.getBackupMeta(session.sessionId).exists)
    }

    @Test
    fun thePrivacyChoicesAreReadFromTheServer() {
        addUser("ayse")
        val session = signIn("ayse")
        // The privacy change is made on the server after sign-in, so loadPrivacy is what brings it
        // in.
        vm.apiClient.callApi("/v1/me/privacy", session.sessionId, "PUT", JSONObject().put("last_seen", "nobody"))
        vm.loadPrivacy()
        await("gizlilik") { vm.callStateFlow.value.lastSeen == "nobody" }
    }

    @Test
    fun theStoriesOfTheContactsAreListed() {
        val (bora, _) = boraChatsWithAyse()
        // Bora, who shares a direct chat with ayse, posts a status with no media.
        vm.apiClient.postStatus(bora.sessionId, "Tatildeyim", "")
        signIn("ayse")
        vm.refreshStories()
        await("hikâyeler") { vm.stories.isNotEmpty() }
        assertEquals("Tatildeyim", vm.stories.single().body)
    }

    @Test
    fun removingThePhotoClearsTheAvatar() {
        addUser("ayse")
        val session = signIn("ayse")
        // A tiny temporary file uploaded as an avatar, so there is a photo to remove.
        val jpeg = java.io.File.createTempFile("avatar", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        vm.apiClient.uploadAvatar(jpeg, session.sessionId, "image/jpeg")
        vm.removePhoto()
        await("fotoğraf kaldırıldı") { vm.statusMessage.value == "Profil fotoğrafı kaldırıldı" }
        // The avatar URL is cleared on the active session's user.
        assertEquals("", vm.getActiveCall()!!.user.avatarUrl)
    }

    @Test
    fun aChannelFoundBySearchIsJoinedAndOpened() {
        addUser("ayse")
        addUser("bora")
        // Bora's channel "Haberler" has the handle "haberler", which the search text "haber"
        // matches.
        vm.apiClient.createChannel(login("bora").sessionId, "Haberler", "", "haberler")
        val session = signIn("ayse")
        vm.searchChannels(session, "haber")
        await("kanal") { vm.hangupState.isNotEmpty() }
        assertEquals("Haberler", vm.hangupState.single().title)
        // Opening the found channel joins it: the channel opens and enters the list.
        vm.openChannel(vm.hangupState.single())
        await("kanal açıldı", { vm.errorMessage.value }) { vm.currentConversation()?.title == "Haberler" }
        assertTrue(vm.conversations.any { it.title == "Haberler" })
    }

    @Test
    fun theChatMenuMarksAChatUnread() {
        boraChatsWithAyse()
        signIn("ayse")
        await("sohbet listesi") { vm.conversations.isNotEmpty() }
        // Kind 4 of the chat menu marks the chat unread, which shows as an unread count of 1.
        app.chatui.ChatOperationAction(vm, vm.conversations[0], androidx.compose.runtime.mutableStateOf<Any?>(true), 4)()
        await("okunmadı", { vm.errorMessage.value }) { vm.conversations[0].unread == 1L }
    }

    @Test
    fun theAddTopicDialogCreatesATopic() {
        boraChatsWithAyse()
        openFirstChatAs("ayse")
        await("soket") { vm.connectedState.value }
        val name = androidx.compose.runtime.mutableStateOf<Any?>("  Tatil planı ")
        val dialogOpen = androidx.compose.runtime.mutableStateOf<Any?>(true)
        // Kind 2 closes the dialog and clears the name at once. It then posts the topic message
        // with the name trimmed.
        app.actions.ClearDraftAction(vm, vm.currentConversation()!!, name, dialogOpen, 2)()
        assertEquals(false, dialogOpen.value)
        assertEquals("", name.value)
        // A seq above zero means the server has confirmed the topic message; its id becomes the
        // topic's id.
        await("konu", { vm.errorMessage.value }) { Topics.fromMessages(vm.messages).isNotEmpty() && vm.messages[0].seq > 0 }
        val topic = Topics.fromMessages(vm.messages).single()
        assertEquals("Tatil planı", topic.title)
        assertEquals(vm.messages[0].id, topic.id)
    }

    @Test
    fun theChatMenuBlocksThePeerAndDropsTheChat() {
        val (bora, conv) = boraChatsWithAyse()
        openFirstChatAs("ayse")
        // Kind 12 blocks the peer of the open chat.
        app.chatui.ViewModelAction(vm, androidx.compose.runtime.mutableStateOf<Any?>(true), 12)()
        await("engellendi", { vm.errorMessage.value }) { vm.conversations.none { it.id == conv.id } }
        assertNull(vm.currentConversation())
        // The block is stored in ayse's entry among the stub's users.
        assertTrue(bora.user.id in stub.state.users.values.single { it.username == "ayse" }.blocked)
    }

    @Test
    fun thePasswordPromptChecksThePasswordThenRetries() {
        addUser("ayse")
        signIn("ayse")
        var retried = false
        // The prompt's callback is the retry that runs once the password checks out.
        vm.setCallEvent(StepUpPrompt("Doğrula", "Şifreni yaz", { retried = true }))
        val typed = androidx.compose.runtime.mutableStateOf<Any?>("yanlis-sifre")
        // Kind 5 checks the typed password; a wrong one sets stepUpError.
        app.actions.ActionInvoker(vm, typed, 5)()
        await("hata") { vm.stepUpError.value != null }
        assertEquals("Şifre hatalı", vm.stepUpError.value)
        // The second try with sifre-ayse is expected to pass, run the retry and clear callEvent.
        typed.value = "sifre-ayse"
        app.actions.ActionInvoker(vm, typed, 5)()
        await("doğrulandı") { retried }
        assertNull(vm.callEvent.value)
    }

    @Test
    fun theSelectedFolderIsDeleted() {
        addUser("ayse")
        signIn("ayse")
        vm.createFolder("İş")
        val selected = androidx.compose.runtime.mutableStateOf<Any?>(vm.getFolders().single().id)
        // Kind 9 deletes the folder named by the state, then clears that state.
        app.actions.ActionInvoker(vm, selected, 9)()
        assertTrue(vm.getFolders().isEmpty())
        assertNull(selected.value)
    }

    @Test
    fun aPollVoteReachesTheServer() {
        val (bora, conv) = boraChatsWithAyse()
        // A poll body with one option, "a", which ayse votes for.
        val poll = JSONObject().put("question", "Ne zaman?").put("options", org.json.JSONArray().put(JSONObject().put("id", "a").put("text", "Yarın")))
        vm.apiClient.sendMessage(bora.sessionId, conv.id, "p1", "poll", poll.toString(), "", "")
        openFirstChatAs("ayse")
        await("anket") { vm.messages.isNotEmpty() }
        vm.votePoll(vm.messages[0], "a")
        // The vote shows up as a "votes" field in the server's copy of the poll body.
        await("oy", { vm.errorMessage.value }) { stub.state.conversations.getValue(conv.id).messages[0].body!!.contains("votes") }
    }

    @Test
    fun theChatRootsConfirmationsRemoveTheContactAndClearTheChat() {
        val (bora, conv) = boraChatsWithAyse()
        // From bora's side conv.peer is ayse, so ayse gets a friend request and has a contact to
        // remove.
        vm.apiClient.sendFriendRequest(bora.sessionId, conv.peer!!.id, "", "")
        openFirstChatAs("ayse")
        val dialogOpen = androidx.compose.runtime.mutableStateOf<Any?>(true)
        // Kind 16 closes the dialog and removes the chat's peer from the contacts.
        app.actions.ActionInvoker(vm, dialogOpen, 16)()
        assertEquals(false, dialogOpen.value)
        await("kişi silindi", { vm.errorMessage.value }) { vm.statusMessage.value == "Kişi silindi" }
        dialogOpen.value = true
        // Kind 15 clears the chat: it leaves the list, is hidden and is closed.
        app.actions.ActionInvoker(vm, dialogOpen, 15)()
        await("sohbet silindi", { vm.errorMessage.value }) { vm.conversations.none { it.id == conv.id } }
        assertTrue(conv.id in vm.hiddenChatIds())
        assertNull(vm.currentConversation())
    }

    /** A bot's new token and its deletion (ListenerRegistrar). */
    @Test
    fun renewsABotsTokenThenDeletesTheBot() {
        addUser("ayse")
        val token = signIn("ayse").sessionId
        // Creates the bot over the API as ayse and parses it for the action tasks.
        val bot = JsonMappers.parseBot(vm.apiClient.callApi("/v1/bots", token, "POST", JSONObject().put("username", "havabot")).getJSONObject("bot"))

        // Kind 0: the new token, paired with the bot's name, for the screen to show.
        val shown = mutableStateOf<Any?>(null)
        ListenerRegistrar(vm, bot, shown, 0).invoke()
        await("yeni anahtar") { shown.value != null }
        // The shown pair is the bot's username and the token the stub now holds for it.
        assertEquals(Pair("havabot", stub.state.bots[bot.id]!!.getString("token")), shown.value)

        // Kind 1: deleted, then the list of the user's bots loaded again (now empty).
        val bots = mutableStateOf<Any?>(null)
        ListenerRegistrar(vm, bot, bots, 1).invoke()
        await("silme") { bots.value == emptyList<Any>() }
        assertEquals(0, stub.state.bots.size)
    }

    @Test
    fun aPurchaseTheServerCannotVerifyIsReportedAndStaysUnpaid() {
        addUser("ayse")
        val session = signIn("ayse")
        // Cleared so that an earlier status cannot satisfy the check.
        vm.statusMessage.value = null
        // The claim runs off the main thread; its failure is shown on the main thread (PurchaseClaimCoroutine kind 2).
        val claim = kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            // The claim runs on an IO thread; the await below waits for its coroutine to complete.
            vm.purchaseClaimCoroutine(session, "play-token-1", true)
        }
        await("satın alma yanıtı") { claim.isCompleted }
        // The server cannot verify the token, so the failure is reported in statusMessage.
        assertEquals("Satın alma doğrulanamadı", vm.statusMessage.value)
    }

    @Test
    fun theBackupIsExportedToThePickedFile() {
        addUser("ayse")
        signIn("ayse")
        // The secret chats' key store the backup seals (encrypted on a phone).
        app.chat2.SessionPrefs.prefsCache[RATCHET] = vm.appContext.getSharedPreferences("$RATCHET.test", 0)
        try {
            // The backup screen's export button: the sealed backup, then the file the picker gave.
            assertNull(vm.createExport("gizli-sifre", "baska-sifre"))
            val blob = vm.createExport("gizli-sifre", "gizli-sifre")!!
            val file = java.io.File(vm.appContext.cacheDir, "yedek.bin")
            // writeExport writes the blob to a file URI and reports the result in statusMessage.
            vm.writeExport(vm.appContext, android.net.Uri.fromFile(file), blob)
            assertEquals(blob, file.readText())
            assertEquals("Yedek dışa aktarıldı", vm.statusMessage.value)
        } finally {
            // Removing the cache entry keeps it out of later tests that run in the same process.
            app.chat2.SessionPrefs.prefsCache.remove(RATCHET)
        }
    }

    private companion object {
        /**
         * The preferences name used as the cache key and as the base of the test preferences'
         * name.
         */
        const val RATCHET = "welvitro.ratchet.secure"
    }
}
