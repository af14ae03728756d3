package chat

/** Told on the main thread how many of the items were sent. */
fun interface SendCallback {
    fun onSent(count: Int)
}
