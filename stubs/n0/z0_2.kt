// Stand-in for CameraX's DeferrableSurface (not served) under its R8 name, with the one member the copies call.
package n0

interface z0_2 {
    /** Signals the surface (its R8 name; the copy calls it when a request for it runs or finds it). */
    fun a()
}
