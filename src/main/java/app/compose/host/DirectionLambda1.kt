package app.compose.host

import kotlin.jvm.internal.Lambda

/**
 * Both kinds call Q0 on the node with direction.a and return its result.
 */
class DirectionLambda1(direction: l3.d_2, kind: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    @JvmField
    val kind: Int = kind

    @JvmField
    val direction: l3.d_2 = direction

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> (p1 as l3.t_2).Q0(direction.a)
            else -> (p1 as l3.t_2).Q0(direction.a)
        }
    }
}
