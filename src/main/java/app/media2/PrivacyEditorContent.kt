/*
 * Two Compose screens for sending a photo: a full-screen privacy editor, where dragging on the
 * image adds blur or drawing strokes, and a panel of send options. Neither function keeps state of
 * its own. The editor reads and writes caller-owned holders for the canvas size, the edit mode,
 * the stroke in progress, the committed strokes and a version counter, and it shares the same
 * objects with detectEditorStrokes and drawStrokePreview. The options panel writes caption,
 * spoiler, quality and view-once choices into caller state and opens the editor by setting
 * showEditor.
 */
package app.media2

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera.currentThemeName
import java.io.File

/**
 * The save button hands the bitmap parameter to onSave exactly as it was received, and nothing in
 * this function changes its pixels. The holders are passed in rather than remembered here, so they
 * outlive this composable and the caller can inspect them.
 */
@Composable
fun PrivacyEditorContent(
    bitmap: Bitmap,
    onClose: () -> Unit,
    onSave: (Bitmap) -> Unit,
    canvasSize: MutableState<IntSize>,
    mode: MutableState<EffectType>,
    currentStroke: MutableState<List<Offset>>,
    strokes: SnapshotStateList<EditorStroke>,
    strokeVersion: MutableIntState
) {
    Surface(Modifier.fillMaxSize(), color = Color(0xFF141210)) {
        Column(Modifier.fillMaxSize().padding(12.dp), horizontalAlignment = Alignment.Start) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onClose, content = ComposableLambdas.closeButtonContent)
                Text("Gizlilik Düzenleyici", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                // The accent colour depends on the theme name: "classic" picks
                // ClassicColors.accent, and every other name, including an unknown one, falls back
                // to DefaultColors.accent.
                Button(
                    onClick = { onSave(bitmap) },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (currentThemeName() == "classic") ClassicColors.accent else DefaultColors.accent
                    ),
                    content = ComposableLambdas.saveButtonContent
                )
            }
            Text(
                "Parmağınla yüz, plaka veya hassas metinleri kalıcı olarak bulanıklaştır. EXIF/konum bilgisi otomatik silinir.",
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp),
                color = Color(0xFFD6CEC3),
                fontSize = 12.sp
            )
            // weight(1f) lets the image area take all the height the header, hint text and button
            // row leave free. onSizeChanged stores the box's pixel size in canvasSize, which
            // detectEditorStrokes receives together with the bitmap.
            Box(
                Modifier.weight(1f)
                    .fillMaxWidth()
                    .background(Color.Black, RoundedCornerShape(12.dp))
                    .onSizeChanged { canvasSize.value = it }
                    // Restarted when the edit mode or the bitmap size changes.
                    .pointerInput(mode.value, bitmap.width, bitmap.height) {
                        // The handler gets the state holders themselves, not snapshots of their
                        // values, so its writes to currentStroke and strokes are seen by this
                        // composable on the next recomposition.
                        detectEditorStrokes(bitmap, canvasSize, currentStroke, strokes, mode)
                    },
                contentAlignment = Alignment.Center
            ) {
                // ContentScale.Fit keeps the aspect ratio, so the drawn image can be smaller than
                // the box in one dimension. For example, a 4:3 photo in a tall box leaves bars
                // above and below it.
                Image(bitmap.asImageBitmap(), "Düzenlenen fotoğraf", Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                // The overlay canvas exists only while a stroke is in progress. Reading
                // currentStroke.value here subscribes to it, so each new point triggers a redraw
                // and an empty list removes the preview.
                if (currentStroke.value.isNotEmpty()) {
                    Canvas(Modifier.fillMaxSize()) { drawStrokePreview(bitmap, mode, currentStroke) }
                }
            }
            Row(
                Modifier.fillMaxWidth().padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tapping a chip changes mode.value, which is also a pointerInput key, so gesture
                // detection restarts in the new mode.
                FilterChip(mode.value == EffectType.BLUR, { mode.value = EffectType.BLUR }, ComposableLambdas.blurChipLabel)
                FilterChip(mode.value == EffectType.DRAW, { mode.value = EffectType.DRAW }, ComposableLambdas.drawChipLabel)
                // Undo is always enabled. removeLastOrNull does nothing on an empty list, but
                // strokeVersion is still incremented, so anything watching the counter sees a
                // change even when no stroke was removed.
                OutlinedButton(
                    { strokes.removeLastOrNull(); strokeVersion.intValue++ },
                    content = ComposableLambdas.undoButtonContent
                )
                // Clear is enabled only while strokes is non-empty. It empties the list without
                // changing strokeVersion.
                OutlinedButton(
                    { strokes.clear() },
                    enabled = strokes.isNotEmpty(),
                    content = ComposableLambdas.clearButtonContent
                )
            }
        }
    }
}

@Composable
fun PrivacyEditorSendOptions(
    bitmap: Bitmap?,
    showEditor: MutableState<Boolean>,
    caption: MutableState<String>,
    spoiler: MutableState<Boolean>,
    originalQuality: MutableState<Boolean>,
    editedFile: MutableState<File?>,
    viewOnce: MutableState<Boolean>,
    viewModel: ChatViewModel
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        if (bitmap != null) {
            Image(
                bitmap.asImageBitmap(),
                "Gönderilecek fotoğraf",
                Modifier.fillMaxWidth().heightIn(max = 250.dp),
                contentScale = ContentScale.Fit
            )
        }
        // The edit button, like the preview above it, appears only when a bitmap is present.
        if (bitmap != null) {
            OutlinedButton({ showEditor.value = true }, Modifier.fillMaxWidth()) {
                EditPhotoButtonLabel(editedFile)
            }
        }
        // Hiding the caption field and the spoiler row in view-once mode does not reset caption or
        // spoiler, so their earlier values stay in the caller's state.
        if (!viewOnce.value) {
            OutlinedTextField(
                caption.value,
                { caption.value = it },
                Modifier.fillMaxWidth(),
                label = ComposableLambdas.captionLabel
            )
        }
        if (!viewOnce.value) {
            Row(Modifier.clickable { spoiler.value = !spoiler.value }, verticalAlignment = Alignment.CenterVertically) {
                Checkbox(spoiler.value, { spoiler.value = it })
                Text("Spoiler (bulanık, dokununca açılır)")
            }
        }
        // The original-quality option is offered only while editedFile is null.
        if (editedFile.value == null) {
            Row(
                Modifier.clickable { originalQuality.value = !originalQuality.value },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(originalQuality.value, { originalQuality.value = it })
                Text("Orijinal kalitede gönder (küçültme yok)")
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The active conversation is looked up on every recomposition. The view-once box is
            // disabled only when a conversation exists and its type is exactly "group"; with no
            // active conversation it stays enabled.
            val conversation = viewModel.getActiveConversation()
            Checkbox(
                viewOnce.value,
                { viewOnce.value = it },
                enabled = !(conversation != null && conversation.type == "group")
            )
            Text("Tek kullanımlık fotoğraf")
        }
        // This warning is shown only while view-once is selected.
        if (viewOnce.value) {
            Text("Alıcı kapattıktan sonra tekrar açamaz. Başka bir kamerayla kaydetmesi engellenemez.")
        }
    }
}
