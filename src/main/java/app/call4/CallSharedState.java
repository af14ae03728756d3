package app.call4;

public final class CallSharedState {
    public static final CallSharedState INSTANCE = new CallSharedState();
    public static final zc.k_2 LOCK = new zc.k_2();
    /**
     * Starts empty rather than null, so readers need no null check.
     */
    public static String lastMessage = "";
}
