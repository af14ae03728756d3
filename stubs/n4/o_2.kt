// Stand-in for Compose ui's SemanticsNode under its R8 name, as LambdaDispatch kinds 8 and 9 read it: g = its
// semantics configuration (the properties by name).
package n4

class o_2(@JvmField val id: Int, @JvmField val g: Map<String, Any?>)
