package app.media2

/** Where a call video is drawn: full screen or in the small picture-in-picture tile. */
enum class VideoRole { Primary, Pip }
