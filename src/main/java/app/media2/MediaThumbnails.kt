package app.media2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext

/**
 * The squares of a chat's shared-media grid (SharedMediaContentLambda), drawn from a message's media ref. The
 * hand-expanded entries take two flags after the modifier that their only caller leaves at their defaults
 * (default mask 24); they are taken and not used.
 */
object MediaThumbnails {
    @JvmStatic
    fun ImageThumbnail(viewModel: ChatViewModel, path: String, modifier: Modifier, flag3: Boolean, flag4: Boolean, composer: Composer, changed: Int, default: Int) =
        u2.q_2.call(composer, changed) { Picture(viewModel, path, modifier) }

    /** A video shows a play mark: no frame is taken from a remote video. */
    @JvmStatic
    fun VideoThumbnail(viewModel: ChatViewModel, path: String, modifier: Modifier, flag3: Boolean, flag4: Boolean, composer: Composer, changed: Int, default: Int) =
        u2.q_2.call(composer, changed) {
            Box(modifier, contentAlignment = Alignment.Center) { Text("\u25B6", color = Color.White) }
        }

    /**
     * A plain ref is fetched from the server through the session's media address; an encrypted one (a secret
     * chat's JSON ref) has no picture here, and the cell keeps its background.
     */
    @Composable
    private fun Picture(viewModel: ChatViewModel, path: String, modifier: Modifier) {
        val context = LocalContext.current
        val image = remember(path) { mutableStateOf<ImageBitmap?>(null) }
        LaunchedEffect(path) {
            if (!path.startsWith("{") && viewModel.currentSession() != null) {
                ImageLoader.load(viewModel.resolveMediaUrl(path), context, image)
            }
        }
        image.value?.let { Image(it, contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop) }
    }
}
