// Stand-in for Compose ui-graphics' AndroidPath: the platform path and the matrix reused to transform it.
package app.graphics

import android.graphics.Matrix
import android.graphics.Path

class GraphicsPath(val path: Path = Path()) {
    var matrix: Matrix? = null
}
