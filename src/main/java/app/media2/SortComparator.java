package app.media2;

import app.chat2.Conversation;
import app.chat2.Message;
import java.util.Comparator;
import java.util.Map;
import kotlin.Pair;
import z7.Ordering;

/**
 * Picks its ordering from switching_field. 0 sorts conversations, 1 sorts messages, 2 sorts map
 * entries, and any other value sorts call log entries.
 */
public final class SortComparator implements Comparator {
    public final int switching_field;

    public SortComparator(int i) {
        this.switching_field = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.switching_field) {
            case 2: {
                // The operands are swapped, so entries sort in reverse by the Integer in their
                // pair's second slot.
                return Ordering.compare((Integer)((Pair)((Map.Entry)obj2).getValue()).second, (Integer)((Pair)((Map.Entry)obj).getValue()).second);
            }
            case 1: {
                return Ordering.compare(((Message)obj).seq, ((Message)obj2).seq);
            }
            case 0: {
                // The operands are swapped here, unlike case 1.
                return Ordering.compare(((Conversation)obj2).pinned, ((Conversation)obj).pinned);
            }
        }
        // obj2 comes first, which reverses the order on startedAtEpochMs.
        return Ordering.compare(((CallLogEntry)obj2).startedAtEpochMs, ((CallLogEntry)obj).startedAtEpochMs);
    }
}
