// Stand-in for a camera failure notice (not served), under the copies' name: the callback told of the failure.
package callbacks;

public final class FailureNotifier {
    public interface Callback {
        void onFailed(Throwable error);
    }

    public final Callback callback;

    public FailureNotifier(Callback callback) {
        this.callback = callback;
    }
}
