// Stands in for Compose runtime's ComposableLambda under the invented name composition.ComposableBody: content taking
// the composer and changed flags, after any scope argument (it is every FunctionN a composable lambda is).
package composition

typealias ComposableBody = androidx.compose.runtime.internal.ComposableLambda
