// Stands in for kotlin.jvm.internal.Ref.ObjectRef under another R8 name (x_2): a = element.
package kotlin.jvm.internal;

public final class x_2 {
    public Object a;

    public x_2() {
    }
}
