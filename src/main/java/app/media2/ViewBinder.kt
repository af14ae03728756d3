/*
 * Uses one captured context per kind. It runs a callback on focus, stores a VideoView or a byte
 * array into a holder, returns the context unchanged, or renders a collection element or a map
 * entry as text.
 */
package app.media2

import android.widget.VideoView
import kotlin.jvm.internal.Ref
import androidx.compose.ui.focus.FocusState
import n4.k_2
import n4.v_2

internal class ViewBinder(private val context: Any?, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val callback = context as () -> Any?
            if ((p1 as FocusState).isFocused) callback()
            Unit
        }
        1 -> {
            (context as VideoViewHolder).videoView = (p1 as VideoView)
        }
        2 -> {
            (context as Ref.ObjectRef<ByteArray>).element = (p1 as ByteArray)
        }
        3 -> context
        4 -> context
        5 -> context
        6 -> v_2.c(p1 as k_2, (context as LabelHolder).text)
        7 -> {
            // A collection that holds itself prints a marker instead of recursing into its own
            // toString.
            if (p1 === context) "(this Collection)" else p1.toString()
        }
        else -> {
            val map = context
            val entry = p1 as Map.Entry<*, *>
            val key = entry.key
            val value = entry.value
            val buf = StringBuilder()
            // The entry prints as key=value, using the same marker when the key or value is the
            // map itself. A null key or value prints as null.
            buf.append(if (key === map) "(this Map)" else key.toString()).append('=').append(if (value === map) "(this Map)" else value.toString()).toString()
        }
    }
}
