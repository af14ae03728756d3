package app.media2

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import u2.q_2

/** The search field's close button: hides the search and empties it. */
class StateIconContent(private val visible: MutableState<Any?>, private val query: MutableState<Any?>, private val kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        IconButton({
            visible.value = false
            query.value = ""
        }) { Icon(Icons.Filled.Close, "Aramayı kapat") }
    }
}
