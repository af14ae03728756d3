// Stand-in for the shadow elevation LambdaDispatch kind 21 reads under its R8 name (d, in dp), Material's level-1
// elevation.
package y1

object f_2 {
    @JvmField var d: Float = 1f
}
