// Stand-in for org.webrtc.PeerConnection (stream-webrtc-android), whose native code can't load in a JVM.
// An in-process loopback: the SDP a peer creates carries its loopback id ("a=x-loopback:<id>") and so do its
// ICE candidates ("ufrag <id>"), so the peer that receives them finds it in this JVM. Once both descriptions
// are set and a candidate of either side reached the other, the connection is CONNECTED: the other side's video
// frames reach the remote tracks' sinks and data channels are paired. Observer callbacks run on one
// signalling thread, as in WebRTC.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PeerConnection {
    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum PeerConnectionState {
        NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public enum SdpSemantics {
        PLAN_B, UNIFIED_PLAN
    }

    public enum ContinualGatheringPolicy {
        GATHER_ONCE, GATHER_CONTINUALLY
    }

    public static class IceServer {
        public final String uri;
        public final List<String> urls;
        public final String username;
        public final String password;

        IceServer(List<String> urls, String username, String password) {
            this.uri = urls.get(0);
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(Collections.singletonList(uri));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "]";
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            Builder(List<String> urls) {
                if (urls == null || urls.isEmpty()) throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {
        }

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onRemoveTrack(RtpReceiver receiver) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    // Every peer of this JVM by loopback id, so an SDP or candidate finds the peer that made it.
    static final Map<String, PeerConnection> PEERS = new ConcurrentHashMap<>();
    static final ExecutorService SIGNALING = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "loopback-signaling");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Pattern LOOPBACK_ID = Pattern.compile("a=x-loopback:(\\S+)");
    private static final Pattern CANDIDATE_ID = Pattern.compile("ufrag (\\S+)");

    final String loopbackId = "lb" + NEXT_ID.getAndIncrement();
    private final Observer observer;
    final List<RtpSender> senders = new CopyOnWriteArrayList<>();
    private final List<RtpTransceiver> transceivers = new CopyOnWriteArrayList<>();
    // Remote video track per sending track, fed once connected.
    private final Map<MediaStreamTrack, VideoSink> forwarders = new HashMap<>();
    final List<DataChannel> unpairedChannels = new CopyOnWriteArrayList<>();
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private volatile PeerConnection remotePeer;
    private volatile boolean remoteCandidateSeen;
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile IceConnectionState iceState = IceConnectionState.NEW;
    private volatile boolean closed;
    final AtomicLong framesReceived = new AtomicLong();

    private final org.webrtc.audio.AudioDeviceModule audioDeviceModule;
    private volatile boolean audioRecording = true;
    private final List<DataChannel> channels = new CopyOnWriteArrayList<>();

    PeerConnection(Observer observer, org.webrtc.audio.AudioDeviceModule audioDeviceModule) {
        this.observer = observer;
        this.audioDeviceModule = audioDeviceModule;
        PEERS.put(loopbackId, this);
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * Without an id in init, uses the count of unpaired channels, where WebRTC assigns one; the
     * first channel triggers no onRenegotiationNeeded as WebRTC's would.
     */
    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label, init != null && init.id >= 0 ? init.id : unpairedChannels.size());
        unpairedChannels.add(channel);
        channels.add(channel);
        SIGNALING.execute(this::pairChannels);
        return channel;
    }

    /**
     * Constraints are ignored here, unlike WebRTC, which applies them to the offer.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        SIGNALING.execute(() -> {
            if (closed) {
                sdpObserver.onCreateFailure("PeerConnection is closed.");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildSdp()));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        SIGNALING.execute(() -> {
            SessionDescription remote = remoteDescription;
            if (closed || remote == null || remote.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called when PeerConnection is in a wrong state.");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, buildSdp()));
        });
    }

    /**
     * Needs only a loopback id, in any signaling state, and maps PRANSWER to STABLE; WebRTC
     * rejects disallowed transitions and enters HAVE_LOCAL_PRANSWER.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SIGNALING.execute(() -> {
            if (closed || sdp == null || loopbackIdOf(sdp.description) == null) {
                sdpObserver.onSetFailure("SetLocalDescription failed");
                return;
            }
            localDescription = sdp;
            setSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            // Gathering: one host candidate per media section, naming this peer.
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            // Candidates come all at once, in this call, and gathering ends COMPLETE; WebRTC
            // gathers asynchronously, and under GATHER_CONTINUALLY it stays GATHERING.
            String[] sections = sdp.description.split("(?=m=)");
            for (int i = 1; i < sections.length; i++) {
                Matcher mid = Pattern.compile("a=mid:(\\S+)").matcher(sections[i]);
                observer.onIceCandidate(new IceCandidate(mid.find() ? mid.group(1) : String.valueOf(i - 1), i - 1,
                        "candidate:1 1 udp 2122260223 127.0.0.1 " + (50000 + i) + " typ host generation 0 ufrag " + loopbackId));
            }
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            maybeConnect();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SIGNALING.execute(() -> {
            String id = sdp == null ? null : loopbackIdOf(sdp.description);
            if (closed || id == null) {
                sdpObserver.onSetFailure("SetRemoteDescription failed: no session description");
                return;
            }
            // Received tracks come from the other peer's current senders, not the description's
            // media sections as in WebRTC, and a remote PRANSWER sets STABLE.
            remoteDescription = sdp;
            remotePeer = PEERS.get(id);
            setSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            PeerConnection peer = remotePeer;
            if (peer != null) {
                for (RtpSender sender : peer.senders) {
                    receive(sender);
                }
            }
            sdpObserver.onSetSuccess();
            maybeConnect();
        });
    }

    /**
     * Does nothing here; WebRTC's switches remote audio playout on or off.
     */
    public void setAudioPlayout(boolean playout) {
    }

    public void setAudioRecording(boolean recording) {
        audioRecording = recording;
        SIGNALING.execute(this::updateRecording);
    }

    // The microphone records while the call is connected, recording is on and an audio track is sent.
    private void updateRecording() {
        if (!(audioDeviceModule instanceof org.webrtc.audio.JavaAudioDeviceModule)) return;
        org.webrtc.audio.JavaAudioDeviceModule adm = (org.webrtc.audio.JavaAudioDeviceModule) audioDeviceModule;
        boolean sendsAudio = false;
        for (RtpSender sender : senders) {
            if (sender.track() instanceof AudioTrack) sendsAudio = true;
        }
        if (!closed && audioRecording && sendsAudio && iceState == IceConnectionState.CONNECTED) {
            adm.startRecording(this);
        } else {
            adm.stopRecording(this);
        }
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (closed || candidate == null) return false;
        // Queued behind the description steps asked for before it, as the native chain does.
        SIGNALING.execute(() -> {
            if (closed || remoteDescription == null) return;
            // Only the ufrag naming the remote peer matters; the address is never used, and a
            // candidate naming another peer is dropped after true was returned.
            Matcher m = CANDIDATE_ID.matcher(candidate.sdp);
            PeerConnection peer = remotePeer;
            if (m.find() && peer != null && m.group(1).equals(peer.loopbackId)) {
                remoteCandidateSeen = true;
                maybeConnect();
            }
        });
        return true;
    }

    public RtpSender addTrack(MediaStreamTrack track) {
        return addTrack(track, Collections.emptyList());
    }

    /**
     * streamIds are ignored: buildSdp names every track's stream stream-<loopbackId>, and the same
     * track can be added twice, where WebRTC's throws.
     */
    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (closed) throw new IllegalStateException("PeerConnection is closed.");
        RtpSender sender = new RtpSender(loopbackId + "-" + track.id(), track);
        senders.add(sender);
        SIGNALING.execute(observer::onRenegotiationNeeded);
        return sender;
    }

    /**
     * Drops the sender, where WebRTC under Unified Plan keeps it with a null track; the other side
     * gets no onRemoveTrack.
     */
    public boolean removeTrack(RtpSender sender) {
        boolean removed = senders.remove(sender);
        if (removed) SIGNALING.execute(observer::onRenegotiationNeeded);
        return removed;
    }

    /**
     * Reports fixed values, a 0.001 s round trip and no loss, and counts frames as packets, unlike
     * WebRTC's measured stats.
     */
    public void getStats(RTCStatsCollectorCallback callback) {
        SIGNALING.execute(() -> {
            long now = System.nanoTime() / 1000;
            Map<String, RTCStats> stats = new HashMap<>();
            Map<String, Object> pair = new HashMap<>();
            pair.put("state", iceState == IceConnectionState.CONNECTED ? "succeeded" : "in-progress");
            pair.put("nominated", iceState == IceConnectionState.CONNECTED);
            pair.put("currentRoundTripTime", 0.001);
            pair.put("localCandidateId", "local-" + loopbackId);
            stats.put("pair-" + loopbackId, new RTCStats(now, "candidate-pair", "pair-" + loopbackId, pair));
            Map<String, Object> local = new HashMap<>();
            local.put("candidateType", "host");
            stats.put("local-" + loopbackId, new RTCStats(now, "local-candidate", "local-" + loopbackId, local));
            Map<String, Object> inbound = new HashMap<>();
            inbound.put("kind", "video");
            inbound.put("packetsReceived", framesReceived.get());
            inbound.put("packetsLost", 0L);
            inbound.put("framesReceived", framesReceived.get());
            stats.put("inbound-" + loopbackId, new RTCStats(now, "inbound-rtp", "inbound-" + loopbackId, inbound));
            callback.onStatsDelivered(new RTCStatsReport(now, stats));
        });
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public IceConnectionState iceConnectionState() {
        return iceState;
    }

    public void close() {
        if (closed) return;
        closed = true;
        PEERS.remove(loopbackId);
        unlinkMedia();
        for (DataChannel channel : channels) channel.close();
        PeerConnection peer = remotePeer;
        SIGNALING.execute(() -> {
            setIceState(IceConnectionState.CLOSED);
            updateRecording();
            setSignalingState(SignalingState.CLOSED);
            if (peer != null) peer.remoteGone(this);
        });
    }

    /**
     * Only closes; WebRTC's also disposes the senders, receivers and transceivers and frees the
     * native connection.
     */
    public void dispose() {
        close();
    }

    private void remoteGone(PeerConnection peer) {
        if (closed || remotePeer != peer) return;
        unlinkMedia();
        if (iceState == IceConnectionState.CONNECTED) setIceState(IceConnectionState.DISCONNECTED);
    }

    private String buildSdp() {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\no=- ").append(loopbackId.substring(2)).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        sdp.append("a=x-loopback:").append(loopbackId).append("\r\n");
        int mid = 0;
        for (RtpSender sender : senders) {
            MediaStreamTrack track = sender.track();
            if (track == null) continue;
            boolean audio = MediaStreamTrack.AUDIO_TRACK_KIND.equals(track.kind());
            sdp.append(audio ? "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n" : "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n");
            sdp.append("c=IN IP4 0.0.0.0\r\na=mid:").append(mid++).append("\r\na=sendrecv\r\n");
            sdp.append("a=msid:stream-").append(loopbackId).append(' ').append(track.id()).append("\r\n");
            sdp.append(audio ? "a=rtpmap:111 opus/48000/2\r\n" : "a=rtpmap:96 VP8/90000\r\n");
        }
        // With no tracks it still adds a data-channel section, where WebRTC's would hold no media
        // section at all.
        if (mid == 0 || !unpairedChannels.isEmpty()) {
            sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\nc=IN IP4 0.0.0.0\r\na=mid:")
                    .append(mid).append("\r\n");
        }
        return sdp.toString();
    }

    private static String loopbackIdOf(String description) {
        if (description == null) return null;
        Matcher m = LOOPBACK_ID.matcher(description);
        return m.find() ? m.group(1) : null;
    }

    // Makes the receiving end of one of the other peer's senders and reports it.
    private void receive(RtpSender sender) {
        MediaStreamTrack sent = sender.track();
        if (sent == null) return;
        for (RtpTransceiver t : transceivers) {
            if (t.getMid().equals(sender.id())) return;
        }
        MediaStreamTrack track;
        MediaStream stream = new MediaStream("stream-" + remotePeer.loopbackId);
        if (sent instanceof VideoTrack) {
            VideoTrack video = new VideoTrack(sent.id());
            stream.addTrack(video);
            track = video;
        } else {
            AudioTrack audio = new AudioTrack(sent.id());
            stream.addTrack(audio);
            track = audio;
        }
        RtpReceiver receiver = new RtpReceiver(sender.id(), track);
        // The mid here is the sender's id, not the a=mid value of the SDP as WebRTC reports.
        RtpTransceiver transceiver = new RtpTransceiver(sender.id(), null, receiver);
        transceivers.add(transceiver);
        if (iceState == IceConnectionState.CONNECTED) linkMedia();
        observer.onAddTrack(receiver, new MediaStream[]{stream});
        observer.onTrack(transceiver);
    }

    private void maybeConnect() {
        PeerConnection peer = remotePeer;
        if (closed || peer == null || localDescription == null || remoteDescription == null || !remoteCandidateSeen) return;
        if (iceState == IceConnectionState.CONNECTED) return;
        // The checks this side sends teach the other side this address (a peer-reflexive candidate), so
        // one side's candidates are enough, as in ICE.
        if (peer.remotePeer == this && !peer.remoteCandidateSeen) {
            peer.remoteCandidateSeen = true;
            SIGNALING.execute(peer::maybeConnect);
        }
        // Reaches CONNECTED at once and never COMPLETED or FAILED, where WebRTC can reach either
        // after its connectivity checks.
        setIceState(IceConnectionState.CHECKING);
        linkMedia();
        setIceState(IceConnectionState.CONNECTED);
        updateRecording();
        pairChannels();
        peer.pairChannels();
    }

    private void setIceState(IceConnectionState state) {
        if (iceState == state) return;
        iceState = state;
        observer.onIceConnectionChange(state);
        observer.onStandardizedIceConnectionChange(state);
        switch (state) {
            case CHECKING:
                observer.onConnectionChange(PeerConnectionState.CONNECTING);
                break;
            case CONNECTED:
                observer.onConnectionChange(PeerConnectionState.CONNECTED);
                break;
            case DISCONNECTED:
                observer.onConnectionChange(PeerConnectionState.DISCONNECTED);
                break;
            case CLOSED:
                observer.onConnectionChange(PeerConnectionState.CLOSED);
                break;
            default:
                break;
        }
    }

    private void setSignalingState(SignalingState state) {
        if (signalingState == state) return;
        signalingState = state;
        observer.onSignalingChange(state);
    }

    // Feeds each remote video track from the track the other peer sends.
    private synchronized void linkMedia() {
        PeerConnection peer = remotePeer;
        if (peer == null) return;
        // Audio is not carried: remote audio tracks get nothing, unlike WebRTC.
        for (RtpTransceiver t : transceivers) {
            MediaStreamTrack received = t.getReceiver().track();
            if (!(received instanceof VideoTrack)) continue;
            for (RtpSender sender : peer.senders) {
                MediaStreamTrack sent = sender.track();
                if (!(sent instanceof VideoTrack) || !sender.id().equals(t.getMid()) || forwarders.containsKey(sent)) continue;
                VideoTrack remote = (VideoTrack) received;
                VideoSink forward = frame -> {
                    if (closed) return;
                    framesReceived.incrementAndGet();
                    remote.deliver(frame);
                };
                forwarders.put(sent, forward);
                ((VideoTrack) sent).addSink(forward);
            }
        }
    }

    private synchronized void unlinkMedia() {
        for (Map.Entry<MediaStreamTrack, VideoSink> e : forwarders.entrySet()) {
            ((VideoTrack) e.getKey()).removeSink(e.getValue());
        }
        forwarders.clear();
    }

    // Opens each channel made here once both sides are connected, with its twin on the other side.
    private void pairChannels() {
        PeerConnection peer = remotePeer;
        if (closed || peer == null || iceState != IceConnectionState.CONNECTED
                || peer.iceConnectionState() != IceConnectionState.CONNECTED) return;
        List<DataChannel> pending = new ArrayList<>(unpairedChannels);
        unpairedChannels.removeAll(pending);
        // Ignores negotiated: each twin is announced by onDataChannel, where WebRTC announces no
        // negotiated channel and expects the other side to create it with the same id.
        for (DataChannel local : pending) {
            DataChannel twin = new DataChannel(local.label(), local.id());
            peer.channels.add(twin);
            local.remote = twin;
            twin.remote = local;
            peer.observer.onDataChannel(twin);
            twin.setState(DataChannel.State.OPEN);
            local.setState(DataChannel.State.OPEN);
        }
    }
}
