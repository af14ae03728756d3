package app.media2

import androidx.compose.runtime.MutableState

/** How a community's media loads by itself (ActionRunner kind 2), the choices its settings row steps through. */
enum class CommunityAutoDownloadMode(val label: String) {
    ALWAYS("Her zaman"),
    WIFI("Yalnızca Wi-Fi"),
    NEVER("Hiçbir zaman"),
}

/** Steps [mode] to the next choice (after the last comes the first) and keeps it for community [communityId]. */
fun updateCommunityAutoDownload(owner: ChatViewModel, mode: MutableState<CommunityAutoDownloadMode>, communityId: String) {
    val entries = CommunityAutoDownloadMode.entries
    mode.value = entries[(entries.indexOf(mode.value) + 1) % entries.size]
    owner.prefs.edit().putString("auto_download.community.$communityId", mode.value.name).apply()
}
