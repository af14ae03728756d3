package app.media2

/**
 * Where a picked result leads (MultiActionCallback kind 3): [id] is the result's own id, [chatId] the chat it already
 * has, if any.
 */
data class NavTarget(val id: String, val chatId: String?)
