// Stands in for Compose ui's TraversableNode.Companion.TraverseDescendantsAction under its R8 name.
package f4

enum class f2_2 { ContinueTraversal, SkipSubtreeAndContinueTraversal, CancelTraversal }
