package app.media2

/** Which sub-sheet the add-contact sheet shows over itself; NONE shows the sheet alone. */
enum class InviteSheetKind {
    NONE,
}
