// Stand-in for Compose ui's LayoutCoordinates under the name coordinates gives it: a child's size and its offset
// in its scrollable parent (packed as an Offset), and whether it is still attached.
package coordinates

class LayoutHandle(
    @JvmField var width: Float,
    @JvmField var height: Float,
    @JvmField var offset: Long = 0L,
    @JvmField var isAttached: Boolean = true,
)
