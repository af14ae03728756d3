/*
 * A single comparator with four orderings chosen by switching_field. It relies on Kotlin's
 * compareValues, which ranks null below any value.
 */
package app.media2;

import app.chat2.Conversation;
import app.chat2.Message;
import java.util.Comparator;
import java.util.Map;
import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {
    public final int switching_field;

    public SortComparator(int i) {
        this.switching_field = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.switching_field) {
            // Orders map entries whose values are Pairs by the Integer second element, largest
            // first, because the arguments are swapped.
            case 2: {
                return ComparisonsKt.compareValues((Integer)((Pair)((Map.Entry)obj2).getValue()).getSecond(), (Integer)((Pair)((Map.Entry)obj).getValue()).getSecond());
            }
            case 1: {
                // Orders messages by ascending seq.
                return ComparisonsKt.compareValues(((Message)obj).getSeq(), ((Message)obj2).getSeq());
            }
            // Orders conversations by descending getPinned(), because obj2 is compared first.
            case 0: {
                return ComparisonsKt.compareValues(((Conversation)obj2).getPinned(), ((Conversation)obj).getPinned());
            }
        }
        // Any other value orders CallLogEntry by descending startedAtEpochMs, which puts the
        // newest first and any null values last.
        return ComparisonsKt.compareValues(((CallLogEntry)obj2).startedAtEpochMs, ((CallLogEntry)obj).startedAtEpochMs);
    }
}
