/*
 * Applies a disappearing-message duration given in seconds. Built from a view model, it sends the
 * value through sendPayload as a default_disappear_sec JSON payload. Built from a state, it writes
 * the value into that state.
 */
package app.actions

import androidx.compose.runtime.MutableState
import app.media2.ChatViewModel
import org.json.JSONObject

class DisappearSecondsAction : () -> Unit {
  @JvmField
  val kind: Int

  @JvmField
  val seconds: Int

  @JvmField
  val target: Any?

  constructor(seconds: Int, state: MutableState<Int>) {
    this.kind = 1
    this.seconds = seconds
    this.target = state
  }

  constructor(vm: ChatViewModel, seconds: Int) {
    this.kind = 0
    this.target = vm
    this.seconds = seconds
  }

  override operator fun invoke() {
    when (kind) {
      0 -> {
        val vm = target as ChatViewModel
        val payload = JSONObject().put("default_disappear_sec", seconds)
        vm.sendPayload(payload)
      }
      else -> (target as MutableState<Int>).value = seconds
    }
  }
}
