// Stand-in for the event LambdaDispatch kind 26 hands on (a Compose ui event under its R8 name).
package v4

class g_2(@JvmField val value: Any?)
