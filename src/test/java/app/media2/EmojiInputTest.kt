package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import org.junit.Assert.assertEquals
import org.junit.Test

class EmojiInputTest {
    @Test
    fun pickedEmojiReplacesTheSelectionInTheDraft() {
        val draft: MutableState<Any?> = mutableStateOf(TextFieldValue("selam dünya", TextRange(6, 11)))
        StateUpdater(15, draft).invoke("🙂")
        val value = draft.value as TextFieldValue
        assertEquals("selam 🙂", value.text)
        assertEquals(TextRange(8), value.selection)
    }
}
