@file:Suppress("UNCHECKED_CAST")

package app.media2

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Three text fields stacked in a column, each one bound to its own state; each takes its text whole
// (StateSetter kind 0).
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
            onValueChange = remember { StateSetter(0, firstState as MutableState<Any?>) },
            label = Labels.firstFieldLabel,
            colors = FieldStyle.colors(),
        )
        OutlinedTextField(
            value = secondState.value,
            onValueChange = remember { StateSetter(0, secondState as MutableState<Any?>) },
            label = Labels.secondFieldLabel,
            colors = FieldStyle.colors(),
        )
        OutlinedTextField(
            value = thirdState.value,
            onValueChange = remember { StateSetter(0, thirdState as MutableState<Any?>) },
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
