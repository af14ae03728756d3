// Stands in for the IntRange of the items a lazy list is near (LazyLayoutNearestRangeState's value) under the name
// span gives it.
package span

typealias IndexSpan = IntRange
