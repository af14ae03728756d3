package app.font;

/**
 * Singleton. Loading this class also initializes pb.ServiceHelper by reading its static field.
 */
public final class FontInitializer {
    public static final FontInitializer INSTANCE;

    static {
        FontInitializer fontInitializer = new FontInitializer();
        INSTANCE = fontInitializer;
        Object obj = pb.ServiceHelper.FIRST_KIND;
    }
}
