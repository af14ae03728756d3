// Stand-in for the event LambdaDispatch kind 5 hands on (a Compose ui event under its R8 name).
package g3

class p_2(@JvmField val value: Any?)
