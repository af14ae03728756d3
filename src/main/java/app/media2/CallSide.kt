package app.media2

/** Whose camera a call video tile shows. */
enum class CallSide { Local, Remote }
