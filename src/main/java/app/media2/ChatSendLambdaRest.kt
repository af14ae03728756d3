package app.media2

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Moved aside from ChatSendLambda.kt: nothing calls this form, its labels and FieldStyle are found
// nowhere, and StateSetter's kinds 7-9 take lists and a flag, not the text these fields give.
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
