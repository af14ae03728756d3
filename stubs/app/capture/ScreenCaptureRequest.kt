// Stand-in for LiveKit's io.livekit.android.room.participant.ScreenCaptureParams (not served), under the name
// the tree gives it: the screen-capture permission result.
package app.capture

import android.content.Intent

class ScreenCaptureRequest(val mediaProjectionPermissionResultData: Intent)
