// Stand-in for Kotlin's Lazy as the R8-merged app.dispatch.MultiTaskDispatcher reads it, under the name lazy gives
// it: the value made on first use.
package lazy

class CameraUploadBlock(initializer: () -> Any?) {
    private val lazyValue = lazy(initializer)

    fun getValue(): Any? = lazyValue.value
}
