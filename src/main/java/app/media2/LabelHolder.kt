package app.media2

// A label's text, captured by ViewBinder kind 6 for the element's content description.
class LabelHolder(@JvmField val text: String)
