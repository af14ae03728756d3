// Stands in for an R8-merged composable lambda class under the invented name foundation.SpecSelector (value, kind):
// kind 7 is a transition's spec selector, `{ animationSpec }`, which answers the spec whatever the segment.
package foundation

class SpecSelector(val value: Any?, val kind: Int) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(segment: Any?, composer: Any?, changed: Any?): Any? = value
}
