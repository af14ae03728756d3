// Stands in for Play services' DynamiteModule.LoadingException (its constructors are package-private in the served
// library) under the name app.dynamite gives it: a dynamite module or its loader could not be had.
package app.dynamite;

public final class LoadException extends Exception {
    public LoadException(String message) {
        super(message);
    }

    public LoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
