// Stands in for the outlined composite-key-hash step of an inlined Layout under the invented name
// support.CompositionHelpers (the same step as s.g0_2.n).
package support

import androidx.compose.runtime.Composer

object CompositionHelpers {
    @JvmStatic
    fun applyKeyHash(rememberedHash: Int, composer: Composer, hash: Int, setter: Function2<*, *, *>) =
        s.g0_2.n(rememberedHash, composer, hash, setter)
}
