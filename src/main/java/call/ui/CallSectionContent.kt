/*
 * Holds every argument of one u9.c_2.a call and replays it when invoked with a composer. flags
 * gets bit 1 forced on before both it and the stored changed value pass through u2.x_2.w, while
 * extraFlags passes through unchanged. The changed argument given to invoke is not read, because
 * the stored field is used in its place.
 */
package call.ui

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class CallSectionContent(
    val modifier: androidx.compose.ui.Modifier,
    val owner: ViewModelTask,
    val style: d2.r0_2,
    val enabled: Boolean,
    val border: z1.j_2,
    val active: Boolean,
    val clickSource: x1.f_2,
    val alignment: g3.d_2,
    val shapes: d2.h_2,
    val verticalAlignment: androidx.compose.ui.Alignment.Vertical,
    val colorScheme: d2.f_2,
    val onSelect: Function1<*, *>,
    val flags: Int,
    val changed: Int,
    val extraFlags: Int,
) : Lambda<Any?>(2),
    Function2<Any?, Any?, Any?> {
    override operator fun invoke(
        composer: Any?,
        changed: Any?,
    ): Any {
        val currentComposer = composer as u2.q_2
        // Example: flags = 6 becomes 7 before u2.x_2.w is applied.
        val updatedFlags = u2.x_2.w(flags or 1)
        val updatedChanged = u2.x_2.w(this.changed)
        u9.c_2.a(
            modifier,
            owner,
            style,
            enabled,
            border,
            active,
            clickSource,
            alignment,
            shapes,
            verticalAlignment,
            colorScheme,
            onSelect,
            currentComposer,
            updatedFlags,
            updatedChanged,
            extraFlags,
        )
        return Unit
    }
}
