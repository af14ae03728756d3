/*
 * Drives the app's real MainActivity against TestBackend. setUp creates Ayşe and Bora and has Bora
 * open a direct chat and post a poll through the API client. It then launches the activity, signs
 * Ayşe in and taps Bora's chat, so each test starts on that chat screen. The tests act on the
 * Compose semantics tree through the helpers shownIn, tapIn, activityNodes and label, and wait
 * with await instead of fixed sleeps. The event test also reads the last stored message back from
 * the server to check what was sent.
 */
package app.media2

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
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
        // The last argument false opens a plain chat, where the secret-chat tests pass true.
        // body() below parses the stored body as JSON, which needs that body readable.
        convId = api.openDirectConversation(bora, ayse, false).id
        val poll = JSONObject().put("question", "Çay mı kahve mi?").put("multiple", false)
            .put("options", JSONArray().put(JSONObject().put("id", "o0").put("text", "Çay")).put(JSONObject().put("id", "o1").put("text", "Kahve")))
        // Posted before launch, so the poll is already in the chat's history when Ayşe opens it.
        // The first test taps its "Çay · 0" line.
        api.sendMessage(bora, convId, "b1", "poll", poll.toString(), "", "")
        // launch() returns a controller, and get() gives the started activity that every helper
        // below reads from.
        activity = backend.launch().get()
        backend.signIn(activity.viewModel, "ayse")
        tap("bora")
    }

    @After
    fun tearDown() = backend.close()

    private lateinit var activity: app.welvitro.android.MainActivity

    private fun shown() = shownIn(activity)

    private fun tap(text: String) = tapIn(activity, text)

    /** Types [value] into the field labelled [label]. */
    private fun type(label: String, value: String) {
        await("'$label'", { shown() }) { label in shown() }
        var node = activityNodes(activity).first { label in label(it) }
        // The labelled node can be text inside the field rather than the field itself, so the walk
        // climbs parents until one offers SetText. parent!! throws if the root is reached without
        // one.
        while (node.config.getOrNull(SemanticsActions.SetText) == null) node = node.parent!!
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
    }

    /**
     * Reads from the server as Bora, not from the screen: the chat's newest message, with its body
     * parsed as JSON. It throws if there is no message or the body is not JSON.
     */
    private fun body() = backend.viewModel().apiClient.listMessages(bora, convId, null).last().body.let { JSONObject(it) }

    @Test
    fun aPollShowsItsCountsAndOnesOwnVote() {
        // An option reads "text · count". After Ayşe's tap, a check mark comes before her choice
        // and its count goes from 0 to 1, while Kahve stays at 0.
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
        // The bubble shows before the send reaches the server: the server's last message is read once it is there.
        await("sunucudaki etkinlik", { backend.viewModel().apiClient.listMessages(bora, convId, null).last().body }) { body().optString("place") == "Maçka Parkı" }
        tap("Geliyorum · 0")
        await("yanıt", { shown() }) { "\u2713 Geliyorum · 1" in shown() }
    }
}
