package app.compose.host

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Runs the main looper ([step]: what is due now) until [done] holds, for up to 30 s; fails naming [what] (and
 * [detail], if any) otherwise.
 */
fun await(what: String, detail: () -> Any? = { null }, step: () -> Unit = { shadowOf(Looper.getMainLooper()).idle() }, done: () -> Boolean) {
    val until = System.currentTimeMillis() + 30_000
    while (System.currentTimeMillis() < until) {
        step()
        if (done()) return
        Thread.sleep(20)
    }
    fail("zaman aşımı: $what" + (detail()?.let { " ($it)" } ?: ""))
}

/**
 * A few frames of the main looper's due tasks, each bounded: an open menu keeps asking for frames. Only what is due
 * runs, so the clock doesn't jump to a later scheduled task (the chat list's next reload).
 */
fun settle() = repeat(20) {
    ShadowSystemClock.advanceBy(Duration.ofMillis(16))
    val looper = shadowOf(Looper.getMainLooper())
    var n = 0
    while (n++ < 3000 && !looper.isIdle && looper.nextScheduledTaskTime.toMillis() <= SystemClock.uptimeMillis()) looper.runOneTask()
}

/** A frame's worth: Compose's snapshot changes sent, the main looper's clock moved 20 ms. */
fun frame() {
    Snapshot.sendApplyNotifications()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
}

/** Every semantics node of the Compose roots under [view], parents before their children (unmerged). */
fun nodes(view: View): List<SemanticsNode> {
    if (view is RootForTest) {
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            out.add(node)
            node.children.forEach { walk(it) }
        }
        walk(view.semanticsOwner.unmergedRootSemanticsNode)
        return out
    }
    if (view is ViewGroup) return (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
    return emptyList()
}

/** Every window's semantics nodes (the activity's and its dialogs'), after a few frames: a state change recomposes,
 * and a dialog it opens composes in its own window. */
fun windowNodes(): List<SemanticsNode> {
    repeat(10) { frame() }
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
    // A lazy list composes its rows while it is measured: lay each root out, as a drawn frame would.
    return views.filterIsInstance<View>().flatMap { layOut(it); nodes(it) }
}

private fun layOut(view: View) {
    if (view is RootForTest) view.measureAndLayoutForTest()
    else if (view is ViewGroup) (0 until view.childCount).forEach { layOut(view.getChildAt(it)) }
}

/** The texts the Compose roots under [view] show, each root measured and laid out first, since the host draws no frames. */
fun shownTexts(view: View): List<String> = when (view) {
    is RootForTest -> {
        view.measureAndLayoutForTest()
        nodes(view).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    }
    is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}
