// Stands in for emoji2's package-private EmojiProcessor.EmojiProcessCallback and the TypefaceEmojiRasterizer it
// gets (its cache flags), under the names the copy in tasks gives them.
package tasks

interface QueueOp {
    fun matches(source: CharSequence, splitType: Int, splitBurst: Int, membership: SavedConversationAction): Boolean

    fun unwrap(): Any
}

open class SavedConversationAction {
    var flags: Int = 0
}
