// Stand-in for an R8 helper the R8-merged com.google.firebase.messaging.g_2 imports but does not call (its body exists
// nowhere): the failures it was told of.
package results

object Failures {
    @JvmStatic
    fun of(t: Throwable): List<Throwable> = listOf(t)
}
