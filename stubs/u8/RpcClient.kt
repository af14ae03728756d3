// Stands in for the static request counter of play-services-cloud-messaging's Rpc (private there,
// R8-named u8 here); reading it is all the callers do.
package u8

object RpcClient {
    @JvmField
    var requestId = 0
}
