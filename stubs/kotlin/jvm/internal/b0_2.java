// Stands in for kotlin.jvm.internal.Ref.ObjectRef under its R8 name: a = element.
package kotlin.jvm.internal;

public final class b0_2 {
    public Object a;

    public b0_2() {
    }

    public b0_2(int unused) {
    }
}
