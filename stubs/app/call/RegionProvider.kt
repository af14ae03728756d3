// Stands in for LiveKit's RegionUrlProvider (not served), under the name app.call gives it: for a LiveKit Cloud URL,
// the regions the cloud offers, fetched from its settings route with the room's token.
package app.call

import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class RegionProvider(val serverUrl: URI, @Volatile var token: String) {
    /** The last regions fetched: each one's name and URL, in the server's order. */
    @Volatile
    var regionSettings: List<Pair<String, String>>? = null
        private set

    suspend fun fetchRegionSettings(): List<Pair<String, String>> = withContext(Dispatchers.IO) {
        val secure = serverUrl.scheme == "https" || serverUrl.scheme == "wss"
        val request = Request.Builder()
            .url("${if (secure) "https" else "http"}://${serverUrl.authority}/settings/regions")
            .header("Authorization", "Bearer $token")
            .build()
        val body = client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("Could not fetch region settings: ${response.code}")
            response.body?.string().orEmpty()
        }
        val regions = JSONObject(body).optJSONArray("regions")
        val list = (0 until (regions?.length() ?: 0)).map { i ->
            val region = regions!!.getJSONObject(i)
            region.optString("region") to region.optString("url")
        }
        regionSettings = list
        list
    }

    private companion object {
        val client = OkHttpClient()
    }
}
