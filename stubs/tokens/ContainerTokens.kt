// Stands in for a Material token object under the invented name tokens.ContainerTokens: the minimum size (dp) of a
// container that centres its content, taken as Material's 48 dp minimum touch target.
package tokens

object ContainerTokens {
    const val minWidth: Float = 48f
    const val minHeight: Float = 48f
}
