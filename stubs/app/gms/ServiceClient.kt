// Stands in for Play services' client internals under the names the code gives them: ServiceClient is BaseGmsClient
// (i() = getService, the connected service's proxy), ServiceProxy its binder proxy base (the remote binder and the
// interface descriptor written ahead of each call).
package app.gms

import android.os.IBinder

abstract class ServiceClient {
    abstract fun i(): Any
}

open class ServiceProxy(@JvmField val remote: IBinder, @JvmField val descriptor: String)
