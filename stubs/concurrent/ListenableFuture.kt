// Stand-in for Guava's ListenableFuture (served as com.google.guava:listenablefuture) under the name concurrent
// gives it.
package concurrent

typealias ListenableFuture<V> = com.google.common.util.concurrent.ListenableFuture<V>
