package app.compose.host

// Moved aside from HostFunctionLambda.kt: type 4 (defaultDelegate) hands its argument to ColumnSpec.transform,
// an R8 helper whose body exists nowhere; the class throws for it.
internal fun HostFunctionLambda.invokeDefaultDelegate(p0: Any?): Any? = ColumnSpec.transform(p0)
