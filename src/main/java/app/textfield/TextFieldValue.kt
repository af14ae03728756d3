/*
 * Holds a text field's state as annotated text with a selection and an optional composition. Both
 * ranges are clamped to the text length on construction, so the String constructor and copy also
 * give in-range values. equals and hashCode use all three fields.
 */
package app.textfield

import androidx.compose.ui.text.AnnotatedString as AnnotatedText
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.coerceIn

/**
 * Значение текстового поля.
 *
 * @property text        весь текст поля
 * @property selection   выделение/каретка, ограниченные длиной текста
 * @property composition IME-композиция, ограниченная так же; `null` когда нет.
 */
class TextFieldValue(
    val text: AnnotatedText,
    selection: TextRange,
    composition: TextRange?,
) {
    /**
     * coerceIn clamps both ends, e.g. TextRange(2, 10) on "abc" becomes TextRange(2, 3).
     */
    val selection: TextRange = selection.coerceIn(0, text.text.length)

    /**
     * A null composition stays null; otherwise it is clamped the same way as selection.
     */
    val composition: TextRange? = composition?.let { it.coerceIn(0, text.text.length) }

    /** Текст поля как обычная строка. */
    val plainText: String
        get() = text.text

    /** Сахар: `TextFieldValue("abc")` → text="abc", пустое выделение. */
    constructor(text: String = "", selection: TextRange = TextRange.Zero, composition: TextRange? = null) : this(
        text = AnnotatedText(text),
        selection = selection,
        composition = composition,
    )

    /**
     * Goes through the primary constructor, so the kept or new ranges are clamped against the new
     * text.
     */
    fun copy(
        text: AnnotatedText = this.text,
        selection: TextRange = this.selection,
        composition: TextRange? = this.composition,
    ): TextFieldValue = TextFieldValue(text, selection, composition)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextFieldValue) return false
        return selection == other.selection && composition == other.composition && text == other.text
    }

    /**
     * Combines the same three fields that equals compares, so equal values hash alike.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + selection.hashCode()
        result = 31 * result + (composition?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "TextFieldValue(text='$text', selection=$selection, composition=$composition)"
}
