package chat

/** Told on the main thread once a new sticker pack is created. */
fun interface PackCallback {
    fun onPackCreated()
}
