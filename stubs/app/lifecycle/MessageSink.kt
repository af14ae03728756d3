// Stands in for the R8-merged message callback interface (named app.lifecycle.MessageSink by the
// decompiler) that pb.ServiceHelper fills.
package app.lifecycle

interface MessageSink {
    fun onMessage(message: String?)
}
