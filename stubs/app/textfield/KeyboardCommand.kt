// Stand-in for Compose's TextInputServiceAndroid.TextInputCommand under the name app.textfield gives it.
package app.textfield

enum class KeyboardCommand {
    StartInput,
    StopInput,
    ShowKeyboard,
    HideKeyboard,
}
