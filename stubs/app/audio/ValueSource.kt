// Stands in for javax.inject.Provider (LiveKit's Dagger graph; not served) under the name app.audio gives it.
package app.audio

interface ValueSource {
    fun get(): Any?
}
