/*
 * Wraps an integer font weight that must lie in 1..1000, orders weights numerically, and treats
 * two instances as equal when their numbers match, so the number itself is the hash. The companion
 * holds common named weights and the nine steps from 100 to 900.
 */
package app.font

import app.text.Preconditions

class FontWeight(val weight: Int) : Comparable<FontWeight> {
    init {
        if (weight !in 1..1000) {
            Preconditions.fail("Font weight can be in range [1, 1000]. Current value: $weight")
        }
    }

    override fun compareTo(other: FontWeight): Int = weight.compareTo(other.weight)

    override fun toString(): String {
        return "FontWeight(weight=$weight)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontWeight) return false
        return weight == other.weight
    }

    override fun hashCode(): Int {
        return weight
    }

    companion object {
        public val Normal: FontWeight = FontWeight(400)

        public val Medium: FontWeight = FontWeight(500)

        public val SemiBold: FontWeight = FontWeight(600)

        /**
         * This is the same instance as SemiBold, so AllWeights lists 600 once, under this name.
         */
        public val DemiBold: FontWeight = SemiBold

        public val Bold: FontWeight = FontWeight(700)

        val AllWeights = listOf(FontWeight(100), FontWeight(200), FontWeight(300), Normal, Medium, DemiBold, Bold, FontWeight(800), FontWeight(900))
    }
}
