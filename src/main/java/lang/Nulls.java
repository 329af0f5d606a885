package lang;

/**
 * Always throws NullPointerException with the given message and never returns normally.
 */
public final class Nulls {
    public static void nullPointer(String message) {
        throw new NullPointerException(message);
    }
}
