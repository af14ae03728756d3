package app.media2

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Loads a picture to show: an http(s) address, a content:// uri or a local file path. */
object ImageLoader {
    private val client = OkHttpClient()

    /** Sets [image] to the decoded picture, or null when it can't be read or decoded. */
    suspend fun load(source: String, context: Context, image: MutableState<ImageBitmap?>) {
        image.value = withContext(Dispatchers.IO) {
            runCatching {
                val bytes = when {
                    source.startsWith("https://") || source.startsWith("http://") ->
                        client.newCall(Request.Builder().url(source).build()).execute().use { response ->
                            if (!response.isSuccessful) null else response.body?.bytes()
                        }
                    source.startsWith("content://") ->
                        context.contentResolver.openInputStream(Uri.parse(source))?.use { it.readBytes() }
                    else -> File(source).readBytes()
                }
                bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.asImageBitmap()
            }.getOrNull()
        }
    }
}
