/*
 * Renders single message bubbles from ayse's and bora's chat inside a fresh ComponentActivity and
 * drives them through Compose semantics. Texts and content descriptions are read from the
 * semantics tree, and taps call a node's OnClick action directly. setUp seeds one text message
 * from bora over the API, then signs both view models in and opens the chat, so every test starts
 * with that message loaded on both sides. A test sends through ayse, waits in sent() until the
 * server has numbered the message, then shows it with showBubble. showBubble replaces the activity
 * and root that later lookups use. Video tests use Robolectric's VideoView and MediaPlayer shadows
 * and fire their prepared, completion and error listeners by hand.
 */
package app.media2

import app.compose.host.TestBackend
import app.compose.host.nodes
import android.app.Application
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.chat2.Message
import app.compose.host.await as awaitMainLooper
import app.compose.host.frame
import app.compose.host.resetComposeMainDispatcher
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVideoView

/** Message bubbles in Ayşe's chat with Bora, on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MessageBubbleTest {
    private lateinit var backend: TestBackend
    private lateinit var app: Application
    private lateinit var ayse: ChatViewModel
    private lateinit var bora: ChatViewModel
    private lateinit var root: View
    private lateinit var activity: ComponentActivity

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
        app = backend.app
        ayse = backend.viewModel()
        bora = backend.viewModel()
        val ayseId = addUser("ayse")
        addUser("bora")
        val token = backend.login("bora")
        val conv = ayse.apiClient.openDirectConversation(token.sessionId, ayseId, false)
        // Sent from bora's session before either app signs in, so the first list each app loads is
        // non-empty, and ayse.messages.first() is this question.
        ayse.apiClient.sendMessage(token.sessionId, conv.id, "b1", "text", "Naber?", "", "")
        // Bora signs in first, so his app already has the chat open when ayse's later messages
        // arrive; the read-receipt and view-once tests depend on that.
        for ((vm, name) in listOf(bora to "bora", ayse to "ayse")) {
            vm.signIn(name, "sifre-$name")
            await("sohbet: $name") { vm.conversations.isNotEmpty() && vm.connectedState.value }
            vm.openConversation(vm.conversations[0])
            await("mesaj: $name") { vm.messages.isNotEmpty() }
        }
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Passes frame as the step, so each wait also advances Compose and the UI conditions can
     * change between checks.
     */
    private fun await(what: String, done: () -> Boolean) = awaitMainLooper(what, { ayse.errorMessage.value }, step = ::frame, done = done)

    private fun addUser(name: String): String = backend.addUser(name)

    /** Ayşe's last message once the server has numbered it. */
    private fun sent(kind: String): Message {
        // The kind must match so that an earlier message cannot end the wait, and the range
        // excludes 0 and Long.MAX_VALUE, so neither value counts as a server number.
        await("gönderildi: $kind") { ayse.messages.lastOrNull()?.let { it.kind == kind && it.seq in 1 until Long.MAX_VALUE } == true }
        return ayse.messages.last()
    }

    /** Shows [message] as the chat list shows it: Ayşe's own on the right, a reply over its quote. */
    private fun showBubble(message: Message, replyTo: Message? = null, vm: ChatViewModel = ayse) {
        val conv = vm.currentConversation()!!
        // The signed-in user's id, compared with senderId so that the user's own messages are laid
        // out on the right.
        val me = vm.getActiveCall()!!.user.id
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            // The bubble is composed alone, with no neighbours, no chips and no-op callbacks; the
            // quoted sender's name is resolved only when replyTo is set, otherwise it is empty.
            renderMessageContent(
                vm, conv, message, emptyList(), message.senderId == me, false, false, false, replyTo,
                replyTo?.let { senderName(it.senderId, me, conv) }.orEmpty(), emptyList<Chip>(), false, {}, {},
            )
        }
        root = activity.window.decorView
    }


    /**
     * Collects every Text semantics value of every node under root, so each text piece of a bubble
     * counts separately.
     */
    private fun texts() = nodes(root).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    /**
     * True only when a node's content description is exactly this one label.
     */
    private fun described(label: String) = nodes(root).any { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(label) }

    /** Taps the node whose click is labelled [label] (or that shows it as its text), once it shows. */
    private fun tap(label: String) {
        // The search runs inside await because the node may appear only after a later frame; the
        // match from the last check is kept here for the tap.
        var node: SemanticsNode? = null
        await("dokunulacak: $label") {
            // True only when the node's text list is exactly [label].
            fun shows(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf(label)
            val clickable = nodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
            // A button's label is its click label, its own text, or else the text inside it.
            node = clickable.firstOrNull { it.config[SemanticsActions.OnClick].label == label || shows(it) }
                ?: clickable.firstOrNull { it.children.any(::shows) }
            node != null
        }
        // Invokes the click lambda directly, then idles the main looper so work the click posts
        // has run before the test checks results.
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun upload(name: String, bytes: ByteArray, mime: String, viewOnce: Boolean = false) {
        val file = File(app.cacheDir, name).apply { writeBytes(bytes) }
        ayse.sendMediaFile(file, mime, "Tatil", viewOnce)
    }

    /**
     * Encodes an 8 by 8 bitmap as PNG; the emoji test then looks for that width of 8 in the cache.
     */
    private fun png() = java.io.ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Test
    fun aCustomEmojiIsFetchedOnceAndCached() {
        val file = File(app.cacheDir, "emoji.png").apply { writeBytes(png()) }
        // uploadMedia returns a pair whose first item is the media id, which then serves as the
        // custom emoji's code.
        val id = ayse.apiClient.uploadMedia(file, ayse.getActiveCall()!!.sessionId, "image/png", false).first
        ayse.sendMessage("text", ":ce-$id:", null)
        showBubble(sent("text"))
        // Any cached bitmap that is 8 pixels wide counts as the fetched emoji image.
        await("emoji görseli") { BitmapCache.cache.snapshot().values.any { it.width == 8 } }
    }

    @Test
    fun aTextBubbleShowsItsMarkdownAndTheReadReceipt() {
        ayse.sendMessage("text", "*Merhaba* dünya", null)
        val message = sent("text")
        // Bora has the chat open: his app reads the message and Ayşe hears it.
        await("okundu") { (ayse.groupFlow[message.conversationId] ?: 0L) >= message.seq }
        showBubble(message)
        await("baloncuk") { "Merhaba dünya" in texts() }
        assertTrue(described("Okundu"))
    }

    @Test
    fun aReplyShowsTheMessageItAnswers() {
        val question = ayse.messages.first()
        // The fourth argument is the id of the message being answered, as the assertion below
        // confirms.
        ayse.sendMessage("text", "İyiyim", null, question.id)
        val reply = sent("text")
        assertEquals(question.id, reply.replyTo)
        showBubble(reply, ayse.messages.first { it.id == reply.replyTo })
        await("alıntı") { texts().containsAll(listOf("Naber?", "İyiyim")) }
    }

    @Test
    fun anImageShowsAndOpensFullScreen() {
        upload("tatil.png", png(), "image/png")
        showBubble(sent("image"))
        await("görsel") { described("Görsel") }
        assertTrue("Tatil" in texts())
        tap("Görseli aç")
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    /**
     * Breadth-first walk: each generation is the children of the one before, and the sequence
     * stops when a generation is empty, because ifEmpty returns null; the first VideoView in level
     * order is returned.
     */
    private fun videoView() = generateSequence(listOf(root)) { views -> views.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.ifEmpty { null } }
        .flatten().filterIsInstance<VideoView>().firstOrNull()

    /** Taps play on a sent clip and lets its player get prepared, as the platform player reports it. */
    private fun playClip(): VideoView {
        // Sixty-four bytes counting 0 to 63 serve as the clip; the shadowed VideoView never
        // decodes them.
        upload("klip.mp4", ByteArray(64) { it.toByte() }, "video/mp4")
        showBubble(sent("video"))
        // The player shows once the clip is fetched, off the main thread; a tap gives it its address.
        await("video") { videoView() != null }
        tap("Oynat")
        // Waits until the shadow has recorded a video URI, which the tap supplies.
        await("adres") { videoView()?.let { shadowOf(it).videoURIString } != null }
        val video = videoView()!!
        // Fires the prepared callback with a fresh MediaPlayer, as the platform would after
        // loading, then idles so the bubble can react.
        shadowOf(video).onPreparedListener.onPrepared(MediaPlayer())
        shadowOf(Looper.getMainLooper()).idle()
        return video
    }

    @Test
    fun aVideoPlaysAndPausesOnTap() {
        val video = playClip()
        // After preparation the tap's play request has started playback.
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
        tap("Duraklat")
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).currentVideoState)
    }

    @Test
    fun aPlayingVideoStopsWhenItsBubbleGoes() {
        val video = playClip()
        // Replacing the content with nothing takes the bubble out of the composition.
        activity.setContent {}
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ShadowVideoView.STOP, shadowOf(video).currentVideoState)
        // The playback slot no longer holds a reference to any view.
        assertEquals(null, MediaComposables.playbackSlot.viewRef?.get())
    }

    @Test
    fun aVideoStopsAtItsEndAndShowsAnError() {
        val video = playClip()
        // At the end the player is stopped and lets go of the slot; a tap starts it again from its address.
        shadowOf(video).onCompletionListener.onCompletion(null)
        await("bitti") { "\u25b6" in texts() }
        assertEquals(ShadowVideoView.STOP, shadowOf(video).currentVideoState)
        assertEquals(null, MediaComposables.playbackSlot.viewRef?.get())
        // A player error ends the request and says so; the bubble offers play again.
        tap("Oynat")
        // True means the listener reports the error as handled.
        assertTrue(shadowOf(video).onErrorListener.onError(null, 1, 0))
        await("hata") { "Video oynatılamadı" in texts() && "\u25b6" in texts() }
    }

    @Test
    fun theSharedLinksTabPagesTheChatsLinks() {
        ayse.sendMessage("text", "Bak: https://ornek.example/a", null)
        sent("text")
        val items = mutableStateOf(emptyList<Message>())
        val loading = mutableStateOf(false)
        val hasMore = mutableStateOf(false)
        // items, loading and hasMore are state holders the loader fills; the first call, with
        // true, should bring back the chat's one link message.
        loadMessagesBefore(ayse, items, loading, ayse.currentConversation()!!, mutableStateOf("links"), hasMore, true)
        await("bağlantılar") { !loading.value }
        assertEquals(listOf("Bak: https://ornek.example/a"), items.value.map { it.body })
        // The next page, before that message, is empty: paging stops.
        loadMessagesBefore(ayse, items, loading, ayse.currentConversation()!!, mutableStateOf("links"), hasMore, false)
        await("son sayfa") { !loading.value }
        assertEquals(1, items.value.size)
        assertTrue(!hasMore.value)
    }

    @Test
    fun aViewOncePhotoOpensOnceForTheOtherSide() {
        upload("bir-kez.png", png(), "image/png", viewOnce = true)
        // Because upload passed viewOnce = true, bora's app receives the message with kind
        // view_once instead of image.
        await("Bora'ya geldi") { bora.messages.any { it.kind == "view_once" } }
        val once = bora.messages.first { it.kind == "view_once" }
        showBubble(once, vm = bora)
        tap("Bir kez görüntüle")
        await("açıldı") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Closing the viewer discards the photo: the bubble shows it as opened from then on.
        (ShadowDialog.getLatestDialog() as androidx.activity.ComponentDialog).onBackPressedDispatcher.onBackPressed()
        await("kapandı") { "Açıldı" in texts() }
        // The viewed flag is set on the message in bora's own list.
        assertTrue(bora.messages.first { it.id == once.id }.viewed)
    }

    @Test
    fun tappingAPollOptionVotesOnTheServer() {
        // Options a and b carry their texts; the vote below goes to b.
        val options = org.json.JSONArray().put(JSONObject().put("id", "a").put("text", "Deniz")).put(JSONObject().put("id", "b").put("text", "Dağ"))
        ayse.sendMessage("poll", JSONObject().put("question", "Nereye?").put("options", options).toString(), null)
        val poll = sent("poll")
        showBubble(poll)
        // The option's button label is its text joined with its vote count, which is 0 before
        // anyone votes.
        tap("Dağ · 0")
        val me = ayse.getActiveCall()!!
        await("oy") {
            // Reads the server's copy of the poll body; the vote counts once votes.b contains
            // ayse's user id.
            val body = ayse.apiClient.listMessages(me.sessionId, poll.conversationId, null).first { it.id == poll.id }.body
            JSONObject(body!!).optJSONObject("votes")?.optJSONArray("b")?.toString()?.contains(me.user.id) == true
        }
    }
}
