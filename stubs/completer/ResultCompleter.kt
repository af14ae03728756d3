// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer (served) under the name completer gives it.
package completer

typealias ResultCompleter = androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>
