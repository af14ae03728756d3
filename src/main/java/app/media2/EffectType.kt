package app.media2

/** Tool of the photo editor: a drawn line or a blurred stroke. */
enum class EffectType { DRAW, BLUR }
