package app.ui.callbacks

/** When incoming media of a kind downloads by itself: always, only on Wi-Fi (unmetered), or never. */
enum class BoxPolicy { ALWAYS, WIFI, NEVER }
