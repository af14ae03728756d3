// Stands in for a fling's stop condition under the invented name predicates.StopCondition: given the position reached,
// whether to stop.
package predicates

typealias StopCondition = (Float) -> Boolean
