package app.chat2

/** A message row as listMessages returns it. */
typealias ChatMessage = Message
