// Stand-in for Compose ui's LayoutCoordinates under its R8 name and members: k() = isAttached, q(source, matrix)
// = transformFrom (the matrix that maps [source]'s positions into these: here a translation by the offset
// between them); offset is the position in the root.
package d4

class v_2(@JvmField var offsetX: Float = 0f, @JvmField var offsetY: Float = 0f, @JvmField var parent: v_2? = null) {
    @JvmField var attached: Boolean = true

    fun k(): Boolean = attached

    fun q(source: v_2, matrix: FloatArray) {
        for (i in 0 until 16) matrix[i] = if (i % 5 == 0) 1f else 0f
        matrix[12] = source.offsetX - offsetX
        matrix[13] = source.offsetY - offsetY
    }
}
