/*
 * Trims first, then cuts to max characters; for example, max 3 on " abcd" gives abc, and null
 * stays null.
 */
package text;

public final class Keys {
    public static String sanitize(int max, String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.length() > max ? trimmed.substring(0, max) : trimmed;
    }
}
