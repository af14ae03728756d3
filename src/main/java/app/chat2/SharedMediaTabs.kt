package app.chat2

/**
 * The tabs of a chat's shared-media gallery, key to label. The keys are the ones MediaLoadCoroutine sorts
 * messages into: "media" (images, videos), "files", "links".
 */
object SharedMediaTabs {
    val tabs: List<Pair<String, String>> = listOf("media" to "Medya", "files" to "Belgeler", "links" to "Ba\u011flant\u0131lar")
}
