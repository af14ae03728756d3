// Stand-in for androidx.activity's back-callback internal under its R8 name: what a cancelled registration does to its
// callback (it stops taking back events).
package g

import app.action.i_2

class a0_2(private val callback: i_2.Callback, @Suppress("UNUSED_PARAMETER") completion: Any?) : () -> Unit {
    override fun invoke() {
        callback.e(false)
    }
}
