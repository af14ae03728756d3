/*
 * Sends a DELETE request through ApiClient with the given token, either to a sticker pack's path
 * or to its install subpath.
 */
package app.media2

import app.chat2.ApiClient
import app.chat2.StickerPackInfo

// kind 0 deletes the pack, any other value removes its installation.
class StickerPackRequest(
    private val pack: StickerPackInfo,
    private val kind: Int
) : (ApiClient, String) -> Unit {

    override fun invoke(api: ApiClient, token: String) {
        when (kind) {
            // The pack id is encoded as a path segment, so any characters in it stay within that
            // one segment.
            0 -> api.callApi("/v1/sticker-packs/" + ApiClient.encodePathSegment(pack.id), token, "DELETE")
            else -> api.callApi(
                "/v1/sticker-packs/" + ApiClient.encodePathSegment(pack.id) + "/install",
                token,
                "DELETE"
            )
        }
    }
}
