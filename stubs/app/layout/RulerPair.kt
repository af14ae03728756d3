// Stand-in for Compose ui's WindowInsetsRulers entry: the ruler set for the current insets (start) and for the
// insets once the running animation ends (end).
package app.layout

class RulerPair(val start: RectRulers, val end: RectRulers)
