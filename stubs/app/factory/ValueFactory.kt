// Stands in for Dagger's Factory (a Provider of one value) under the name the code gives it.
package app.factory

interface ValueFactory {
    fun get(): Any
}
