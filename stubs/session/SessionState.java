// Stand-in for camera-pipe's session state (not served), under the copies' name: the current registration, the
// source it serves and the stream owner released when it goes.
package session;

import camera.Registration;

import stream.StreamOwner;

public class SessionState {
    public Registration registration;
    public Object activeSource;
    public StreamOwner owner;
}
