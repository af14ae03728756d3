/*
 * Performs one WebRTC cleanup or failure-report step on a WebRtcCallSession, chosen by classId.
 * Ids 0 to 5 clear the remote receiver, close or dispose the PeerConnection, release the audio
 * device module, dispose the PeerConnectionFactory or release the EGL context, and each skips an
 * object that is null. Id 6 and all higher ids pass one of two fixed messages to onCameraChange
 * unless the session is disposed.
 */
package app.call4;

import org.webrtc.EglBase;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.audio.JavaAudioDeviceModule;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WebRtcReleaseTask implements Function0 {
    public final int classId;
    public final WebRtcCallSession session;

    public WebRtcReleaseTask(WebRtcCallSession webRtcCallSession, int i) {
        this.classId = i;
        this.session = webRtcCallSession;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                this.session.remoteReceiver = null;
                return Unit.INSTANCE;
            case 1:
                // Close and dispose are separate steps (ids 1 and 2), so close can run without
                // freeing the native peer connection.
                PeerConnection peerConnection = this.session.peerConnection;
                if (peerConnection != null) {
                    peerConnection.close();
                }
                return Unit.INSTANCE;
            case 2:
                PeerConnection peerConnection2 = this.session.peerConnection;
                if (peerConnection2 != null) {
                    peerConnection2.dispose();
                }
                return Unit.INSTANCE;
            case 3:
                JavaAudioDeviceModule audioDeviceModule = this.session.audioDeviceModule;
                if (audioDeviceModule != null) {
                    audioDeviceModule.release();
                }
                return Unit.INSTANCE;
            case 4:
                PeerConnectionFactory peerConnectionFactory = this.session.peerConnectionFactory;
                if (peerConnectionFactory != null) {
                    peerConnectionFactory.dispose();
                }
                return Unit.INSTANCE;
            case 5:
                EglBase eglBase = this.session.egl;
                if (eglBase != null) {
                    eglBase.release();
                }
                return Unit.INSTANCE;
            case 6:
                if (!this.session.disposed) {
                    this.session.onCameraChange.invoke("G\u00f6r\u00fc\u015fme yan\u0131t\u0131 uygulanamad\u0131");
                }
                return Unit.INSTANCE;
            // Every id above 6 takes this branch and reports the second message.
            default:
                if (!this.session.disposed) {
                    this.session.onCameraChange.invoke("G\u00f6r\u00fc\u015fme kurulumu ba\u015far\u0131s\u0131z");
                }
                return Unit.INSTANCE;
        }
    }
}
