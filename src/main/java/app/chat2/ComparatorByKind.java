/*
 * Comparator whose sort key is picked by $classId. Ids 0 and 1 sort messages by seq, and 2 to 5
 * sort reminders by due time. Id 6 sorts pricing phases by what JsonMappers.parseIsoPeriodMonths
 * returns for their billing periods, and 7 sorts scheduled messages by time. Id 8 sorts secret
 * history by creation time in descending order, and any other id sorts messages by seq in
 * descending order. compareValues places a null key before a non-null one, so null keys come first
 * in ascending cases and last in the reversed ones.
 */
package app.chat2;

import java.util.Comparator;

public final class ComparatorByKind implements Comparator {
    /**
     * Each id expects its own element type; mixing types makes compare throw ClassCastException.
     */
    public final int $classId;

    public ComparatorByKind(int i) {
        this.$classId = i;
    }

    public final int compare(Object obj, Object obj2) {
        switch (this.$classId) {
            case 0:
                return kotlin.comparisons.ComparisonsKt.compareValues(((Message) obj).getSeq(), ((Message) obj2).getSeq());
            case 1:
                return kotlin.comparisons.ComparisonsKt.compareValues(((Message) obj).getSeq(), ((Message) obj2).getSeq());
            case 2:
                return kotlin.comparisons.ComparisonsKt.compareValues(((MessageReminder) obj).getDueAtMs(), ((MessageReminder) obj2).getDueAtMs());
            case 3:
                return kotlin.comparisons.ComparisonsKt.compareValues(((MessageReminder) obj).getDueAtMs(), ((MessageReminder) obj2).getDueAtMs());
            case 4:
                return kotlin.comparisons.ComparisonsKt.compareValues(((MessageReminder) obj).getDueAtMs(), ((MessageReminder) obj2).getDueAtMs());
            case 5:
                return kotlin.comparisons.ComparisonsKt.compareValues(((MessageReminder) obj).getDueAtMs(), ((MessageReminder) obj2).getDueAtMs());
            case 6:
                return kotlin.comparisons.ComparisonsKt.compareValues(JsonMappers.parseIsoPeriodMonths(((com.android.billingclient.api.ProductDetails.PricingPhase) obj).getBillingPeriod()), JsonMappers.parseIsoPeriodMonths(((com.android.billingclient.api.ProductDetails.PricingPhase) obj2).getBillingPeriod()));
            case 7:
                return kotlin.comparisons.ComparisonsKt.compareValues(((ScheduledMessage) obj).getAt(), ((ScheduledMessage) obj2).getAt());
            case 8:
                // The arguments are swapped, so a larger createdAt sorts first.
                return kotlin.comparisons.ComparisonsKt.compareValues(((SecretHistoryEntry) obj2).getCreatedAt(), ((SecretHistoryEntry) obj).getCreatedAt());
            default:
                return kotlin.comparisons.ComparisonsKt.compareValues(((Message) obj2).getSeq(), ((Message) obj).getSeq());
        }
    }
}
