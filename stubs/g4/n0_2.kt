// Stand-in for Compose ui's accessibility text helper under its R8 name (LambdaDispatch kind 9): c(node, res) =
// the state text read out for a semantics node, its state description (the resources give no other here).
package g4

import android.content.res.Resources

object n0_2 {
    @JvmStatic
    fun c(node: n4.o_2, resources: Resources): String? = node.g["StateDescription"] as? String
}
