// Stands in for kotlin.jvm.internal.Ref.ObjectRef under another R8 name (the one com.google.firebase.messaging.g_2
// reads): a = element.
package kotlin.jvm.internal;

public final class y_2 {
    public Object a;

    public y_2() {
    }
}
