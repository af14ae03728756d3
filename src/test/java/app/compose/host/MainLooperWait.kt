package app.compose.host

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds, for up to 30 s; fails naming [what] (and [detail], if any) otherwise. */
fun await(what: String, detail: () -> Any? = { null }, done: () -> Boolean) {
    val until = System.currentTimeMillis() + 30_000
    while (System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    fail("zaman aşımı: $what" + (detail()?.let { " ($it)" } ?: ""))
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
