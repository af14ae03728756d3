// Stands in for Compose's Saver(save, restore) object (an R8-merged class, kind 25) under the name app.saver gives
// it: a real Saver whose save and restore are the functions it was built with.
package app.saver

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope

@Suppress("UNCHECKED_CAST")
class LambdaSaver(val kind: Int, private val save: Any, private val restore: Any) : Saver<Any?, Any> {
    override fun SaverScope.save(value: Any?): Any? = (save as (Any?, Any?) -> Any?)(this, value)

    override fun restore(value: Any): Any? = (restore as (Any?) -> Any?)(value)
}
