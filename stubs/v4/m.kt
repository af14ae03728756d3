// Stand-in for a layer of Compose ui's Android owner under its R8 name (LambdaDispatch kind 13): b = the value
// waiting to be applied to it, a(value) applies it.
package v4

class m : f4.h2_2 {
    @JvmField var b: Any? = null
    @JvmField var applied: Any? = null

    fun a(value: Any) {
        applied = value
    }
}
