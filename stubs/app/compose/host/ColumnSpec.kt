// Stand-in for the R8 helper that Compose's host lambda (HostFunctionLambda type 4) hands its argument to, under the
// name app.compose.host gives it; its body is in no served library, so it hands the value back as it came.
package app.compose.host

object ColumnSpec {
    @JvmStatic
    fun transform(value: Any?): Any? = value
}
