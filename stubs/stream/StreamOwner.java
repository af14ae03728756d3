// Stand-in for a camera-pipe stream's owner (not served), under the copies' name: release() frees the stream.
package stream;

public interface StreamOwner {
    void release();
}
