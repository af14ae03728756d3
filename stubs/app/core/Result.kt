// Stand-in for camera-pipe's frame result (not served) under the name app.core gives it: what a surface last gave.
package app.core

class Result(val value: Any?)
