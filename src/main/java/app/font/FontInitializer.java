package app.font;

/**
 * Singleton. Loading this class also initializes pb.k_2 by reading its static field.
 */
public final class FontInitializer {
    public static final FontInitializer INSTANCE;

    static {
        FontInitializer fontInitializer = new FontInitializer();
        INSTANCE = fontInitializer;
        Object obj = pb.k_2.b;
    }
}
