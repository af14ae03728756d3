// Stand-in for Compose ui's FocusDirection under its R8 name, where R8 left it as its raw Int: d_2(value) builds the
// direction of that value (its constructor, internal to Compose) and a is the value of a direction (1 Next,
// 2 Previous, 3 Left, 4 Right, 5 Up, 6 Down, 7 Enter, 8 Exit, as in FocusDirection).
package l3

import androidx.compose.ui.focus.FocusDirection

typealias d_2 = FocusDirection

val FocusDirection.a: Int
    get() = when (this) {
        FocusDirection.Next -> 1
        FocusDirection.Previous -> 2
        FocusDirection.Left -> 3
        FocusDirection.Right -> 4
        FocusDirection.Up -> 5
        FocusDirection.Down -> 6
        FocusDirection.Enter -> 7
        FocusDirection.Exit -> 8
        else -> 0
    }
