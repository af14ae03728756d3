/*
 * Writes into one Compose state through a single setter object whose integer kind picks the rule.
 * Each call casts the value to the type its kind expects. It may then shorten or filter the value
 * before storing it in target. Lengths are counted in UTF-16 chars or list elements.
 */
package app.media2

import androidx.compose.runtime.MutableState
import app.chat2.Community

class StateSetter(private val kind: Int, private val target: MutableState<Any?>) : Function1<Any?, Unit> {

    /**
     * A value of the wrong type, or null, throws during the cast before target is written. The
     * exception is kind 19, which stores any value, null included.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> { value as String; target.value = value }
            // Cuts to 32 chars and then lowercases, so "HelloWorld" becomes "helloworld".
            1 -> { value as String; target.value = value.take(32).lowercase() }
            2 -> { value as String; target.value = value.take(40) }
            3 -> { value as String; target.value = value.take(2000) }
            4 -> { value as String; target.value = value.take(30) }
            5 -> { value as Community; target.value = value }
            6 -> { value as List<*>; target.value = value }
            7 -> { value as List<*>; target.value = value }
            // Keeps at most the first 60 list elements.
            8 -> { value as List<*>; target.value = value.take(60) }
            9 -> { target.value = value as Boolean }
            10 -> { value as String; target.value = value.take(40) }
            11 -> { value as List<*>; target.value = value }
            12 -> { value as String; target.value = value.take(64) }
            13 -> { value as String; target.value = value.take(140) }
            14 -> { value as String; target.value = value }
            15 -> { value as String; target.value = value.take(40) }
            16 -> { value as String; target.value = value.take(140) }
            17 -> { value as String; target.value = value.take(32) }
            18 -> { value as String; target.value = value }
            19 -> { target.value = value }
            20 -> { value as String; target.value = value }
            21 -> { value as String; target.value = value }
            22 -> { value as Boolean; target.value = value }
            23 -> { value as String; target.value = value }
            // Keeps only digits, then the first five of them, so "12a-34567" becomes "12345".
            24 -> { value as String; target.value = value.filter(Char::isDigit).take(5) }
            25 -> { value as String; target.value = value }
            26 -> { value as String; target.value = value }
            27 -> { value as List<*>; target.value = value }
            28 -> { value as String; target.value = value }
            else -> { value as String; target.value = value }
        }
    }
}
