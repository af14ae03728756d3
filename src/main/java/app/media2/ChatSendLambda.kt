package app.media2

import androidx.compose.runtime.MutableState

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
