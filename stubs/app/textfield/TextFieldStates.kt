// Stand-ins for Compose foundation's legacy text-field internals as SwitchLambda reads them: the handle state, the
// legacy text-field state (its handle state and keyboard controller), and the holder of the inline-link offsets.
package app.textfield

enum class HandleState { None, Selection, Cursor }

class LegacyTextState(var keyboardController: Any? = null) {
    var handle: HandleState = HandleState.None

    fun handleState(): HandleState = handle
}

/** What decides whether the text's links are measured (a () -> Boolean). */
class LayoutParamsHolder(val offsetProvider: Any?)
