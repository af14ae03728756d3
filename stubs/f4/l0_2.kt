// Stand-in for a Compose ui node scope under its R8 name (LambdaDispatch kind 20): b() ends the block run in it,
// counted.
package f4

class l0_2 {
    @JvmField var completed: Int = 0

    fun b() {
        completed++
    }
}
