// Stands in for CameraX's EncoderImpl (not served), under the name app.media gives it: the encoder that owns a
// surface input (the copy only holds it).
package app.media;

public class ErrorResultAction {
}
