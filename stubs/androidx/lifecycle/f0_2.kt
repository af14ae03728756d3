// Stands in for androidx.lifecycle.Observer under the R8 name the R8-merged com.google.firebase.messaging.g_2 gives it
// (task 11 stops one observing a camera's state).
package androidx.lifecycle

fun interface f0_2 {
    fun a(value: Any?)
}
