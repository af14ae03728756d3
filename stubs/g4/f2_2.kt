// Stand-in for the Compose ui holder of pending layers under its R8 name (LambdaDispatch kind 13): d = the layers
// (a MutableObjectList: a its array, c its size, k(index) removes one), b = what runs once none is left.
package g4

class f2_2(@JvmField val b: () -> Unit) {
    class Layers {
        @JvmField var a: Array<Any?> = arrayOfNulls(16)
        @JvmField var c: Int = 0

        fun add(layer: Any?) {
            if (c == a.size) a = a.copyOf(c * 2)
            a[c++] = layer
        }

        fun k(index: Int): Any? {
            val item = a[index]
            System.arraycopy(a, index + 1, a, index, c - index - 1)
            a[--c] = null
            return item
        }
    }

    @JvmField val d = Layers()
}
