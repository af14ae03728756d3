/*
 * A QueueOp whose matches() returns false when the source slice from splitType to splitBurst
 * equals the stored text, and true otherwise.
 */
package tasks

import android.text.TextUtils

// Both kinds store the text unchanged
public class TextMatchFilter(@JvmField public val text: String, @Suppress("UNUSED_PARAMETER") kind: Int) : QueueOp {

    public override fun matches(source: CharSequence, splitType: Int, splitBurst: Int, membership: SavedConversationAction): Boolean {
        // subSequence throws when splitType exceeds splitBurst or either index lies outside
        // source.
        if (TextUtils.equals(source.subSequence(splitType, splitBurst), this.text)) {
            // Keeps only the low two bits and sets 4. Example: flags 11 becomes (11 and 3) or 4 =
            // 7.
            membership.flags = membership.flags and 3 or 4
            return false
        }
        return true
    }

    public override fun unwrap(): Any {
        return this
    }
}
