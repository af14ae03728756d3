// Stand-in for LiveKit's StreamException.TerminatedException (not served), under the name the tree gives it: a data
// stream written to after it stopped being open.
package app.errors

class NotReadyException(message: String?) : Exception(message)
