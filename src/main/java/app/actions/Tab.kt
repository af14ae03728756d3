package app.actions

/** The home screen's tabs, in the order the home pages show them (chats, calls, stories, account). */
enum class Tab { CHAT, CALLS, STORIES, ACCOUNT }
