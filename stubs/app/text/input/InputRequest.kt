// Stand-in for Compose ui's text-input request: the InputConnection it created, closed when the session ends.
package app.text.input

import android.view.inputmethod.InputConnection

class InputRequest {
    var connection: InputConnection? = null

    fun close(connection: InputConnection) {
        connection.closeConnection()
    }
}
