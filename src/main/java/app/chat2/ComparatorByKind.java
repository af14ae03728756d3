package app.chat2;

import java.util.Comparator;

public final class ComparatorByKind implements Comparator {
    public final int $classId;

    public ComparatorByKind(int i) {
        this.$classId = i;
    }

    /**
     * $classId picks the key: 0–1 Message.seq, 2–5 MessageReminder.dueAtMs, 6 period in months,
     * and 7 scheduledAt.
     */
    public final int compare(Object obj, Object obj2) {
        switch (this.$classId) {
            case 0:
                return z7.b0_2.j(((Message) obj).seq, ((Message) obj2).seq);
            case 1:
                return z7.b0_2.j(((Message) obj).seq, ((Message) obj2).seq);
            case 2:
                return z7.b0_2.j(((MessageReminder) obj).dueAtMs, ((MessageReminder) obj2).dueAtMs);
            case 3:
                return z7.b0_2.j(((MessageReminder) obj).dueAtMs, ((MessageReminder) obj2).dueAtMs);
            case 4:
                return z7.b0_2.j(((MessageReminder) obj).dueAtMs, ((MessageReminder) obj2).dueAtMs);
            case 5:
                return z7.b0_2.j(((MessageReminder) obj).dueAtMs, ((MessageReminder) obj2).dueAtMs);
            case 6:
                return z7.b0_2.j(JsonMappers.parseIsoPeriodMonths(((PeriodItem) obj).period), JsonMappers.parseIsoPeriodMonths(((PeriodItem) obj2).period));
            case 7:
                return z7.b0_2.j(((ScheduledMessage) obj).scheduledAt, ((ScheduledMessage) obj2).scheduledAt);
            case 8:
                // Cases 8 and default pass their arguments swapped, so createdAt and seq sort in
                // the opposite direction to the other cases.
                return z7.b0_2.j(((SecretHistoryEntry) obj2).createdAt, ((SecretHistoryEntry) obj).createdAt);
            default:
                return z7.b0_2.j(((Message) obj2).seq, ((Message) obj).seq);
        }
    }
}
