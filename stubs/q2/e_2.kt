// Stands in for a foundation class under its R8 name q2.e_2 that a lazy list keeps in a state (call.ui.LazyValueSupplier
// reads it back); nothing in the tree calls a member of it, so it has none.
package q2

class e_2
