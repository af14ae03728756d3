// Stand-in for a camera-pipe integration value under its R8 name z.b_2 (not served, not found in the tree):
// a5.CameraTaskDispatcher kind 13 builds it with no arguments for a camera; nothing reads it.
package z

class b_2
