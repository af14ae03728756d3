package chat

/** Told on the main thread how many of the items were sent. */
typealias SendCallback = (Int) -> Unit
