package app.actions

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.StickerInfo

/**
 * A cell of the sticker grid (CallUiLambda's grid kind): the bundled sticker's picture from assets/stickers, under it
 * its name in the language [language] names ("tr" for Turkish); a tap hands the sticker to [onClick].
 */
fun ItemFactory(items: ArrayList<*>, context: Context, onClick: (Any?) -> Any?, language: String): @Composable LazyGridItemScope.(Int) -> Unit =
    { index ->
        val sticker = items[index] as StickerInfo
        // A missing or undecodable asset leaves only the name.
        val picture = remember(sticker.file) {
            runCatching { context.assets.open("stickers/" + sticker.file).use { BitmapFactory.decodeStream(it) } }.getOrNull()
        }
        Column(Modifier.clickable { onClick(sticker) }.padding(4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            if (picture != null) Image(picture.asImageBitmap(), null, Modifier.size(64.dp))
            Text(if (language == "tr") sticker.trName else sticker.enName, fontSize = 11.sp, maxLines = 1)
        }
    }
