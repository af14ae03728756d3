package app.compose.host

import android.app.Application
import androidx.lifecycle.ViewModelStore
import app.chat2.ApiClient
import app.chat2.Session
import app.chat2.SessionPrefs
import app.media2.ChatViewModel
import app.welvitro.android.MainActivity
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import stubs.server.BackendStub
import java.io.Closeable

/**
 * One test's backend: the stand-in (stubs/server) on a free localhost port with the app's API pointed at it, the
 * encrypted [stores] the app reads played by plain preference files "NAME.test" (the host has no Android keystore),
 * and the view models and app started by [viewModel] and [launch]. [close] ends them and undoes the rest.
 * Users are "NAME" with the password "sifre-NAME".
 */
class TestBackend(private val stores: List<String> = listOf(SESSION)) : Closeable {
    val stub: BackendStub = BackendStub.start()
    val baseUrl: String get() = stub.baseUrl
    val app: Application = RuntimeEnvironment.getApplication()
    private val models = mutableListOf<ChatViewModel>()
    private val apps = mutableListOf<ActivityController<MainActivity>>()
    // The stand-in's own routes are called as the app calls them; the base-URL setting sends this client there.
    private val api = ApiClient(stub.baseUrl, OkHttpClient())

    init {
        ApiClient.baseUrlOverride = stub.baseUrl
        for (name in stores) SessionPrefs.prefsCache[name] = app.getSharedPreferences("$name.test", 0)
    }

    /** A view model of the app running in [context]; [close] ends it. */
    fun viewModel(context: Application = app): ChatViewModel = ChatViewModel(context).also { models += it }

    /** The app as Android starts it: MainActivity created, started and resumed; [close] ends it. */
    fun launch(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup().also { apps += it }

    /** Adds the user [name] (shown as [displayName], if given) through the stand-in's route; returns the user's id. */
    fun addUser(name: String, displayName: String? = null): String =
        api.callApi("/_stub/users", null, "POST", JSONObject().put("username", name).put("password", "sifre-$name").put("display_name", displayName))
            .getString("id")

    /** A session of [name]'s own, as his phone's login makes it. */
    fun login(name: String): Session =
        api.registerDevice("/v1/auth/login", "", JSONObject().put("username", name).put("password", "sifre-$name"))

    /** Signs [name] in on [vm] and waits until the view model holds the session. */
    fun signIn(vm: ChatViewModel, name: String): Session {
        vm.signIn(name, "sifre-$name")
        // The app may already hold a kept session of another user: wait for this one's.
        await("giriş $name") { vm.getActiveCall()?.user?.username == name }
        return vm.getActiveCall()!!
    }

    override fun close() {
        for (controller in apps) {
            controller.get().viewModel.signalingClient?.pause()
            controller.pause().stop().destroy()
        }
        models.forEach { it.signalingClient?.pause() }
        // The view models' own jobs (chat list polling, call timer) end with them.
        ViewModelStore().apply { models.forEachIndexed { i, vm -> put("vm$i", vm) } }.clear()
        ApiClient.baseUrlOverride = null
        // The store cache outlives the test's application.
        stores.forEach { SessionPrefs.prefsCache.remove(it) }
        stub.close()
    }

    companion object {
        /** The signed-in session's store. */
        const val SESSION = "whyo.session.secure"

        /** The chat lock's store (its PIN and locked chats). */
        const val LOCK = "welvitro.lock"
    }
}
