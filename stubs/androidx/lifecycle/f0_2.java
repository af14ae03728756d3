// Stand-in for androidx.lifecycle.Observer under its R8 name (the real interface).
package androidx.lifecycle;

public interface f0_2<T> extends Observer<T> {
}
