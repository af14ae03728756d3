package app.media2

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Three text fields stacked in a column, each one bound to its own state.
fun textFieldsContent(
    firstState: MutableState<String>,
    secondState: MutableState<String>,
    thirdState: MutableState<String>,
): @Composable () -> Unit = {
    Column {
        // remember with no keys keeps the first StateSetter for each field across recompositions.
        // A different state object passed in later is shown as the value but would not receive
        // edits.
        OutlinedTextField(
            value = firstState.value,
            onValueChange = remember { StateSetter(7, firstState) },
            label = Labels.firstFieldLabel,
            colors = FieldStyle.colors(),
        )
        OutlinedTextField(
            value = secondState.value,
            onValueChange = remember { StateSetter(8, secondState) },
            label = Labels.secondFieldLabel,
            colors = FieldStyle.colors(),
        )
        OutlinedTextField(
            value = thirdState.value,
            onValueChange = remember { StateSetter(9, thirdState) },
            label = Labels.thirdFieldLabel,
            colors = FieldStyle.colors(),
        )
    }
}

// Called with the number of recipients reached and the number skipped;
// resets the form and shows the summary.
fun chatSendResultHandler(
    flagState: MutableState<Boolean>,
    textState: MutableState<String>,
    statusState: MutableState<String>,
): (Int, Int) -> Unit = { sent, skipped ->
    flagState.value = false
    textState.value = ""
    statusState.value = "$sent kişiye gönderildi" +
        if (skipped > 0) "; sohbeti olmayan $skipped kişi atlandı (önce onlarla sohbet başlat)" else ""
}
