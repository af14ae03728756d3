// Stands in for Compose's PathParser (ui-graphics vector) under the R8-merged name app.graphics gives it: the kind
// of the merged class and the float buffer the vector parser reads path data into.
package app.graphics

class PathBuilder(val kind: Int, val relative: Boolean) {
    var buffer = FloatArray(0)
}
