// Stands in for Dagger's Factory (javax.inject.Provider) under its R8 name.
package ub

interface d_2<T> {
    fun get(): T
}
