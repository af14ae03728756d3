// Stand-in for a camera-pipe type under its R8 name (n0.d0_2), only passed through to a use case.
package n0

interface d0_2
