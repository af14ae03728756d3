package app.media2

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import app.compose.host.resetComposeMainDispatcher

/** The phone form's Google verification: the reCAPTCHA page for the site key, whose solved token reaches the form. */
@RunWith(RobolectricTestRunner::class)
class GoogleVerificationFieldTest {
    @Test
    fun theSolvedChallengesTokenReachesTheForm() {
        resetComposeMainDispatcher()
        var token = ""
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { GoogleVerificationField("site-'key'") { token = it } }
        shadowOf(Looper.getMainLooper()).idle()
        fun webView(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }
        val page = shadowOf(webView(activity.window.decorView)!!)
        // The site key goes into the page without its quotes; the page's callback calls Whyo.onToken.
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("sitekey: 'site-key'"))
        (page.getJavascriptInterface("Whyo") as TokenBridge).onToken("03AF-token")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("03AF-token", token)
    }
}
