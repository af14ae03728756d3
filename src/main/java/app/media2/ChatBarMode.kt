package app.media2

/** What the chat's top bar shows: the chat's title and actions, or the search field. */
enum class ChatBarMode { Default, Search }
