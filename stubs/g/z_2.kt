// Stand-in for androidx.activity's back-callback cancellable under its R8 name (OnBackPressedCancellable): cancelling
// takes it off its callback and runs [onCancel].
package g

import app.action.i_2

class z_2(private val callback: i_2.Callback, private val onCancel: a0_2) {
    fun cancel() {
        callback.a.remove(this)
        onCancel()
    }
}
