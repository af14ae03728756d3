/*
 * Checks AccountStore.parseLink on the whyo scheme's join, link and @user forms, and checks that
 * it refuses foreign hosts and user info. Also checks that ApiClient.approveDeviceLink rejects
 * unsuitable links with its own messages.
 */
package app.chat2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLinkTest {
    @Test
    fun whyoLinksParseIntoTheirActions() {
        assertEquals(Join("ABC123"), AccountStore.parseLink("whyo://join?code=ABC123"))
        // The link form maps id, s and pk, in that order, to Login's three fields.
        assertEquals(Login("tok", "s3cret", "pk"), AccountStore.parseLink("whyo://link?id=tok&s=s3cret&pk=pk"))
        assertEquals(Add("deniz", "", ""), AccountStore.parseLink("whyo://@deniz"))
        // Other hosts and user info are refused.
        assertNull(AccountStore.parseLink("https://evil.example/join?code=ABC123"))
        assertNull(AccountStore.parseLink("https://x@links.example/join?code=A"))
    }

    @Test
    fun deviceLinkApprovalRefusesWrongLinksBeforeCallingTheServer() {
        // Both refusals come before any request, so this address is never reached. A link that is
        // not a login link and one whose pk is too short give different messages.
        val api = ApiClient("http://127.0.0.1:9")
        val notLogin = runCatching { api.approveDeviceLink("t", "whyo://join?code=A", null) }.exceptionOrNull()
        assertEquals("Geçerli cihaz bağlama karekodu gerekiyor", notLogin?.message)
        val badKey = runCatching { api.approveDeviceLink("t", "whyo://link?id=a&s=b&pk=short", null) }.exceptionOrNull()
        assertEquals("İki cihazı da güncelleyip yeni karekod oluştur", badKey?.message)
    }
}
