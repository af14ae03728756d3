package app.camera;

/** The step of a data class's hashCode that R8 shares: (hash so far + the float's hash) times the multiplier. */
public final class PathBuilder {
    private PathBuilder() {
    }

    public static int hash(int hash, int multiplier, float value) {
        return (hash + Float.hashCode(value)) * multiplier;
    }
}
