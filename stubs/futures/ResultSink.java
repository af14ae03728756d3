// Stand-in for a settable future's setters (Guava's AbstractFuture set/setException, under the copies' names).
package futures;

public interface ResultSink {
    boolean setResult(Object value);

    boolean setException(Throwable error);
}
