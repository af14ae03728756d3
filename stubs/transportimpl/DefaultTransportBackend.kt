// Stand-in for a Firebase datatransport backend factory (not served) under the name transportimpl gives it:
// decorate gives the backend that sends for a handler, here the handler itself.
package transportimpl

class DefaultTransportBackend {
    fun decorate(handler: Any?): Any? = handler
}
