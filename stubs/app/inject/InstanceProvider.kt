// Stands in for javax.inject.Provider under the name the code gives it.
package app.inject

fun interface InstanceProvider {
    fun get(): Any?
}
