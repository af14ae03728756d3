/*
 * Holds a folder's id and name along with an untyped list of chats.
 */
package app.chat2

data class ChatFolder(
    val id: String,
    val name: String,
    val chats: List<Any?>,
)
