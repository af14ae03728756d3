package app.media2

import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * The reCAPTCHA page's way back, exposed to it as "Whyo": its callback calls onToken with the solved
 * challenge's token, which goes to [onToken] on the main thread (the page calls from a WebView thread).
 */
class TokenBridge(private val view: WebView, private val onToken: (Any?) -> Any?) {
    @JavascriptInterface
    fun onToken(token: String) {
        view.post { onToken.invoke(token) }
    }
}
