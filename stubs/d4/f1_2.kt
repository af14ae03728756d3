// Stands in for Compose ui's LayoutCoordinates.findRootCoordinates under its R8 name: h(coordinates) = the root.
package d4

object f1_2 {
    @JvmStatic
    fun h(coordinates: v_2): v_2 {
        var root = coordinates
        while (true) root = root.parent ?: return root
    }
}
