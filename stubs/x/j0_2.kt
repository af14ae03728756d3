// Stand-in for camera-pipe's use-case camera component (not served) under its R8 name: h the provider of its
// request control (app.chat3.q2_2).
package x

import javax.inject.Provider

class j0_2(@JvmField val h: Provider<*>)
