// Stand-in for Compose's soft-keyboard controller under the name ime gives it: its handler (app.util.WrappedHandler)
// shows and hides the keyboard for the text field's view.
package ime

class KeyboardController(val handler: Any)
