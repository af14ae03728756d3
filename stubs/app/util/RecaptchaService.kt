// Stands in for the reCAPTCHA base service's client internals that app.util.WrappedHandler kind 0 calls: the client
// (i() = its connected proxy), the proxy (sendParcel: a one-way transaction, the parcel recycled after), the parcel
// helper's class loader, and the status callback binder, which completes the task from the Status it is sent.
package app.util

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import app.gms.ServiceClient
import app.gms.ServiceProxy
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.TaskUtil
import com.google.android.gms.tasks.TaskCompletionSource

abstract class RecaptchaClient : ServiceClient()

class RecaptchaServiceProxy(remote: IBinder) :
    ServiceProxy(remote, "com.google.android.gms.recaptchabase.internal.IRecaptchaBaseService") {
    fun sendParcel(data: Parcel, code: Int) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}

object RecaptchaParcels {
    @JvmField val marker: ClassLoader? = RecaptchaParcels::class.java.classLoader
}

class TaskResultCallback(private val source: TaskCompletionSource<*>, private val kind: Int) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 1) return super.onTransact(code, data, reply, flags)
        data.enforceInterface("com.google.android.gms.common.api.internal.IStatusCallback")
        val status = if (data.readInt() != 0) Status.CREATOR.createFromParcel(data) else Status.RESULT_INTERNAL_ERROR
        @Suppress("UNCHECKED_CAST")
        TaskUtil.setResultOrApiException(status, null, source as TaskCompletionSource<Any?>)
        return true
    }
}
