// Stand-in for customview-poolingcontainer's PoolingContainerListener under the name pooling gives it: told when
// the view's pooling container (a RecyclerView) releases it.
package pooling

fun interface ContainerListener {
    fun onRelease()
}
