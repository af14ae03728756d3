// Stand-in for androidx.core's TypefaceCompatUtil (served) under the name buffers gives it: mapFile = mmap of a
// font file's content uri (null when it can't be opened).
package buffers

import android.content.Context
import android.net.Uri
import androidx.core.graphics.TypefaceCompatUtil
import java.nio.ByteBuffer

object BufferUtils {
    fun mapFile(context: Context, uri: Uri): ByteBuffer? = TypefaceCompatUtil.mmap(context, null, uri)
}
