/*
 * Each kind writes one value into a single shared state: mostly fixed true or false flags, an
 * EffectType, null or u_2.a, while kinds 21 and 23 flip the current Boolean. Kind 1 acts as a
 * backspace on a TextFieldValue. It deletes the selection, or else the last character or emoji
 * cluster before the cursor, and leaves the cursor where the deleted text began.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import zc.u_2

class StateResetAction(private val kind: Int, private val state: MutableState<Any?>) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            state.value = false
        }
        1 -> {
            // Removes the selected text, or the whole emoji before the cursor
            val textFieldValue = state.value as TextFieldValue
            val selection = textFieldValue.selection
            // A reversed selection has start 5, end 2.
            val start = selection.start
            val end = selection.end
            val annotated = textFieldValue.annotatedString
            // Both ends are clamped to the text, with to never below from, so a stale selection
            // still gives valid indexes. On "hello" the reversed selection deletes from 2 to 5,
            // which leaves "he" with the cursor at 2.
            val from = Math.min(start, end).coerceIn(0, annotated.text.length)
            val text = annotated.text
            val to = Math.max(start, end).coerceIn(from, text.length)
            val result: TextFieldValue
            if (from != to) {
                result = TextFieldValue(text.removeRange(from, to), TextRange(from, from))
            } else if (from == 0) {
                // At the very start there is nothing before the cursor to delete, so the value is
                // kept unchanged.
                result = textFieldValue.copy()
            } else {
                var before = text.substring(0, from)
                if (before.length != 0) {
                    // index starts at the first char of the last code point, so a surrogate pair
                    // counts as one step.
                    var index = before.length - Character.charCount(before.codePointBefore(before.length))
                    val last = before.codePointAt(index)
                    // 0x1F1E6..0x1F1FF are regional indicators, two of them make a flag
                    if (last !in 0x1F1E6 until 0x1F200 || index <= 0) {
                        // Trailing modifiers are stepped over back to their base. For "a" followed
                        // by a thumbs-up and a skin tone, each two chars long, index goes from 3
                        // to 1 and before ends as "a".
                        while (isEmojiModifier(before.codePointAt(index)) && index > 0) {
                            index -= Character.charCount(before.codePointBefore(index))
                        }
                        // step over parts joined by a zero width joiner
                        while (index > 0) {
                            val joiner = index - Character.charCount(before.codePointBefore(index))
                            // A joiner at position 0 stops the walk, so only the part after it is
                            // deleted.
                            if (before.codePointAt(joiner) != 0x200D || joiner == 0) {
                                break
                            }
                            index = joiner - Character.charCount(before.codePointBefore(joiner))
                            while (isEmojiModifier(before.codePointAt(index)) && index > 0) {
                                index -= Character.charCount(before.codePointBefore(index))
                            }
                        }
                        before = before.substring(0, index)
                    } else {
                        val previous = index - Character.charCount(before.codePointBefore(index))
                        val previousCodePoint = before.codePointAt(previous)
                        // Two regional indicators in a row are deleted together as one flag; a
                        // lone one is deleted by itself.
                        before = before.substring(0, if (previousCodePoint in 0x1F1E6 until 0x1F200) previous else index)
                    }
                }
                val after = text.substring(from)
                val length = before.length
                // The text after the cursor is kept, and the cursor moves to the end of the
                // shortened prefix.
                result = TextFieldValue(before + after, TextRange(length, length))
            }
            state.value = result
        }
        2 -> {
            state.value = true
        }
        3 -> {
            state.value = false
        }
        4 -> {
            state.value = false
        }
        5 -> {
            setToggleFlag(state, false)
        }
        6 -> {
            state.value = false
        }
        7 -> {
            state.value = true
        }
        8 -> {
            state.value = false
        }
        9 -> {
            state.value = true
        }
        10 -> {
            state.value = true
        }
        11 -> {
            state.value = EffectType.BLUR
        }
        12 -> {
            state.value = EffectType.DRAW
        }
        13 -> {
            state.value = u_2.a
        }
        14 -> {
            state.value = true
        }
        15 -> {
            state.value = true
        }
        16 -> {
            state.value = false
        }
        17 -> {
            state.value = false
        }
        18 -> {
            state.value = null
        }
        19 -> {
            state.value = false
        }
        20 -> {
            state.value = true
        }
        21 -> {
            // Kinds 21 and 23 flip the flag, so the state must already hold a Boolean.
            state.value = !(state.value as Boolean)
        }
        22 -> {
            state.value = false
        }
        23 -> {
            state.value = !(state.value as Boolean)
        }
        24 -> {
            state.value = true
        }
        25 -> {
            state.value = false
        }
        26 -> {
            state.value = false
        }
        else -> {
            state.value = true
        }
    }
}

/** Code points that belong to the emoji before them: variation selectors, skin tones, keycaps and tags. */
private fun isEmojiModifier(codePoint: Int): Boolean =
    codePoint == 0xFE0E || codePoint == 0xFE0F || codePoint in 0x1F3FB..0x1F3FF || codePoint == 0x20E3 ||
        codePoint in 0xE0020..0xE007F

/** Sets a flag held in a state (the on/off switches the screens share). */
fun setToggleFlag(state: MutableState<Any?>, value: Boolean) {
    state.value = value
}
