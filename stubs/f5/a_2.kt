// Stand-in for an R8-merged Runnable under its R8 name: kind 3 (the only one the code builds) runs the function it
// wraps, as a Runnable posted to a Handler.
package f5

class a_2(private val block: Function0<*>, private val kind: Int) : Runnable {
    override fun run() {
        block()
    }
}
