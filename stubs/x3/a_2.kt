// Stand-in for Compose ui's Key.Companion under its R8 name: the keys that move focus, as the packed Long a Key
// holds, and a(key, other) = Key's equality on those values.
package x3

import androidx.compose.ui.input.key.Key

object a_2 {
    @JvmField val a: Long = Key.Back.keyCode
    @JvmField val b: Long = Key.NavigatePrevious.keyCode
    @JvmField val c: Long = Key.NavigateNext.keyCode
    @JvmField val d: Long = Key.DirectionUp.keyCode
    @JvmField val e: Long = Key.DirectionDown.keyCode
    @JvmField val f: Long = Key.DirectionLeft.keyCode
    @JvmField val g: Long = Key.DirectionRight.keyCode
    @JvmField val h: Long = Key.DirectionCenter.keyCode
    @JvmField val i: Long = Key.Tab.keyCode
    @JvmField val k: Long = Key.Enter.keyCode
    @JvmField val l: Long = Key.Escape.keyCode
    @JvmField val m: Long = Key.PageUp.keyCode
    @JvmField val n: Long = Key.PageDown.keyCode
    @JvmField val o: Long = Key.NumPadEnter.keyCode

    @JvmStatic fun a(key: Long, other: Long): Boolean = Key(key) == Key(other)
}
