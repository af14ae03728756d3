// Stand-in for a lazily provided slot of camera-pipe's Dagger component (not served) under its R8 name: a the
// provider whose get() builds the use-case camera component (x.j0_2) on first use.
package v

import javax.inject.Provider

class e_2(@JvmField val a: Provider<*>)
