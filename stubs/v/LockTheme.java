// Stands in for an R8-merged class under the name v.LockTheme whose kind 7 is androidx.core's InputContentInfoCompat:
// holder is its implementation (an s0.Holder around the platform InputContentInfo).
package v;

public final class LockTheme {
    public final Object holder;
    public final int kind;

    public LockTheme(Object holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }
}
