// Stand-in for Compose ui's PlatformTextInput (the view side an input session starts on): the view.
package app.input.session

import android.view.View

class PlatformTextInput(val view: View)
