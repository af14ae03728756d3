// Stand-in for androidx.lifecycle.Observer under its R8 name (the real interface, on any value): DispatchTask removes
// one from a LiveData, and the R8-merged com.google.firebase.messaging.g_2 (task 11) stops one observing a camera's
// state.
package androidx.lifecycle;

public interface f0_2 extends Observer<Object> {
}
