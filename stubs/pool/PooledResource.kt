// Stand-in for a pooled resource of a library internal (unknown) under the name pool gives it: close gives it back.
package pool

fun interface PooledResource {
    fun close()
}
