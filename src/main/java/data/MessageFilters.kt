package data

/** What the shared-media tabs look for in a message's text. */
object MessageFilters {
    /** A web link as the server's links tab counts one: http:// or https:// up to the next space. */
    val linkPattern = Regex("https?://\\S+")
}
