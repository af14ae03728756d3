package app.call4;

public final class CallSharedState {
    public static final CallSharedState INSTANCE = new CallSharedState();
    public static final zc.k_2 LOCK = new zc.k_2();
    /**
     * Starts empty rather than null, so readers need no null check.
     */
    public static String lastMessage = "";
    /** The 1:1 call's last link samples (StatsCollector), oldest first. */
    public static final java.util.ArrayDeque<String> diagnostics = new java.util.ArrayDeque<>();
}
