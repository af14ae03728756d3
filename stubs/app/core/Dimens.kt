// Stands in for Dagger's Preconditions under the name app.core gives it: a provider may not give null.
package app.core

object Dimens {
    fun checkNotNull(value: Any?): Any = checkNotNull(value) { "Cannot return null from a non-@Nullable @Provides method" }
}
