package app.media2

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.windowNodes
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A chat's poll and event bubbles, from the app's start: Bora asks in his chat with Ayşe, who answers. */
@RunWith(RobolectricTestRunner::class)
class PollEventBubbleTest {
    private lateinit var backend: TestBackend
    private lateinit var bora: String
    private lateinit var convId: String

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
        val ayse = backend.addUser("ayse")
        backend.addUser("bora")
        bora = backend.login("bora").sessionId
        val api = backend.viewModel().apiClient
        convId = api.openDirectConversation(bora, ayse, false).id
        val poll = JSONObject().put("question", "Çay mı kahve mi?").put("multiple", false)
            .put("options", JSONArray().put(JSONObject().put("id", "o0").put("text", "Çay")).put(JSONObject().put("id", "o1").put("text", "Kahve")))
        api.sendMessage(bora, convId, "b1", "poll", poll.toString(), "", "")
        backend.signIn(backend.launch().get().viewModel, "ayse")
        tap("bora")
    }

    @After
    fun tearDown() = backend.close()

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun shown() = windowNodes().flatMap { texts(it) }

    /** The node showing [text] (its text or content description), or its nearest parent that has [action]. */
    private fun <T> node(text: String, action: androidx.compose.ui.semantics.SemanticsPropertyKey<T>): T {
        await("'$text'", { shown() }) { text in shown() }
        var node = windowNodes().first { text in texts(it) }
        while (node.config.getOrNull(action) == null) node = node.parent!!
        return node.config[action]
    }

    private fun tap(text: String) { node(text, SemanticsActions.OnClick).action!!.invoke() }

    private fun type(label: String, value: String) { node(label, SemanticsActions.SetText).action!!.invoke(AnnotatedString(value)) }

    private fun body() = backend.viewModel().apiClient.listMessages(bora, convId, null).last().body.let { JSONObject(it) }

    @Test
    fun aPollShowsItsCountsAndOnesOwnVote() {
        tap("Çay · 0")
        await("oy", { shown() }) { "\u2713 Çay · 1" in shown() && "Kahve · 0" in shown() }
    }

    @Test
    fun anEventKeepsItsDateAndPlaceAndShowsTheAnswers() {
        tap("Ekle")
        tap("Etkinlik")
        type("Etkinlik", "Piknik")
        type("Tarih ve saat", "Cumartesi 10:00")
        type("Yer", "Maçka Parkı")
        tap("Tamam")
        await("etkinlik", { shown() }) { shown().containsAll(listOf("Piknik", "Cumartesi 10:00", "Maçka Parkı")) }
        assertEquals("Maçka Parkı", body().getString("place"))
        tap("Geliyorum · 0")
        await("yanıt", { shown() }) { "\u2713 Geliyorum · 1" in shown() }
    }
}
