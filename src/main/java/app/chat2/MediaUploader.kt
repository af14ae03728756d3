/*
 * Sends one chunk of a resumable media upload as a PATCH that carries its byte offset, and asks
 * the server to finish the upload. uploadChunk turns the JSON reply into an offset result or an
 * exception, and completeUpload posts an empty body through ApiClient.execute.
 */
package app.chat2

import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class MediaUploader(
    val api: ApiClient,
    val accessToken: String,
    strictPdfParsing: Boolean,
) {
    fun uploadChunk(id: String, offset: Long, bs: ByteArray): UploadOffset {
        val request = api.newRequestBuilder("/v1/media/uploads/${ApiClient.encodePathSegment(id)}", accessToken)
            .header("Upload-Offset", offset.toString())
            .patch(bs.toRequestBody("application/octet-stream".toMediaType()))
            .build()
        api.httpClient.newCall(request).execute().use { response ->
            val json = runCatching {
                // A missing or blank body is read as an empty object, and JSON that fails to parse
                // also falls back to one, so the status checks below always have an object to
                // read.
                val body = response.body?.string().orEmpty().let { if (it.isBlank()) "{}" else it }
                JSONObject(body)
            }.getOrElse { JSONObject() }
            // This runs before the success check, so a 409 that names an offset returns the
            // server's offset instead of throwing.
            if (response.code == 409 && json.has("offset")) return ConflictOffset(json.getLong("offset"))
            if (!response.isSuccessful) {
                if (response.code >= 500) throw IOException("HTTP ${response.code}")
                val error = json.optJSONObject("error")
                throw ApiException(
                    error?.optNonBlank("code"),
                    response.code,
                    error?.optNonBlank("message") ?: "HTTP ${response.code}",
                    0,
                    "",
                )
            }
            return OkOffset(json.getLong("offset"))
        }
    }

    fun completeUpload(id: String): JSONObject {
        val request = api.newRequestBuilder(
            "/v1/media/uploads/${ApiClient.encodePathSegment(id)}/complete",
            accessToken,
        ).post(ByteArray(0).toRequestBody(api.jsonMediaType)).build()
        return ApiClient.execute(request, api.httpClient)
    }
}
