// Stands in for Compose ui-graphics' Matrix boxed under its R8 name: a = its 4x4 values.
package n3

class z_2(@JvmField val a: FloatArray = floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f))
