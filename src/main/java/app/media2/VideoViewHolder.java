/*
 * Mutable VideoView box; LifecycleDisposer stops the view and nulls it.
 */
package app.media2;

import android.widget.VideoView;

public final class VideoViewHolder {
  public VideoView videoView;
}
