// Stand-in for concurrent-futures' CallbackToFutureAdapter.Completer (served) under the name snapshot gives it.
package snapshot

typealias ResultCompleter = androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>
