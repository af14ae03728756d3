package app.chat2

/** The app a chat export came from. */
enum class ChatSource { TELEGRAM, WHATSAPP }
