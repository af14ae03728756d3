package app.media2

/** Which lens the in-app camera uses. */
enum class CardSide { BACK, FRONT }
