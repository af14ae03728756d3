/*
 * Immutable record of whether a back camera and a front camera are available, with value equality
 * over both flags.
 */
package app.media2;

public final class CameraCapabilities {
    public final boolean hasBackCamera;
    public final boolean hasFrontCamera;

    public CameraCapabilities(final boolean hasBackCamera, final boolean hasFrontCamera) {
        this.hasBackCamera = hasBackCamera;
        this.hasFrontCamera = hasFrontCamera;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CameraCapabilities)) {
            return false;
        }
        final CameraCapabilities other = (CameraCapabilities) o;
        if (this.hasBackCamera != other.hasBackCamera) {
            return false;
        }
        return this.hasFrontCamera == other.hasFrontCamera;
    }

    @Override
    public final int hashCode() {
        // The back flag is weighted by 31, so swapping the flags changes the hash: (true,false)
        // gives 1231*31+1237 = 39398, and (false,true) gives 1237*31+1231 = 39578.
        return Boolean.hashCode(this.hasFrontCamera) + Boolean.hashCode(this.hasBackCamera) * 31;
    }

    @Override
    public final String toString() {
        return "WhyoCameraCapabilities(hasBackCamera=" + this.hasBackCamera + ", hasFrontCamera=" + this.hasFrontCamera + ")";
    }
}
