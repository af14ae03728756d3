// Stands in for camera-pipe's pending setting update (androidx.camera.camera2.pipe.integration, not served), under
// the name app.camera gives it: the value a camera setting is to take, still being worked out.
package app.camera

import kotlinx.coroutines.Deferred

class SavedConversationAction(val deferred: Deferred<Int>)
