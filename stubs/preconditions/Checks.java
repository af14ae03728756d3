// Stand-in for androidx.core.util.Preconditions.checkState under the name the copies give it (message first).
package preconditions;

public final class Checks {
    private Checks() {
    }

    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
