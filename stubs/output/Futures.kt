// Stands in for two CameraX holders of a CallbackToFutureAdapter completer: SettableFuture (completer) and
// SurfaceOutputImpl under the name the code gives it (Header: the completer of its close future).
package output

import androidx.concurrent.futures.CallbackToFutureAdapter

class SettableFuture {
    @JvmField var completer: CallbackToFutureAdapter.Completer<Any?>? = null
}

class Header {
    @JvmField var closeCompleter: CallbackToFutureAdapter.Completer<Any?>? = null
}
