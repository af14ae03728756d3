package app.actions

import android.content.Intent
import app.call4.QualityPresets
import app.call4.RunOnceGuard
import app.call4.StateNotifier
import app.call4.WebRtcCallSession
import app.logging.logThrowable
import app.media.options.ScreenCaptureListener
import app.util.ArrayUtils
import kotlin.jvm.internal.Ref
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.SurfaceTextureHelper

/** Kind 2 of [CallUiLambda]: starts or stops screen sharing on a 1:1 call session. */
class IntentCallbackTask(
  @JvmField val first: Any?,
  @JvmField val second: Any?,
  @JvmField val third: Any?,
  @JvmField val fourth: Any?,
  @JvmField val kind: Int
) : (Any?) -> Any? {
  override fun invoke(arg: Any?): Any? {
    // Starts or stops screen sharing depending on whether a projection intent is given
    val session = first as WebRtcCallSession
    val intent = second as Intent?
    val onStop = third as () -> Any?
    val onChanged = fourth as (Any?) -> Any?
    val completion = arg as RunOnceGuard
    // This stays false when the session is disposed, lacks video, or is already in the
    // requested sharing state.
    val changed = Ref.BooleanRef()
    try {
      val videoSource = session.videoSource
      if (!session.disposed && videoSource != null && session.localVideoTrack != null) {
        if (intent != null && !session.screenStarted) {
          // Records whether the camera was running, so that stopping the share can restore it.
          session.cameraStarted = session.connected
          if (session.connected) {
            session.cameraCapturer?.stopCapture()
            session.connected = false
          }
          val helper = SurfaceTextureHelper.create("orbit-screen", session.egl.eglBaseContext)
          session.screenTextureHelper = helper
          val capturer = ScreenCapturerAndroid(intent, ScreenCaptureListener(session, onStop))
          session.screenCapturer = capturer
          capturer.initialize(helper, session.ctx, videoSource.capturerObserver)
          // Screen frames are captured at 1280x720 and 15 fps.
          capturer.startCapture(1280, 720, 15)
          session.localVideoTrack?.setEnabled(true)
          session.screenStarted = true
          changed.element = true
        } else if (intent == null && session.screenStarted) {
          session.disposeScreen()
          if (session.cameraStarted) {
            // The camera restarts with a randomly picked quality preset. Otherwise the track
            // is disabled because nothing feeds it.
            val preset = QualityPresets.getPreset(ArrayUtils.pickRandom(QualityPresets.PRESETS))
            session.cameraCapturer?.startCapture(preset.width, preset.height, preset.fps)
            session.connected = true
          } else {
            session.localVideoTrack?.setEnabled(false)
          }
          changed.element = true
        }
      }
    } catch (t: Throwable) {
      // On failure, screen capture is torn down and the camera restarted if it had been
      // running. A second failure is only logged.
      session.disposeScreen()
      if (session.cameraStarted && !session.connected) {
        try {
          val preset = QualityPresets.getPreset(ArrayUtils.pickRandom(QualityPresets.PRESETS))
          session.cameraCapturer?.startCapture(preset.width, preset.height, preset.fps)
          session.connected = true
        } catch (ex: Throwable) {
          logThrowable(ex)
        }
      }
    }
    // Runs on every path, including failure, carrying whether the state changed.
    completion.executeOnce(StateNotifier(session, onChanged, changed, 2))
    return Unit
  }
}
