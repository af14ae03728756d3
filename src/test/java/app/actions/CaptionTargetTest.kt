/*
 * Invokes the CaptionTarget and QrCodeRefresh actions directly with MutableState<Any?> slots. Each
 * test then checks what the action leaves in those slots and in the view model: CaptionTarget kind
 * 1 checks a lock PIN, kind 8 adds a folder and kind 4 sets a password, and QrCodeRefresh kind 7
 * fills a name. Each test gets a fresh backend with the SESSION and LOCK options, and an account
 * is created and signed in only where the test needs one.
 */
package app.actions

import androidx.compose.runtime.mutableStateOf
import app.compose.host.TestBackend
import app.compose.host.await
import app.media2.ChatViewModel
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account form actions of CaptionTarget and QrCodeRefresh against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CaptionTargetTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    private fun signIn(name: String) {
        backend.addUser(name)
        backend.signIn(vm, name)
    }

    @Test
    fun wrongPinKeepsTheLockAndTheRightOneLiftsIt() {
        // The PIN is set to 4321 and the lock is shown before the wrong entry 1111 is tried.
        vm.setChatLock(vm.appContext, "4321", "4321")
        vm.chatLockVisible.value = true
        val pin = mutableStateOf<Any?>("1111")
        val message = mutableStateOf<Any?>("")
        CaptionTarget(vm, pin, message, 1).invoke()
        assertEquals("PIN yanlış", message.value)
        assertTrue(vm.chatLockVisible.value)
        pin.value = "4321"
        CaptionTarget(vm, pin, message, 1).invoke()
        assertFalse(vm.chatLockVisible.value)
        // The right PIN hides the lock and clears the entered PIN.
        assertEquals("", pin.value)
    }

    @Test
    fun folderNamesAreTrimmedAndUniqueUnderTurkishCase() {
        signIn("ayse")
        // The padding is trimmed. "iş" matches "İş" under Turkish case, so the second add is
        // refused and the first spelling is kept.
        val name = mutableStateOf<Any?>("  İş  ")
        val open = mutableStateOf<Any?>(true)
        CaptionTarget(vm, name, open, 8).invoke()
        name.value = "iş"
        CaptionTarget(vm, name, open, 8).invoke()
        assertEquals(listOf("İş"), vm.getFolders().map { it.name })
        // A successful add clears the name and sets the open slot to false.
        assertEquals("", name.value)
        assertEquals(false, open.value)
    }

    @Test
    fun setsThePasswordTheAccountThenSignsInWith() {
        signIn("bora")
        val password = mutableStateOf<Any?>("kisa")
        val confirm = mutableStateOf<Any?>("kisa")
        // "kisa" has 4 characters, so it is refused with a status message about the 8-character
        // minimum.
        CaptionTarget(vm, password, confirm, 4).invoke()
        assertEquals("Şifre en az 8 karakter", vm.statusMessage.value)
        password.value = "yeni-sifre-9"
        confirm.value = "yeni-sifre-9"
        CaptionTarget(vm, password, confirm, 4).invoke()
        await("şifre kaydedildi") { vm.statusMessage.value == "Şifre kaydedildi" }
        vm.apiClient.registerDevice("/v1/auth/login", "", JSONObject().put("username", "bora").put("password", "yeni-sifre-9"))
    }

    @Test
    fun profileFormGetsTheAccountsName() {
        signIn("cem")
        val name = mutableStateOf<Any?>("")
        // runBlocking supplies the coroutine scope that the action is invoked with. The name is
        // then polled until it equals the account's username.
        runBlocking { QrCodeRefresh(vm, name, 7).invoke(this) }
        await("ad") { name.value == "cem" }
    }
}
