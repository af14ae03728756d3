package app.media2

/**
 * Whether a list of [totalCount] items whose last visible item is [lastVisibleIndex] shows its end: the last
 * item is on screen, or nothing is (as the chat's bottom rule in AttachmentMenu reads it).
 */
fun isNearEnd(totalCount: Int, lastVisibleIndex: Int?): Boolean =
    lastVisibleIndex == null || lastVisibleIndex >= totalCount - 1
