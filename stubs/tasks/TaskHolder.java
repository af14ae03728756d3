// Stand-in for a callable's task in the camera executors (not served), under the copies' name: its completer.
package tasks;

public final class TaskHolder {
    public final Object completer;

    public TaskHolder(Object completer) {
        this.completer = completer;
    }
}
