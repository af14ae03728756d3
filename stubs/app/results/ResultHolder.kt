// Stands in for the R8-merged value class app.util.WrappedHandler's get() returns (ResultHolder(11)); no caller
// reads it, so it holds only its kind.
package app.results

class ResultHolder(@JvmField val kind: Int)
