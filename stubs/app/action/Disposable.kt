// Stands in for Compose's DisposableEffectResult under the name app.action gives it: what a started effect leaves
// to be disposed when it stops.
package app.action

fun interface Disposable {
    fun dispose()
}
