package app.media2

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.compose.host.await
import app.compose.host.frame
import app.compose.host.nodes
import androidx.lifecycle.ViewModelProvider
import org.robolectric.util.ReflectionHelpers

/**
 * The semantics nodes of [activity]'s windows (its own and its dialogs'), laid out as a drawn frame would; windows
 * an earlier test's activity left behind are not counted.
 */
fun activityNodes(activity: Activity): List<SemanticsNode> {
    repeat(10) { frame() }
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
    fun layOut(view: View) {
        if (view is RootForTest) view.measureAndLayoutForTest()
        else if (view is ViewGroup) (0 until view.childCount).forEach { layOut(view.getChildAt(it)) }
    }
    // A dialog's window is made in the activity's context; the activity's own decor view names it otherwise.
    val dialogs = views.filterIsInstance<View>()
        .filter { view -> generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } }
    return (listOf(activity.window.decorView) + dialogs).distinct().flatMap { layOut(it); nodes(it) }
}

/**
 * Forgets the view-model factory that the lifecycle library keeps for the process (with an earlier test's
 * application), so that the activity's view model runs in this test's application, as on a phone's one process.
 */
fun forgetViewModelFactory() =
    ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)

/** What a node shows: its texts and its content description. */
fun label(node: SemanticsNode): List<String> =
    node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

fun shownIn(activity: Activity): List<String> = activityNodes(activity).flatMap(::label)

/** Taps the clickable that shows [text] in [activity] or one of its dialogs, once it shows. */
fun tapIn(activity: Activity, text: String) {
    await("$text ekranda", { shownIn(activity) }) { text in shownIn(activity) }
    var node: SemanticsNode? = activityNodes(activity).first { text in label(it) }
    while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
    node!!.config[SemanticsActions.OnClick].action!!.invoke()
}
