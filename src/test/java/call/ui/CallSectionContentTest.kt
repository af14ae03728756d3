package call.ui

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberOverscrollEffect
import androidx.compose.material3.Text
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.shownTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallSectionContentTest {

    @Suppress("UNCHECKED_CAST")
    private fun content(block: (LazyListScope) -> Unit) = block as kotlin.jvm.functions.Function1<*, *>

    @Test
    fun theListShowsTheRowsItsContentAdds() {
        resetComposeMainDispatcher()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val rows = listOf("Bir", "İki", "Üç")
        activity.setContent {
            val list = CallSectionContent(
                Modifier,
                LazyListState(),
                PaddingValues(),
                false,
                ScrollableDefaults.flingBehavior(),
                true,
                rememberOverscrollEffect()!!,
                Alignment.Start,
                Arrangement.Top,
                Alignment.Top,
                Arrangement.Start,
                content { scope -> scope.items(rows.size) { Text(rows[it]) } },
                0,
                0,
                0,
            )
            list.invoke(u2.q_2.of(currentComposer), 0)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(rows, shownTexts(activity.window.decorView))
    }

    @Test
    fun theItemProviderKeepsKeysInItsRangeAndAsksTheContentForOthers() {
        val scope = LazyScope(
            content { s ->
                s.items(3, key = { "k$it" }) {}
                s.item(contentType = "başlık") {}
            },
        )
        assertEquals(4, scope.k().c)
        val provider = CallItemProvider(LazyListState(), scope, d_2(), c0.e_2(0..1, scope))
        assertEquals(4, provider.a())
        assertEquals("başlık", provider.b(3))
        // Keys 0 and 1 come from the cached range, 2 from the content, 3 is the default key of an item without one.
        assertEquals("k1", provider.getKey(1))
        assertEquals("k2", provider.getKey(2))
        assertNotNull(provider.getKey(3))
        assertEquals(1, provider.c("k1"))
        assertEquals(-1, provider.c("k2"))
        // Providers over the same content are equal, whatever their state.
        assertTrue(provider == CallItemProvider(LazyListState(), scope, d_2(), c0.e_2(0..0, scope)))
    }

    @Test
    fun theValueSupplierBuildsTheContentFromTheLatestBlock() {
        val block = androidx.compose.runtime.mutableStateOf<Any?>(content { s -> s.items(2) {} })
        val built = LazyValueSupplier(0, block).invoke() as LazyScope
        assertEquals(2, built.k().c)
        block.value = true
        assertEquals(true, LazyValueSupplier(4, block).invoke())
    }
}
