// Stands in for the holder StateSetterLambda kind 1 reads (found nowhere else): a primary and an alternate value,
// and which of them is in use.
package handlers

class UriHandlerImpl(@JvmField val primary: Any?, @JvmField val alternate: Any?, @JvmField val useAlternate: Boolean)
