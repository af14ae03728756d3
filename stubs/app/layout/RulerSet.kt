// Stand-in for Compose ui's holder of the window-insets ruler values, keyed by RulerPair.
package app.layout

class RulerSet {
    val values: MutableMap<Any?, RulerValues> = LinkedHashMap()
}
