// Stand-in for a CameraX value pair under its R8 name (t0.d_2): the two values a use case takes with its stream spec.
package t0

class d_2(@JvmField val a: Any?, @JvmField val b: Any?)
