// Stands in for guava's ListenableFuture under the name the code gives it.
package app.concurrent

typealias PendingResult = com.google.common.util.concurrent.ListenableFuture<Any?>
