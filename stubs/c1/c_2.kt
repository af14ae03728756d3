// Stand-in for camera-pipe's camera graph (not served) under its R8 name: only ever handed out by its provider
// (app.coroutines.e1_2), so it carries no members here.
package c1

class c_2
