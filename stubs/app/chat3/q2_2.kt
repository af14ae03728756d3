// Stand-in for camera-pipe's use-case camera request control (not served) under the R8 name app.chat3 gives it:
// only ever handed out by its component (x.j0_2), so it carries no members here.
package app.chat3

class q2_2
