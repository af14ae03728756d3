// Stands in for kotlin.jvm.internal.Ref.ObjectRef under another R8 name (z_2): a = element.
package kotlin.jvm.internal;

public final class z_2 {
    public Object a;

    public z_2() {
    }
}
