package app.media2

/** What the video call screen does to its layout: the input of MediaComposables.reduceCallVideo. */
sealed interface CallVideoAction

/** The feeds trade places: the corner one fills the screen. */
data object SwapFeeds : CallVideoAction

/** The picture-in-picture was dragged by [dx], [dy] pixels within [geometry]. */
data class PipDragged(val geometry: CallVideoPipGeometry, val dx: Float, val dy: Float) : CallVideoAction

/** The drag ended: the position settles inside its range. */
data object PipSettled : CallVideoAction

/** Back to the default layout. */
data object ResetLayout : CallVideoAction
