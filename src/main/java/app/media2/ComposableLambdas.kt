package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import java.io.File

/** The photo editor's button and chip labels (PrivacyEditorContent), from the app's label tables. */
object ComposableLambdas {
    val closeButtonContent: @Composable () -> Unit = { HelpLabelLambda(27)() }
    val saveButtonContent: @Composable RowScope.() -> Unit = { with(ActionButtonContent(14)) { Content() } }
    val blurChipLabel: @Composable () -> Unit = { HelpLabelLambda(25)() }
    val drawChipLabel: @Composable () -> Unit = { HelpLabelLambda(26)() }
    @Suppress("UNCHECKED_CAST")
    val undoButtonContent = TextButtonContent(16) as @Composable RowScope.() -> Unit
    val clearButtonContent: @Composable RowScope.() -> Unit = { Text("Temizle", color = Color.White) }
    val captionLabel: @Composable () -> Unit = { Text("Açıklama") }
    /** The step-up prompt's field: the account password the server asked for again. */
    val stepUpCodeLabel: @Composable () -> Unit = { Text("Hesap şifresi") }
    /** The biometric dialog's confirm button (ContentLambda2 selector 2). */
    val actionButtonContent: @Composable RowScope.() -> Unit = { Text("Doğrula") }
}

/** The send options' edit button: relabelled once an edited photo is kept. */
@Suppress("UNCHECKED_CAST")
@Composable
fun RowScope.EditPhotoButtonLabel(editedFile: MutableState<File?>) =
    (app.actions.ActionButtonContent(1, editedFile) as @Composable RowScope.() -> Unit)()
