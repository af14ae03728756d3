// Stand-in for the context element a Compose layout owner keeps in a state (DispatchAction kind 1), under the name
// context gives it.
package context

class ContextElement
