/*
 * Sets up the composition that hosts a container's content. The first call in the process starts a
 * coroutine on the main context that drains a one-slot channel. It also adds a ChannelSignal over
 * that channel to the snapshot write observers and advances the snapshot. Every call then finds or
 * creates the ActiveSession host as the container's first child and finds or creates the
 * CallButtonRow kept in its view tag. Finally it sets the content and keeps the host's coroutine
 * context equal to the composer's effect context.
 */
package app.compose.host

import android.view.ViewGroup
import app.welvitro.android.R
import callbacks.ChannelSignal
import composition.ContentLambda
import composition.NodeApplier
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import runtime.CompositionParent
import runtime.CompositionRecord
import runtime.effectContext
import snapshot.SnapshotGlobals
import tasks.ChannelDrainTask

/**
 * -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the host view wraps its content in both
 * dimensions.
 */
val defaultLayoutParams = ViewGroup.LayoutParams(
    -2,
    -2,
)

/**
 * Reuses the composition tagged on the container's host view, or creates the host view
 * and the composition when they are missing, then sets [content] on it.
 */
fun obtainComposition(container: ComposeContainer, composer: CompositionParent, content: ContentLambda): CallButtonRow {
    // compareAndSet lets only one caller, even across threads, run this setup.
    if (GlobalObserverState.started.compareAndSet(false, true)) {
        val channel = Channel<Unit>(1)

        CoroutineScope(UiDispatchers.mainContext.value as CoroutineContext).launch(block = ChannelDrainTask(channel, null, 8))
        val observer = ChannelSignal(channel, 11)
        // The observer list is read and replaced under the lock.
        synchronized(SnapshotGlobals.lock) {
            SnapshotGlobals.writeObservers = SnapshotGlobals.writeObservers + observer
        }
        SnapshotGlobals.advance()
    }
    var hostView: ActiveSession? = null

    // If the first child is not an ActiveSession, hostView stays null and a new host is added
    // beside the existing children.
    if (container.childCount > 0) {
        hostView = container.getChildAt(0) as? ActiveSession
    } else {
        container.removeAllViews()
    }
    if (hostView == null) {
        hostView = ActiveSession(container.context, composer.effectContext())
        container.addView(hostView.view, defaultLayoutParams)
    }

    var innerComposition = (hostView.view.getTag(
        R.id.wrapped_composition_tag,
    ) as? CallButtonRow)

    // The tag caches the composition so later calls reuse it, while the content is set again on
    // every call.
    if (innerComposition == null) {
        val applier = NodeApplier(hostView.root)
        val record = CompositionRecord(composer, applier)
        innerComposition = CallButtonRow(hostView, record)
        hostView.view.setTag(R.id.wrapped_composition_tag, innerComposition)
    }
    innerComposition.setContent(content)

    // The context is written only when it differs from the composer's effect context.
    if (hostView.coroutineContext != composer.effectContext()) {
        hostView.coroutineContext = composer.effectContext()
    }

    return innerComposition
}
