// Stand-in for the bounds provider a Compose bringIntoView call passes (() -> Rect?), under the name the R8-merged
// app.call copies give it: the part of the child to bring into view, or null for the whole child.
package app.call

import geometry.Bounds

fun interface BoundsRequest {
    fun invoke(): Bounds?
}
