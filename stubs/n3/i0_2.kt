// Stands in for n3.i0_2, an R8-merged internal of Compose ui-graphics (unknown which) whose b(long)
// the merged app.chat2.CallbackTask calls in its default case. Nothing in the app builds that case.
package n3

interface i0_2 {
    fun b(value: Long): Any?
}
