/*
 * Writes each input into one shared state holder after casting it to the type that its kind
 * expects, and cuts or filters the input for some kinds. A wrong input type throws
 * ClassCastException, and any kind outside 0 to 28 is handled as a plain string.
 */
package app.media2

import androidx.compose.runtime.MutableState
import java.util.Locale
import org.json.JSONObject
import androidx.compose.ui.text.input.TextFieldValue

// kind selects which state this callback writes and how the input is trimmed first
class StateUpdater(val kind: Int, val target: MutableState<Any?>) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        when (kind) {
            0 -> target.value = input as androidx.compose.ui.unit.IntSize
            // Keeps any Unicode digit, then the first 8: "12a-345 678 9" gives "12345678".
            1 -> target.value = buildString {
                for (ch in input as String) {
                    if (Character.isDigit(ch)) append(ch)
                }
            }.take(8)
            2 -> target.value = (input as String).take(60)
            3 -> {
                // The JSON contents are ignored; any object received sets the value to true.
                input as JSONObject
                target.value = true
            }
            4 -> target.value = input as String
            5 -> target.value = input as String
            6 -> target.value = input as String
            7 -> target.value = input as String
            8 -> target.value = input as String
            9 -> target.value = input as String
            10 -> target.value = input as List<*>
            11 -> target.value = input as List<*>
            // Cut to 32 characters, then lowercased with Locale.ROOT so the result does not change
            // with the device language: "UserName" gives "username".
            12 -> target.value = (input as String).take(32).lowercase(Locale.ROOT)
            13 -> target.value = input as List<*>
            14 -> target.value = input as String
            15 -> {
                val emoji = input as String
                // This reads the holder's current value, so the holder must already contain a
                // TextFieldValue before an emoji arrives.
                target.value = insertEmoji(target.value as TextFieldValue, emoji)
            }
            16 -> target.value = input as TextFieldValue
            // Keeps at most the first 300 items.
            17 -> target.value = (input as List<*>).take(300)
            18 -> target.value = (input as String).take(60)
            19 -> target.value = input as String
            20 -> target.value = input as Boolean
            // Unlike kind 1, only ASCII 0 to 9 pass, capped at 6: "12-34 56 7" gives "123456".
            21 -> target.value = buildString {
                for (ch in input as String) {
                    if (ch in '0'..'9') append(ch)
                }
            }.take(6)
            22 -> target.value = input as androidx.compose.ui.unit.IntSize
            23 -> target.value = input as String
            24 -> target.value = input as String
            25 -> target.value = input as String
            26 -> target.value = input as String
            27 -> target.value = input as String
            28 -> target.value = input as String
            else -> target.value = input as String
        }
    }
}
