/*
 * Runs MainActivity against TestBackend as a scripted session, printing the screen's texts after
 * start and after each step and saving a PNG of the window at the end. start points FirebaseAuth
 * at the backend's URL, run parses the steps, act turns each one into a tap, text entry, back
 * press or wait, and settle pumps the main looper in real time between steps. Elements are looked
 * up in the semantics trees of every Compose root under the decor view, falling back to plain
 * TextViews, and are wrapped in Element so clicks and typing work for both. With no steps, run
 * asserts that the sign-in screen is showing.
 */
package app.welvitro.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.Lifecycle
import app.compose.host.TestBackend
import app.compose.host.resetComposeMainDispatcher
import com.google.firebase.auth.FirebaseAuth
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * The start command's launcher: the host's part only. Starts the backend stand-in on a free port, points the
 * app at it, builds MainActivity, prints what the screen shows and writes a PNG of the window. Steps come from
 * the system property "steps", separated by ';': `tap:TEXT`, `type:LABEL=VALUE`, `back`, `wait:SECONDS`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private lateinit var backend: TestBackend
    /**
     * Assigned at the start of run; act, find, show and shot all read it, so they must not run
     * earlier.
     */
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun start() {
        resetComposeMainDispatcher()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK, "welvitro.ratchet.secure", "whyo.proxy"))
        // Set before launch so authentication calls reach the test backend.
        FirebaseAuth.backendUrl = backend.baseUrl
    }

    @After
    fun stop() = backend.close()

    @Test
    fun run() {
        controller = backend.launch()
        // With the property absent the list is empty; "tap:OK; wait:3 ;" becomes ["tap:OK",
        // "wait:3"], because blank pieces are dropped.
        val steps = System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        // Gives the launch one second before the first snapshot.
        settle(1)
        val first = show("start")
        // The app starts on the sign-in screen (no one is signed in on a fresh start).
        if (steps.isEmpty()) assertTrue(controller.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && "SMS kodu gönder" in first)
        for (step in steps) {
            act(step)
            show(step)
        }
        // The path comes from the "shot" property, defaulting to target/start.png relative to the
        // working directory.
        shot(File(System.getProperty("shot") ?: "target/start.png"))
    }

    private fun act(step: String) {
        // A step with no colon keeps the whole step as its name and an empty arg, so "back" gives
        // name "back" and arg "".
        val name = step.substringBefore(':')
        val arg = step.substringAfter(':', "")
        when (name) {
            "tap" -> {
                val node = find(arg) ?: throw AssertionError("nothing on the screen shows \"$arg\"")
                node.click()
            }
            "type" -> {
                val label = arg.substringBefore('=')
                // Only the first '=' splits, so "type:Name=a=b" types "a=b" into the field
                // labelled "Name"; with no '=' the value is empty.
                val value = arg.substringAfter('=', "")
                val node = findField(label) ?: throw AssertionError("no field labelled \"$label\"")
                node.type(value)
            }
            "back" -> controller.get().onBackPressedDispatcher.onBackPressed()
            "wait" -> {}
            else -> throw AssertionError("unknown step \"$step\"")
        }
        // "wait:5" settles for 5 seconds, a missing or non-numeric argument falls back to 1, and
        // every other step also settles for 1 second.
        settle(if (name == "wait") arg.toLongOrNull() ?: 1 else 1)
    }

    /** Runs the main looper for the given seconds while the backend answers on its own threads. */
    private fun settle(seconds: Long) {
        // A wall-clock deadline; the do-while runs at least one pass even for 0 seconds.
        val deadline = System.currentTimeMillis() + seconds * 1000
        do {
            // Each pass advances the main looper's clock by 50 ms and runs what is due, then
            // sleeps 20 ms of real time so the backend's threads can answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    /** One thing on the screen: a Compose semantics node or a plain view. */
    private inner class Element(val node: SemanticsNode?, val view: View?) {
        fun click() {
            if (node != null) {
                // Text usually sits inside its clickable, so the search goes from the matched node
                // upward to the first ancestor with a click action.
                val target = generateSequence(node) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
                    ?: throw AssertionError("\"${texts(node).joinToString()}\" can't be tapped")
                target.config[SemanticsActions.OnClick].action?.invoke()
            } else {
                // find builds an Element with a view exactly when node is null, so the !! holds
                // for Elements made there.
                view!!.performClick()
            }
        }

        fun type(value: String) {
            if (node != null) {
                // As with click, climbs to the nearest ancestor that accepts text, since the match
                // may be a label inside the field.
                val target = generateSequence(node) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
                    ?: throw AssertionError("not a text field")
                target.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
            } else {
                (view as TextView).text = value
            }
        }
    }

    /**
     * Visible text, editable text and content descriptions all count, so fields and icons can be
     * matched as well as labels.
     */
    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty() +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText))).map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun nodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            out.add(node)
            node.children.forEach { walk(it) }
        }
        // Measured and laid out first: the host draws no frames, and lazy lists compose their rows in layout.
        roots(controller.get().window.decorView).forEach {
            it.measureAndLayoutForTest()
            walk(it.semanticsOwner.unmergedRootSemanticsNode)
        }
        return out
    }

    /**
     * Recurses through the whole view tree; once a view is a RootForTest its children are not
     * searched.
     */
    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Any TextView subclass counts, including buttons and edit fields.
     */
    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(text: String): Element? {
        // Exact matches win over substring matches, and plain TextViews are searched only when no
        // semantics node contains the text; each nodes() call lays the roots out again.
        nodes().firstOrNull { n -> texts(n).any { it == text } }?.let { return Element(it, null) }
        nodes().firstOrNull { n -> texts(n).any { it.contains(text) } }?.let { return Element(it, null) }
        return textViews(controller.get().window.decorView).firstOrNull { it.text.toString().contains(text) }?.let { Element(null, it) }
    }

    /** A field is found by the text inside or beside it (its label or placeholder). */
    private fun findField(label: String): Element? {
        val fields = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        // For each settable field, its subtree is searched breadth-first for a text containing the
        // label, and the first such field wins; otherwise the label goes through find, and type
        // later climbs from that hit to an ancestor that accepts text.
        fields.firstOrNull { f -> generateSequence(listOf(f)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten().any { n -> texts(n).any { it.contains(label) } } }
            ?.let { return Element(it, null) }
        return find(label)
    }

    /** Prints the texts the screen shows, in tree order, and returns them. */
    private fun show(title: String): List<String> {
        // Semantics texts come first, then TextView texts; blank entries are dropped from both the
        // printout and the result.
        val shown = nodes().flatMap { texts(it) } + textViews(controller.get().window.decorView).map { it.text.toString() }
        println("== $title")
        shown.filter { it.isNotBlank() }.forEach { println("  $it") }
        return shown.filter { it.isNotBlank() }
    }

    private fun shot(file: File) {
        val root = controller.get().window.decorView
        // coerceAtLeast(1) keeps createBitmap from failing on a window with zero width or height.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // parentFile is null for a bare file name, in which case no directory is created.
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${file.absolutePath}")
    }
}
