package chat

/** Run on the main thread once a new sticker pack is created. */
typealias PackCallback = () -> Unit
