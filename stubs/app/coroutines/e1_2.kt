// Stand-in for a lazily provided slot of camera-pipe's camera component (not served) under the R8 name app.coroutines
// gives it: d the provider whose get() builds the camera graph (c1.c_2) on first use.
package app.coroutines

import javax.inject.Provider

class e1_2(@JvmField val d: Provider<*>)
